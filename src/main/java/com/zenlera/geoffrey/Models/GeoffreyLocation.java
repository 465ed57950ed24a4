/*
 * Holds one location read from an API answer's JSON object and renders it as a one-line list entry
 * or as a multi-line info block. Shops and towns extend that block with their own sections by
 * calling super.getInfoString() first. Position is x and z only, with the dimension letter mapped
 * to a name. The static names helper reads string arrays for both owners and residents.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GeoffreyLocation {
    private final String name;
    private final String type;
    private final int x;
    private final int z;
    private final String dimension;
    private final List<String> owners;
    private final GeoffreyTunnel tunnel;
    private final String link;

    /**
     * All members except tunnel are required; a missing one fails with a NullPointerException when
     * its getAs call runs on null.
     */
    public GeoffreyLocation(JsonObject json) {
        name = json.get("name").getAsString();
        type = json.get("type").getAsString();
        x = json.get("x_coord").getAsInt();
        z = json.get("z_coord").getAsInt();
        dimension = json.get("dimension").getAsString();
        owners = names(json, "owner");
        JsonElement tunnelJson = json.get("tunnel");
        // Both an absent tunnel key and an explicit JSON null leave tunnel null, which
        // getInfoString checks before adding the tunnel line.
        tunnel = tunnelJson == null || tunnelJson.isJsonNull() ? null : new GeoffreyTunnel(tunnelJson.getAsJsonObject());
        link = json.get("link").getAsString();
    }

    public String getLocationName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    // One line of a list: name, position and dimension
    public String getLocationString() {
        return name + " @ " + getPositionString();
    }

    public String getInfoString() {
        // For example "Base (shop) @ (100, -20) Nether" then "Owners: A, B" on the next line; an
        // empty owner array leaves "Owners: " with nothing after it.
        String info = name + " (" + type + ") @ " + getPositionString() + "\nOwners: " + String.join(", ", owners);
        return tunnel == null ? info : info + "\nTunnel: " + tunnel.getTunnelLocationString();
    }

    private String getPositionString() {
        String dimensionName;
        // Only "N" and "E" are matched; "O", which GeoffreyUtil sends for the overworld, and any
        // other letter fall to Overworld.
        switch (dimension) {
            case "N":
                dimensionName = "Nether";
                break;
            case "E":
                dimensionName = "The End";
                break;
            default:
                dimensionName = "Overworld";
        }
        return "(" + x + ", " + z + ") " + dimensionName;
    }

    /**
     * Package-private so subclasses in this package reuse it; each element must be a JSON string,
     * and an empty array gives an empty list.
     */
    static List<String> names(JsonObject json, String member) {
        List<String> names = new ArrayList<>();
        for (JsonElement name : json.getAsJsonArray(member)) {
            names.add(name.getAsString());
        }
        return names;
    }
}
