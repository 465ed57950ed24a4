/*
 * Removes a resource from one of the player's farms by POSTing to the "delete_resource" command.
 * The arguments pass through GeoffreyUtil.parseArgs. The first parsed value is the resource, and
 * the rest are joined into an optional farm name. The callback registers messages for a missing
 * farm, an ambiguous farm and a resource the farm doesn't list. On success it reads the returned
 * location to report which farm the resource was removed from.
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

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DeleteResourceCommand extends GeoffreyCommand {

    public DeleteResourceCommand(GeoffreyMC plugin) { super(plugin); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            List<String> parsedArgs;
            try {
                parsedArgs = GeoffreyUtil.parseArgs(args);
            } catch (ParseException e) {
                // A parse failure shows its own message, and the false return adds Bukkit's usage
                // text.
                sender.sendMessage(ChatColor.RED + e.getMessage());
                return false;
            }
            // For example, ["iron", "North", "Farm"] sends resource "iron" and farm_name "North
            // Farm". ["iron"] alone sends no farm_name key.
            if (parsedArgs.size() > 1) {
                String name = StringUtils.join(parsedArgs.subList(1, parsedArgs.size()), " ");
                params.put("farm_name", name);
            } else if (parsedArgs.size() < 1) {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }
            Player player = ((Player) sender).getPlayer();
            // At least one element is guaranteed here by the checks above.
            String resource = parsedArgs.get(0);
            params.put("mc_uuid", player.getUniqueId().toString().replace("-",""));
            params.put("resource", resource);
            RunCommand("delete_resource", params, GeoffreyCommand.Method.POST, new CommandCallback(sender, resource));
        } else {
            sender.sendMessage(ChatColor.RED + "Console can not remove resources!");
        }
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback {
        /**
         * The resource name is held for the success message; the response is used only for the
         * farm's name.
         */
        private String resourceName;
        CommandCallback(CommandSender sender, String resourceName) {
            super(sender);
            this.resourceName = resourceName;
            // All three messages are built now from the names known before the request, so the
            // replies never depend on what the response contains.
            this.errors.put("LocationLookUpError", "You do not have a farm by that name, goober.");
            this.errors.put("EntryNameNotUniqueError", "You have more than one location. Please specify a name, dingus.");
            this.errors.put("ResourceNotFoundError", "Your farm does not produce " + resourceName + ". Try again buddy boi!");
        }
        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // The response must be a JSON object describing the farm. Its location name is the
                // only part shown to the player.
                GeoffreyLocation geoffreyLocation = new GeoffreyLocation(json.getAsJsonObject());
                String msg = ChatColor.GREEN + resourceName + " has been deleted from " +
                        geoffreyLocation.getLocationName() + ".";
                this.commandSender.sendMessage(msg);
            } catch (GeoffreyCommandError ignored) { }
        }
    }
}
