/*
 * Renames one of the player's locations. GeoffreyUtil.parseArgs splits the arguments; the first
 * result is the new name and the second the current one. Both are POSTed with the player's UUID to
 * the "edit_name" command. The callback registers replies for a name that is already taken and for
 * an unknown old name. On success it reports the name found in the returned location.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyLocation;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;
import com.zenlera.geoffrey.Objects.GeoffreyUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditNameCommand extends GeoffreyCommand {


    public EditNameCommand(GeoffreyMC plugin)
    {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player) {
            List<String> parsedArgs;
            try {
                parsedArgs = GeoffreyUtil.parseArgs(args);
            } catch (ParseException e) {
                // A parse error is shown as is, and false makes Bukkit add the usage text.
                sender.sendMessage(ChatColor.RED + e.getMessage());
                return false;
            }
            Map<String, String> params = new HashMap<>();
            // At least two parsed values are needed, and any beyond the second are ignored. A name
            // that contains spaces must therefore arrive from parseArgs as a single element.
            if (parsedArgs.size() < 2) {
                sender.sendMessage(ChatColor.RED + "Not enough parameters!");
                return false;
            }
            Player player = ((Player) sender).getPlayer();
            // The new name comes first and the old one second, so ["Castle", "Base"] renames Base
            // to Castle.
            String newLocationName = parsedArgs.get(0);
            String oldLocationName = parsedArgs.get(1);
            params.put("mc_uuid", player.getUniqueId().toString().replace("-",""));
            params.put("new_name", newLocationName);
            params.put("loc_name", oldLocationName);
            RunCommand("edit_name", params, GeoffreyCommand.Method.POST,
                    new CommandCallback(sender, oldLocationName, newLocationName));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not edit locations!");
        }
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback {
        /**
         * The old and new names are fixed into their messages here, one under each error key.
         */
        CommandCallback(CommandSender sender, String oldLocationName, String newLocationName) {
            super(sender);
            // The message for this key names the requested new name, because a clash concerns the
            // name being taken, not the old one.
            this.errors.put("EntryNameNotUniqueError",
                    "A location is already called " + newLocationName + " you ding dong goober.");
            this.errors.put("LocationLookUpError",
                    "You do not have a location by the name " + oldLocationName + " you ding dong goober.");
        }
        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                GeoffreyLocation location = new GeoffreyLocation(json.getAsJsonObject());
                // The name shown comes from the response, not from the arguments the player typed.
                String msg = ChatColor.GREEN + location.getLocationName() + " has been updated.";
                this.commandSender.sendMessage(msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }
}
