/*
 * Lists the locations near the player. The radius defaults to 200 blocks and is replaced when the
 * first argument parses as an integer. The radius and the player's block X and Z are sent by GET
 * to the "find_around" command; no dimension is included. The callback reports an empty area with
 * the radius in its text. Otherwise it shows a heading followed by the result of the inherited
 * locationList with the value 5.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FindAroundCommand extends GeoffreyCommand {
    public FindAroundCommand(GeoffreyMC plugin) { super(plugin); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player) {
            // This default applies when no argument is given. Arguments after the first are never
            // read.
            int radius = 200;
            Map<String, String> params = new HashMap<>();
            if (args.length > 0) {
                try {
                    // Integer.parseInt accepts any int, including "0" or "-10". Input such as
                    // "abc" or "2.5" throws, and the command stops with false.
                    radius = Integer.parseInt(args[0]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Radius must be an integer value!");
                    return false;
                }
            }
            Player player = ((Player) sender).getPlayer();
            params.put("radius", Integer.toString(radius));
            params.put("x_pos", Integer.toString(player.getLocation().getBlockX()));
            params.put("z_pos", Integer.toString(player.getLocation().getBlockZ()));
            RunCommand("find_around", params, GeoffreyCommand.Method.GET, new CommandCallback(sender, radius));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can't use the find_around command");
        }
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback {
        CommandCallback(CommandSender sender, int radius) {
            super(sender);
            // The radius actually used, default or typed, is written into the empty-result
            // message.
            this.errors.put("LocationLookUpError",
                    "There are no locations within " + radius + " blocks of your position.");
        }

        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // ChatColor.RESET clears the bold and also the green prefix added when sending.
                // The heading is green and bold, and the list starts with no formatting.
                String msg = ChatColor.BOLD + "The following locations are around your position:\n" +
                        ChatColor.RESET + locationList(json, 5);
                this.commandSender.sendMessage(ChatColor.GREEN + msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }

}
