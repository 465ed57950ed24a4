/*
 * Base for handling a Geoffrey API answer. RunCommand calls invoke with the raw response body, and
 * a subclass calls parseJSON there to get the JSON or stop on an API error. A subclass may fill
 * errors beforehand so known error codes show its own wording; other codes show the API's
 * error_message.
 */
package com.zenlera.geoffrey.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public abstract class GeoffreyAPICallback {
    /**
     * The sender is also where RunCommand reports a network failure, and it is the only one to
     * hear of it.
     */
    protected CommandSender commandSender;
    // API error name to the message the player gets
    protected Map<String, String> errors = new HashMap<>();

    public GeoffreyAPICallback(CommandSender sender) {
        this.commandSender = sender;
    }

    public abstract void invoke(String responseData);

    // The answer's JSON; an API error is told to the player and thrown
    public JsonElement parseJSON(String responseData) throws GeoffreyCommandError {
        JsonElement json = JsonParser.parseString(responseData);
        // Only a JSON object with an error member counts as a failure; arrays and other objects
        // are returned as they are.
        if (json.isJsonObject() && json.getAsJsonObject().has("error")) {
            JsonObject error = json.getAsJsonObject();
            // getOrDefault evaluates its default first, so error_message must be present even when
            // the code has its own entry in errors, or this fails on null.
            String msg = errors.getOrDefault(error.get("error").getAsString(), error.get("error_message").getAsString());
            commandSender.sendMessage(ChatColor.RED + msg);
            // The player has already been told by this point, so a caller that catches the error
            // need not send the message again.
            throw new GeoffreyCommandError(msg);
        }
        return json;
    }
}
