/*
 * A market location that adds nothing to GeoffreyLocation's parsing or text.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonObject;

public class GeoffreyMarket extends GeoffreyLocation {
    public GeoffreyMarket(JsonObject json) {
        super(json);
    }
}
