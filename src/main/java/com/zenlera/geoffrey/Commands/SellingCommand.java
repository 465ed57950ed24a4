/*
 * Finds shops selling an item by joining all arguments into one item name and sending it to the
 * "selling" or "selling_price" API request, chosen from the command's registered name. The
 * callback prints a bold header naming the item, followed by the shop list that sellingList
 * produces.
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

public class SellingCommand extends GeoffreyCommand{

    public SellingCommand(GeoffreyMC plugin){
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){

        if (args.length > 0) {
            // Arguments are joined with spaces and double quotes are stripped, so ["\"iron",
            // "ingot\""] becomes "iron ingot".
            String item = StringUtils.join(args, " ");
            item = item.replace("\"", "");
            String commandName;
            // Any command whose name contains "price" uses the selling_price request; every other
            // name uses selling.
            if (command.getName().contains("price"))
                commandName = "selling_price";
            else
                commandName = "selling";

            Map<String, String> params = new HashMap<String, String>();
            params.put("item_name", item);

            RunCommand(commandName, params, Method.GET, new CommandCallback(sender, item));
        }
        else{
            sender.sendMessage(ChatColor.RED + "You must specify what item you are looking to buy!");
        }

        // True is returned even without arguments, so only the red message is shown, not the usage
        // text.
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback{
        private String item;
        CommandCallback(CommandSender sender, String item){
            super(sender);

            errors.put("ItemNotFound", "No shop was found selling " + item);
            this.item = item;
        }

        @Override
        public void invoke(String s) {
            try {
                JsonElement json = parseJSON(s);
                // The header is reset before the list, so bold and the green added on send apply
                // only to the header.
                String msg = ChatColor.BOLD + "The following shops sell " + item + ":\n" + ChatColor.RESET + sellingList(json, 5);
                commandSender.sendMessage(ChatColor.GREEN + msg);
            }
            catch(GeoffreyCommandError e){
                return;
            }
        }
    }
}
