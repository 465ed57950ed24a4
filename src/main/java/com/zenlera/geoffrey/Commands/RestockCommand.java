/*
 * Marks an item in one of the calling player's shops as restocked through a POST to "restock".
 * Arguments go through GeoffreyUtil.parseArgs, and the first parsed value is the item name. Any
 * remaining values, joined with spaces, become the shop name, which is left out entirely when only
 * the item is given. The callback names the restocked item from the first listing in the response
 * array.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyItemListing;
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

public class RestockCommand extends GeoffreyCommand{

    public RestockCommand(GeoffreyMC plugin){
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        if(sender  instanceof org.bukkit.entity.Player) {
            Map<String, String> params = new HashMap<>();
            List<String> parsedArgs;
            try {
                // A ParseException's message is shown in red, and false is returned so the usage
                // text follows.
                parsedArgs = GeoffreyUtil.parseArgs(args);
            } catch (ParseException e) {
                sender.sendMessage(ChatColor.RED + e.getMessage());
                return false;
            }

            // The "else if" is here because we still need the item name, not just the shop name
            if (parsedArgs.size() > 1) {

                // For parsed values ["Diamond", "My", "Shop"] the shop name is "My Shop" and the
                // item is "Diamond".
                String name = StringUtils.join(parsedArgs.subList(1, parsedArgs.size()), " ");
                params.put("shop_name", name);
            } else if (parsedArgs.size() < 1) {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }

            Player player = ((Player) sender).getPlayer();
            String itemName = parsedArgs.get(0);
            params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));
            params.put("item_name", itemName);
            RunCommand("restock", params, Method.POST, new CommandCallback(sender, itemName));
        }
        else{
            sender.sendMessage(ChatColor.RED + "Console can not restock items!");
        }

        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback{
        CommandCallback(CommandSender sender, String itemName) {
            super(sender);
            // Besides the item and shop errors, EntryNameNotUniqueError gets a message asking the
            // player to give a shop name.
            errors.put("ItemNotFound", "that shop does not have " + itemName + " in its inventory");
            errors.put("LocationLookUpError", "You do not have a shop by that name, goober.");
            errors.put("EntryNameNotUniqueError", "You have more than one location. Please specify a name, dingus.");
        }

        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // The confirmation uses the item name from the response's first array element
                // rather than the typed name, so it shows the name as the service returns it.
                GeoffreyItemListing itemListing = new GeoffreyItemListing((json.getAsJsonArray().get(0).getAsJsonObject()));
                String msg = ChatColor.GREEN + itemListing.getItemName() + " has been restocked!";
                commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e){
                return;
            }
        }
    }
}
