/*
 * Keeps only the name member of a resource's JSON object; other members are ignored and a missing
 * name fails on null.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonObject;

public class GeoffreyResource {
    private final String name;

    public GeoffreyResource(JsonObject json) {
        name = json.get("name").getAsString();
    }

    public String getName() {
        return name;
    }
}
