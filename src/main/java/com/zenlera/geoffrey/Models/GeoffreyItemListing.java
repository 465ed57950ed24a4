/*
 * Turns one for-sale entry of an API answer into text, either as a bare offer for the shop's own
 * info block or, with the shop name and restock date, as a line in a list of shops selling the
 * item.
 */
package com.zenlera.geoffrey.Models;

import com.google.gson.JsonObject;

public class GeoffreyItemListing {
    private final String itemName;
    private final int amount;
    private final int price;
    private final String restockedOn;
    private final String shopName;

    public GeoffreyItemListing(JsonObject json) {
        // Every member read here must be present, since Gson's get returns null for a missing key
        // and getAsString then fails with a NullPointerException.
        itemName = json.get("item_name").getAsString();
        amount = json.get("amount").getAsInt();
        price = json.get("price").getAsInt();
        restockedOn = json.get("restocked_on").getAsString();
        shopName = json.getAsJsonObject("shop").get("name").getAsString();
    }

    public String getItemName() {
        return itemName;
    }

    // What the shop's info lists: amount, item and price
    public String getItemString() {
        return amount + " " + itemName + " for " + price + " diamonds";
    }

    // One line of a list of shops selling it
    public String getListingString() {
        // For example "Spawn Mart: 5 Iron for 2 diamonds (restocked " plus the restocked_on string
        // exactly as the API sent it, then ")".
        return shopName + ": " + getItemString() + " (restocked " + restockedOn + ")";
    }
}
