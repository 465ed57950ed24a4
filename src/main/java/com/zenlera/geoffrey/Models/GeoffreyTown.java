/*
 * A location that also reads a residents array of names and adds them as one comma-joined line
 * after the base info, so an owners or tunnel line comes first.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonObject;

import java.util.List;

public class GeoffreyTown extends GeoffreyLocation {
    private final List<String> residents;

    public GeoffreyTown(JsonObject json) {
        super(json);
        residents = names(json, "residents");
    }

    @Override
    public String getInfoString() {
        return super.getInfoString() + "\nResidents: " + String.join(", ", residents);
    }
}
