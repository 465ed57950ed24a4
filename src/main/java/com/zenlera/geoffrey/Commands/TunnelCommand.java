/*
 * Shows the tunnels recorded for a named player through the "tunnel" API request. The first
 * argument is the player name, which the callback keeps for its header and its LocationLookUpError
 * message. The response array is turned into one line per tunnel.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyTunnel;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class TunnelCommand extends GeoffreyCommand{

    public TunnelCommand(GeoffreyMC plugin){
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){

        // Only args[0] is used and further arguments are ignored, so a name with spaces is cut at
        // the first word.
        if(args.length > 0) {

            String playerName = args[0];
            Map<String, String> params = new HashMap<>();
            params.put("player_name", playerName);
            RunCommand("tunnel", params, Method.GET, new CommandCallback(sender, playerName));
            return true;

        }
        else{
            sender.sendMessage(ChatColor.RED + "You must specify a player name.");
        }

        // Reached only without arguments, so Bukkit follows the red message with the usage text.
        return false;
    }

    private class CommandCallback extends GeoffreyAPICallback{

        private String playerName;
        CommandCallback(CommandSender sender, String playerName){
            super(sender);
            errors.put("LocationLookUpError", playerName + " has no tunnels.");

            this.playerName = playerName;
        }

        @Override
        public void invoke(String s){
            try {
                JsonElement json = parseJSON(s);

                StringBuilder tunnelList = new StringBuilder();

                // Each array element becomes a line such as "Home: " followed by the tunnel's
                // location string; an empty array leaves only the header.
                for (JsonElement jsonElement : json.getAsJsonArray()) {
                    GeoffreyTunnel tunnel = new GeoffreyTunnel(jsonElement.getAsJsonObject());
                    tunnelList.append(tunnel.getLocationName());
                    tunnelList.append(": ");
                    tunnelList.append(tunnel.getTunnelLocationString());
                    tunnelList.append("\n");
                }



                // ChatColor.RESET after the header drops both bold and the green prefix, so the
                // tunnel lines show in the default colour.
                String msg = ChatColor.BOLD + playerName + " has the following tunnels:\n" + ChatColor.RESET + tunnelList.toString();
                commandSender.sendMessage(ChatColor.GREEN + msg);
            }
            catch(GeoffreyCommandError e){
                return;
            }
        }
    }
}
