/*
 * Checked exception that parseJSON throws once an API error has been shown to the player; it
 * carries that same message.
 */
package com.zenlera.geoffrey.Objects;

public class GeoffreyCommandError extends Exception {
    public GeoffreyCommandError(String message) {
        super(message);
    }
}
