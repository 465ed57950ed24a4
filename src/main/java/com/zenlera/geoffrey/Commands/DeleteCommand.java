/*
 * Lets a player delete one of their named locations. The arguments are joined into one name, which
 * is sent by POST to the "delete" command along with the player's UUID. A callback replies in
 * chat: its constructor registers a message for a failed location lookup, and on success it
 * repeats the name the response returns.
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
import org.bukkit.entity.Player;

public class DeleteCommand extends GeoffreyCommand {
    public DeleteCommand(GeoffreyMC plugin) { super(plugin); }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            // Returning false after the red message also makes Bukkit print the command's usage
            // text from the plugin description.
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Too few parameters");
                return false;
            }
            Player player = ((Player) sender).getPlayer();
            // Multi-word names are rebuilt with single spaces, so the arguments ["Main", "Base"]
            // become "Main Base".
            String locationName = StringUtils.join(args, " ");
            params.put("name", locationName);
            // UUID.toString gives 36 characters with four hyphens; stripping them leaves the 32
            // hex digits that are sent.
            params.put("mc_uuid", player.getUniqueId().toString().replace("-",""));
            RunCommand("delete", params, GeoffreyCommand.Method.POST, new CommandCallback(sender, locationName));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not delete locations!");
        }
         // The result is true on the console path as well, so Bukkit adds no usage text after the
         // refusal.
         return true;
    }

    private class CommandCallback extends GeoffreyAPICallback {
        CommandCallback(CommandSender sender, String locationName) {
            super(sender);
            this.errors.put("LocationLookUpError",
                    "You do not have a location by the name " + locationName + "!");
        }
        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // The response is read as a bare JSON string holding the deleted name. If
                // parseJSON throws GeoffreyCommandError, it is caught here and this method sends
                // nothing more.
                String msg = ChatColor.GREEN + json.getAsString() + " has been deleted, good riddance!";
                this.commandSender.sendMessage(msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }


}
