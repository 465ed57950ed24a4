/*
 * Lists the locations owned by the calling player by sending the player's UUID to the "me" API
 * request and printing the response as a list under a bold header. Only players can use it, since
 * the UUID comes from the sender.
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
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LocationsCommand extends GeoffreyCommand{
    public LocationsCommand(GeoffreyMC plugin){
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){

        if(sender instanceof org.bukkit.entity.Player){

            Map<String, String> params = new HashMap<String, String>();
            OfflinePlayer player = ((Player) sender).getPlayer();
            // The UUID is sent without dashes, so "123e4567-e89b-12d3-a456-426614174000" becomes
            // "123e4567e89b12d3a456426614174000".
            params.put("mc_uuid", player.getUniqueId().toString().replace("-", ""));

            RunCommand("me", params, Method.GET, new CommandCallback(sender));
            return true;
        }
        else{
            sender.sendMessage(ChatColor.RED + "Console cannot have locations.");
            // False here makes Bukkit also show the command's usage text after the red message.
            return false;
        }
    }

    private class CommandCallback extends GeoffreyAPICallback{
        CommandCallback(CommandSender sender){
            super(sender);
        }

        @Override
        public void invoke(String s){
            try{
                JsonElement json = parseJSON(s);

                // ChatColor.RESET after the header clears both bold and the green added on send,
                // so only the header is green and bold and the locationList lines use the default
                // colour.
                String msg =  ChatColor.BOLD + "You own the following locations:\n" + ChatColor.RESET + locationList(json, 5);
                commandSender.sendMessage(ChatColor.GREEN + msg);
            }
            catch (GeoffreyCommandError e){
                return;
            }
        }
    }
}
