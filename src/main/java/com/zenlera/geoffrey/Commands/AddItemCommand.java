/*
 * Turns an in-game add-item command from a player into a POST to the API's add_item endpoint and
 * reports the result in chat. onCommand splits the raw words with GeoffreyUtil.parseArgs. It then
 * checks that an item name, quantity and price are present and that the last two are integers, and
 * builds a map of string parameters keyed by the player's dash-free UUID. RunCommand sends the map
 * with a CommandCallback, whose invoke parses the JSON reply into a GeoffreyItemListing and
 * confirms the item by name.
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

public class AddItemCommand extends GeoffreyCommand
{
    public AddItemCommand(GeoffreyMC plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Map<String, String> params = new HashMap<>();
            List<String> parsedArgs;
            try {
                parsedArgs = GeoffreyUtil.parseArgs(args);
            }
            catch (ParseException e) {
                sender.sendMessage(ChatColor.RED + e.getMessage());
                // Returning false lets Bukkit show the command's usage text under the parse error
                // message.
                return false;
            }
            // Words after the third form an optional shop name joined with single spaces, so item
            // 1 5 My Shop gives shop_name "My Shop". With exactly three words no shop_name is
            // sent, and fewer than three stops the command.
            if (parsedArgs.size() > 3) {
                String shop_name = StringUtils.join(parsedArgs.subList(3, parsedArgs.size()), " ");
                params.put("shop_name", shop_name);
            } else if (parsedArgs.size() < 3) {
                sender.sendMessage(ChatColor.RED + "Too few parameters given.");
                return false;
            }
            Player player = ((Player) sender).getPlayer();

            String item_name = parsedArgs.get(0);
            String quantity = parsedArgs.get(1);
            String price = parsedArgs.get(2);

            // parseInt only validates here and the typed text is forwarded unchanged, so "5"
            // passes while "5.5" or "five" ends the command.
            try {
                Integer.parseInt(quantity);
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Quantity must be an integer value!");
                return false;
            }
            try {
                Integer.parseInt(price);
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Price must be an integer value!");
                return false;
            }

            // Dashes are stripped, so the 36-character UUID string is sent as 32 hex digits.
            params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));
            params.put("item_name", item_name);
            params.put("quantity", quantity);
            params.put("diamond_price", price);

            // The price is sent under the key diamond_price; all values travel as strings.
            RunCommand("add_item", params, GeoffreyCommand.Method.POST, new CommandCallback(sender));
        }
        else {
            sender.sendMessage(ChatColor.RED + "Console can not add items!");
        }
        // Console senders also get true, so no usage text follows their refusal message.
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback
    {
        CommandCallback(CommandSender sender) {
            super(sender);

            // These entries map error names the API can return to the chat text shown for them,
            // one per failure kind.
            errors.put("LocationLookUpError", "You do not have a shop by that name, goober.");
            errors.put("EntryNameNotUniqueError", "You have more than one location. Please specify a name, dingus.");
        }

        @Override
        public void invoke(String responseData)
        {
            try {
                JsonElement json = this.parseJSON(responseData);

                // The reply is read as a JSON object describing the listing, and only its item
                // name is used.
                GeoffreyItemListing itemListing = new GeoffreyItemListing(json.getAsJsonObject());
                String msg = ChatColor.GREEN + itemListing.getItemName() + " has been added to your shop.";
                commandSender.sendMessage(msg);
            }
            catch(GeoffreyCommandError e) {
                // The error was already handled
                return;
            }
        }
    }
}
