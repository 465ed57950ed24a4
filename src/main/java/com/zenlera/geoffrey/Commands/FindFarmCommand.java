/*
 * Finds the farms that produce a resource. The arguments are joined into a resource name and sent
 * by GET to the "find_farm" command. No player data is needed, so any sender can use it. The
 * callback turns a missing resource into a plain reply. Otherwise it shows a heading that names
 * the resource, followed by the inherited locationList output with the value 5.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class FindFarmCommand extends GeoffreyCommand {

    public FindFarmCommand(GeoffreyMC plugin) { super(plugin); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (args.length > 0) {
            // For example, ["oak", "log"] is sent as the single resource name "oak log".
            String resourceName = StringUtils.join(args, " ");
            Map<String, String> params = new HashMap<>();
            params.put("resource_name", resourceName);
            RunCommand("find_farm", params,
                    GeoffreyCommand.Method.GET, new CommandCallback(sender, resourceName));
            return true;
        } else {
            // With no arguments nothing is requested, and false lets Bukkit print the usage text.
            sender.sendMessage(ChatColor.RED + "You must specify a resource name.");
            return false;
        }
    }

    private class CommandCallback extends GeoffreyAPICallback {
        private String resourceName;
        CommandCallback(CommandSender sender, String resourceName) {
            super(sender);
            this.resourceName = resourceName;
            // The field has been set on the line above, so the message already contains the
            // resource name.
            this.errors.put("ResourceNotFoundError",
                    "No farms found that produce " + this.resourceName + "." );
        }

        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // The heading is bold until RESET, which also drops the green prefix before the
                // list.
                String msg = ChatColor.BOLD + "The following farms produce " + resourceName + ":\n" +
                        ChatColor.RESET + locationList(json, 5);
                this.commandSender.sendMessage(ChatColor.GREEN + msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }

}
