/*
 * Searches for locations that match free text. The arguments are joined into one search string and
 * sent by GET to the "find_location" command. The callback reports that nothing matched, or shows
 * a heading naming the search text followed by the inherited locationList output with the value 5.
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

public class FindCommand extends GeoffreyCommand {
    public FindCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // There is no Player check, because the request carries only the search text; the console
        // can run this too.
        if (args.length > 0) {
            String locationName = StringUtils.join(args, " ");
            Map<String, String> params = new HashMap<>();
            // The whole joined text goes in one parameter, so "Main Base" is searched for as a
            // single phrase.
            params.put("search", locationName);
            RunCommand("find_location", params, GeoffreyCommand.Method.GET, new CommandCallback(sender, locationName));
            return true;
        } else {
            sender.sendMessage(ChatColor.RED + "You must specify a location or player name.");
            return false;
        }
    }


    private class CommandCallback extends GeoffreyAPICallback {
        private String locationName;
        CommandCallback(CommandSender sender, String locationName) {
            super(sender);
            // This line uses the constructor parameter, so it works even though the field is
            // assigned after it.
            this.errors.put("LocationLookUpError", "There are no locations that match " + locationName + ".");
            this.locationName = locationName;
        }

        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // RESET clears the bold and the green set when the message is sent, so only the
                // heading keeps that formatting.
                String msg = ChatColor.BOLD + "The following locations match " + locationName + ":\n" +
                        ChatColor.RESET + locationList(json, 5);
                this.commandSender.sendMessage(ChatColor.GREEN + msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }
}
