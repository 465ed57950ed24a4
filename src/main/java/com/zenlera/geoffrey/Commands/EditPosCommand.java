/*
 * Moves an existing named location to where the player stands. The raw arguments are joined into
 * the location name. The request also takes the player's block X and Z, and a dimension string
 * that GeoffreyUtil derives from the world's environment. These go by POST to the "edit_pos"
 * command; the height is not sent. The callback handles an unknown location name, and on success
 * it repeats the name from the returned location.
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

public class EditPosCommand extends GeoffreyCommand {

    public EditPosCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            // This command does not use parseArgs: the raw arguments are joined with spaces, so
            // ["Main", "Base"] gives "Main Base".
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Location name required!");
                return false;
            }
            Player player = ((Player) sender).getPlayer();
            // The dimension comes from the world the player is in when the command runs, so a
            // location can also be moved between dimensions.
            String dimension = GeoffreyUtil.getGeoffreyDimensionString(player.getWorld().getEnvironment());
            String locationName = StringUtils.join(args, " ");
            params.put("loc_name", locationName);
            params.put("mc_uuid", ((Player) sender).getUniqueId().toString().replace("-",""));
            // Block coordinates are the floor of the exact position, so an X of -0.5 is sent as
            // -1.
            params.put("x", Integer.toString(player.getLocation().getBlockX()));
            params.put("z", Integer.toString(player.getLocation().getBlockZ()));
            params.put("dimension", dimension);
            RunCommand("edit_pos", params, GeoffreyCommand.Method.POST, new CommandCallback(sender, locationName));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not add locations!");
        }
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback {
        CommandCallback(CommandSender sender, String locationName) {
            super(sender);
            this.errors.put("LocationLookUpError", "You do not have a location by the name " + locationName + ".");
        }
        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                GeoffreyLocation location = new GeoffreyLocation(json.getAsJsonObject());
                // The confirmation uses the name returned by the backend, not the typed one.
                String msg = ChatColor.GREEN + location.getLocationName() + " has been moved!";
                this.commandSender.sendMessage(msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }

}
