/*
 * Serves both adding and editing a tunnel, choosing the add_tunnel or edit_tunnel endpoint from
 * the alias the player typed. The arguments are a direction, an integer tunnel number and an
 * optional location name, posted with the caller's dash-free UUID. The API may answer with either
 * a location or a tunnel object. CommandCallback checks for a type field to pick the right model
 * before reporting which location was updated.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyLocation;
import com.zenlera.geoffrey.Models.GeoffreyTunnel;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddTunnelCommand extends GeoffreyCommand
{
    public AddTunnelCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String commandName;
        // The label is the alias as typed, so geoffrey_edit_tunnel selects edit_tunnel and
        // geoffrey_add_tunnel selects add_tunnel. Any alias containing "edit" counts as an edit.
        if(label.contains("edit")) {
            commandName = "edit_tunnel";
        }
        else {
            commandName = "add_tunnel";
        }

        if(sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            // Two words are the minimum: north 12 sends no location name, while north 12 My Base
            // sends "My Base". Fewer words return false.
            if (args.length > 1) {
                String[] name = Arrays.copyOfRange(args, 2, args.length);
                // The two endpoints take the location under different keys: loc_name for
                // edit_tunnel and location_name for add_tunnel.
                String paramName = (commandName.compareTo("edit_tunnel") == 0) ? "loc_name" : "location_name";
                if (name.length > 0) {
                    params.put(paramName, StringUtils.join(name, " "));
                }
                Player player = ((Player) sender).getPlayer();

                try {
                    // The number is only validated here; the typed string is sent unchanged.
                    Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Tunnel number must be an integer value!");
                    return false;
                }

                // The direction is forwarded unchecked, and the callback keeps it so the
                // InvalidTunnelError text can name it.
                String tunnelDirection = args[0];
                String tunnelNumber = args[1];

                params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));
                params.put("tunnel_direction", tunnelDirection);
                params.put("tunnel_number", tunnelNumber);

                // Both add and edit use POST; only the endpoint name and the location key differ.
                RunCommand(commandName, params, GeoffreyCommand.Method.POST, new CommandCallback(sender, tunnelDirection));
            } else {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not add tunnels!");
        }
        // Console senders get true after the refusal message.
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback
    {
        CommandCallback(CommandSender sender, String tunnelDirection) {
            super(sender);
            errors.put("InvalidTunnelError", tunnelDirection + " is not a valid tunnel direction ya gub.");
            errors.put("LocationLookUpError", "You do not have a location by that name, goober.");
            errors.put("EntryNameNotUniqueError", "You have more than one location. Please specify a name, dingus.");

        }
        @Override
        public void invoke(String responseData)
        {
            try {
                JsonElement json = this.parseJSON(responseData);
                JsonObject jsonObj = json.getAsJsonObject();
                String locationName;
                // A response with a "type" field is a location, otherwise it is a tunnel
                if (jsonObj.has("type"))
                {
                    // Both models expose getLocationName, so the confirmation reads the same
                    // whichever shape the reply has.
                    GeoffreyLocation location = new GeoffreyLocation(jsonObj);
                    locationName = location.getLocationName();
                }
                else
                {
                    GeoffreyTunnel tunnel = new GeoffreyTunnel(jsonObj);
                    locationName = tunnel.getLocationName();
                }
                String msg = ChatColor.GREEN + "The tunnel has been updated for " + locationName;
                commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e){}
        }
    }
}
