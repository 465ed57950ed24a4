/*
 * Parses the tunnel reference a location carries, namely direction, number and the name of the
 * location it belongs to, and formats direction and number for the location's info text.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonObject;

public class GeoffreyTunnel {
    private final String direction;
    private final int number;
    private final String locationName;

    public GeoffreyTunnel(JsonObject json) {
        // All three members are required; a missing one fails with a NullPointerException.
        direction = json.get("tunnel_direction").getAsString();
        number = json.get("tunnel_number").getAsInt();
        locationName = json.get("location_name").getAsString();
    }

    public String getLocationName() {
        return locationName;
    }

    // Direction and number, as "North 12"
    public String getTunnelLocationString() {
        return direction + " " + number;
    }
}
