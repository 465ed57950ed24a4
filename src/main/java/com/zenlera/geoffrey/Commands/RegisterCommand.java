/*
 * Registers the calling player with the Geoffrey service by posting the player's name to the
 * "register" API request, then confirms in green once the response parses. The callback maps the
 * PlayerInDBError name to a message for players who are already registered.
 */
package com.zenlera.geoffrey.Commands;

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

public class RegisterCommand extends GeoffreyCommand {

    public RegisterCommand(GeoffreyMC plugin){
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        if (sender instanceof org.bukkit.entity.Player) {
            Map<String, String> params = new HashMap<String, String>();
            Player player = ((Player) sender).getPlayer();
            params.put("player_name", player.getName());
            RunCommand("register", params, Method.POST, new CommandCallback(sender));
        }
        else{
            sender.sendMessage(ChatColor.RED + "Console can not register!");
        }
        // Both branches reach this return, so Bukkit never shows the usage text for this command,
        // not even for console senders.
        return true;
    }

    private class CommandCallback extends GeoffreyAPICallback{
        CommandCallback(CommandSender sender){
            super(sender);
            errors.put("PlayerInDBError", "You are already registered, stop being so goober-ish.");
        }
        @Override
        public void invoke(String s){
            try{
                // The response body itself is not used; parsing only decides whether the success
                // line is sent, because a GeoffreyCommandError skips it.
                parseJSON(s);
                commandSender.sendMessage(ChatColor.GREEN + "You have been registered for Geoffrey!");
            }
            catch (GeoffreyCommandError e){
                return;
            }
        }
    }
}
