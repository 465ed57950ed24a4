/*
 * A location that also parses its items array into item listings and appends them to the inherited
 * info text, one indented offer per line after an "Items:" header.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GeoffreyShop extends GeoffreyLocation {
    private final List<GeoffreyItemListing> items = new ArrayList<>();

    public GeoffreyShop(JsonObject json) {
        super(json);
        // The items member must be an array of objects; super has already read the shared location
        // members from the same JSON.
        for (JsonElement item : json.getAsJsonArray("items")) {
            items.add(new GeoffreyItemListing(item.getAsJsonObject()));
        }
    }

    @Override
    public String getInfoString() {
        // For example the base info then "Items:" and "  5 Iron for 2 diamonds"; an empty items
        // array still leaves the header.
        StringBuilder info = new StringBuilder(super.getInfoString()).append("\nItems:");
        for (GeoffreyItemListing item : items) {
            info.append("\n  ").append(item.getItemString());
        }
        return info.toString();
    }
}
