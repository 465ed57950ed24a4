/*
 * Handles every geoffrey_add_* location command through one executor. The endpoint name is taken
 * from the registered command name, and the player's current block position and dimension are
 * posted to the API. An optional location name is built from all arguments, and CommandCallback
 * turns the JSON reply into a GeoffreyLocation for the confirmation message.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyLocation;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;
import com.zenlera.geoffrey.Objects.GeoffreyUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddLocationCommand  extends GeoffreyCommand
{
    public AddLocationCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            // Splitting only at the first underscore drops the prefix, so geoffrey_add_base
            // becomes add_base and geoffrey_add_attraction becomes add_attraction. The command
            // name therefore needs at least one underscore, as every registered name has.
            String commandName = (command.getName().split("_",2))[1];
            Map<String, String> params = new HashMap<>();
            // With no arguments no name is sent; otherwise the words are rejoined with spaces, so
            // My Base gives "My Base".
            if(args.length > 0) {
                params.put("name", StringUtils.join(args, " "));
            }
            Player player = ((Player) sender).getPlayer();
            // The world's environment is mapped by GeoffreyUtil to the dimension string the API
            // expects.
            String dimension = GeoffreyUtil.getGeoffreyDimensionString(player.getWorld().getEnvironment());
            params.put("mc_uuid", ((Player) sender).getUniqueId().toString().replace("-",""));
            // getBlockX and getBlockZ floor to whole blocks, so x 10.7 becomes 10 and -0.3 becomes
            // -1. Height is not sent.
            params.put("x_pos", Integer.toString(player.getLocation().getBlockX()));
            params.put("z_pos", Integer.toString(player.getLocation().getBlockZ()));
            params.put("dimension", dimension);

            RunCommand(commandName, params, GeoffreyCommand.Method.POST, new CommandCallback(sender));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not add locations!");
        }
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback
    {
        CommandCallback(CommandSender sender){
            super(sender);
            // Registers the chat text for the API's LocationLookUpError in the inherited errors
            // map.
            errors.put("LocationLookUpError", "You have more than one location. Please specify a name.");
        }
        @Override
        public void invoke(String responseData)
        {
            try {
                JsonElement json = this.parseJSON(responseData);

                GeoffreyLocation location = new GeoffreyLocation(json.getAsJsonObject());

                // The name comes from the server's reply, not from the typed arguments.
                String msg = ChatColor.GREEN + location.getLocationName() + " has been added to Geoffrey.";
                commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e) {
                // The error was already handled
                return;
            }
        }
    }
}
