/*
 * Posts an add_resource request that records a resource at one of the player's farms. Arguments
 * pass through GeoffreyUtil.parseArgs: the first is the resource name, and any further ones are
 * joined into a farm name that is left out when absent. CommandCallback reads the reply as a
 * GeoffreyResource and confirms it by the resource's name.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyResource;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;
import com.zenlera.geoffrey.Objects.GeoffreyUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddResourceCommand extends GeoffreyCommand
{
    public AddResourceCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            List<String> parsedArgs;
            try {
                // A ParseException from parseArgs is shown in red, and the command returns false
                // so Bukkit also shows usage.
                parsedArgs = GeoffreyUtil.parseArgs(args);
            }
            catch (ParseException e) {
                sender.sendMessage(ChatColor.RED + e.getMessage());
                return false;
            }
            // One parsed word sends only resource_name, while iron Big Farm gives resource_name
            // "iron" and farm_name "Big Farm". An empty list returns false before get(0) is
            // reached.
            if (parsedArgs.size() > 1) {
                String farm_name = StringUtils.join(parsedArgs.subList(1, parsedArgs.size()), " ");
                params.put("farm_name", farm_name);
            } else if (parsedArgs.size() < 1) {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }
            Player player = ((Player) sender).getPlayer();

            // The caller is identified by the UUID without dashes, the same form the other
            // commands send.
            params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));
            params.put("resource_name", parsedArgs.get(0));

            RunCommand("add_resource", params, GeoffreyCommand.Method.POST, new CommandCallback(sender));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not add resources!");
        }
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback
    {
        CommandCallback(CommandSender sender) {
            super(sender);
            // Keyed by API error name: one text for an unknown farm name and one for when the API
            // reports the name is not unique.
            errors.put("LocationLookUpError", "You do not have a farm by that name, goober.");
            errors.put("EntryNameNotUniqueError", "You have more than one location. Please specify a name, dingus.");
        }

        @Override
        public void invoke(String responseData)
        {
            try {
            JsonElement json = this.parseJSON(responseData);
            // The reply is read as a resource object, and only its name appears in the message.
            GeoffreyResource resource = new GeoffreyResource(json.getAsJsonObject());
            String msg = ChatColor.GREEN + resource.getName() + " has been added to your farm.";
            commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e){}
        }
    }
}
