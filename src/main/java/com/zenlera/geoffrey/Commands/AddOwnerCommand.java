/*
 * Posts an add_owner request so a player can make another named player an owner of one of their
 * locations. The first argument is the new owner's name and every later word forms the location
 * name; both go to RunCommand along with the caller's dash-free UUID. CommandCallback keeps the
 * new owner's name so that its error texts and the success message can mention it. It reads the
 * location's name from the JSON reply.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyLocation;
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

public class AddOwnerCommand extends GeoffreyCommand
{
    public AddOwnerCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            // At least two words are needed: newowner My Base gives new_owner_name "newowner" and
            // location_name "My Base". With fewer words the command returns false so Bukkit shows
            // the usage text.
            if (args.length > 1) {
                String[] name = Arrays.copyOfRange(args, 1, args.length);
                params.put("location_name", StringUtils.join(name, " "));
                Player player = ((Player) sender).getPlayer();
                params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));
                params.put("new_owner_name", args[0]);

                // The new owner's name is handed to the callback because the reply is parsed only
                // as a location.
                RunCommand("add_owner", params, GeoffreyCommand.Method.POST, new AddOwnerCommand.CommandCallback(sender, args[0]));
            } else if (args.length < 2) {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not add owners!");
        }
        // Console senders also get true, so only the refusal message appears.
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback
    {
        String new_owner_name;
        /**
         * Error texts are built with the name already filled in, so each callback instance serves
         * a single request.
         */
        CommandCallback(CommandSender sender, String new_owner_name) {
            super(sender);
            errors.put("OwnerNotFoundError", "Ain't no one in this darn database named " + new_owner_name + "!");
            errors.put("IsOwnerError", new_owner_name + " is already an owner, stop having amosia.");
            errors.put("LocationLookUpError", "You do not have a location by that name you ding dong goober.");
            this.new_owner_name = new_owner_name;
        }
        @Override
        public void invoke(String responseData)
        {
            try
            {
                JsonElement json = this.parseJSON(responseData);
                // The reply is read as a location object, and its name fills the confirmation.
                GeoffreyLocation location = new GeoffreyLocation(json.getAsJsonObject());
                String msg = ChatColor.GREEN + this.new_owner_name + " has been added as an owner of " +
                        location.getLocationName() + ".";
                commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e) {
                // The error was already handled
                return;
            }
        }
    }
}
