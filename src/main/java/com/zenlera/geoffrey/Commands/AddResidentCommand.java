/*
 * Posts an add_resident request that adds a named player as a resident of one of the caller's
 * towns. The first argument is the resident's name and the remaining words form the town name. The
 * callback holds the name for its messages and, unlike the sibling commands, only checks that the
 * reply parses before confirming.
 */
package com.zenlera.geoffrey.Commands;

import com.zenlera.geoffrey.GeoffreyMC;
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

public class AddResidentCommand extends GeoffreyCommand
{
    public AddResidentCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            // For example, newres Oak Town gives new_resident_name "newres" and town_name "Oak
            // Town". A single word or none returns false, which shows the usage text.
            if (args.length > 1) {
                String[] name = Arrays.copyOfRange(args, 1, args.length);
                params.put("town_name", StringUtils.join(name, " "));
                Player player = ((Player) sender).getPlayer();
                params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));
                params.put("new_resident_name", args[0]);

                // The resident's name goes to the callback because the success message is built
                // from it rather than from the reply.
                RunCommand("add_resident", params, GeoffreyCommand.Method.POST, new CommandCallback(sender, args[0]));
            } else if (args.length < 2) {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Console cannot add residents!");
        }
        return true;
    }
    /**
     * Error messages for the three API error names are set on each instance, with the resident's
     * name already inserted.
     */
    private class CommandCallback extends GeoffreyAPICallback
    {
        private String newResidentName;
            CommandCallback(CommandSender sender, String newResidentName){
            super(sender);
            errors.put("ResidentNotFoundError","Ain't no one in this darn database named " + newResidentName + " you goob");
            errors.put("IsResidentError",newResidentName + " is already a resident, stop having amosia.");
            errors.put("LocationLookUpError", "You do not have a town by that name you ding dong goober.");

            this.newResidentName = newResidentName;
        }
        @Override
        public void invoke(String responseData)
        {
            try
            {
                // The parsed JSON is discarded; the call matters because, when it throws
                // GeoffreyCommandError, the success message below is skipped.
                this.parseJSON(responseData);

                String msg = ChatColor.GREEN + newResidentName + " has been added to your town.";
                commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e) {
                // The error was already handled
            }
        }
    }
}
