/*
 * Looks up one named location through the "info" API request and shows its details to the sender
 * as a green chat line that opens a web page when clicked. onCommand takes the first parsed
 * argument as the name and hands a CommandCallback to RunCommand. The callback later receives the
 * response text and picks a model class from the response's "type" field. It builds both the
 * message and the link from that model, and any type other than shop, town or market falls back to
 * the generic GeoffreyLocation.
 */
package com.zenlera.geoffrey.Commands;

import com.google.gson.JsonElement;
import com.zenlera.geoffrey.GeoffreyMC;
import com.zenlera.geoffrey.Models.GeoffreyLocation;
import com.zenlera.geoffrey.Models.GeoffreyMarket;
import com.zenlera.geoffrey.Models.GeoffreyShop;
import com.zenlera.geoffrey.Models.GeoffreyTown;
import com.zenlera.geoffrey.Objects.GeoffreyAPICallback;
import com.zenlera.geoffrey.Objects.GeoffreyCommand;
import com.zenlera.geoffrey.Objects.GeoffreyCommandError;
import com.zenlera.geoffrey.Objects.GeoffreyUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class InfoCommand extends GeoffreyCommand{

    public InfoCommand(GeoffreyMC plugin){
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){

        // Any argument leads to true, even when parsing fails, so Bukkit prints no usage text;
        // with no arguments the method falls through to return false, and the usage text follows
        // the red message.
        if (args.length > 0) {

            try{
                // Only the first parsed value is used; any further ones are ignored.
                String locationName = GeoffreyUtil.parseArgs(args).get(0);
                Map<String, String> params = new HashMap<String, String>();
                params.put("location_name", locationName);

                RunCommand("info", params, Method.GET, new CommandCallback(sender, locationName));
            } catch (ParseException e){
                sender.sendMessage(ChatColor.RED + e.getMessage());
            }

            return true;

        }
        else{
            sender.sendMessage(ChatColor.RED + "You must specify a location name.");
        }
        return false;
    }

    private class CommandCallback extends GeoffreyAPICallback{

        private String locationName;
        CommandCallback(CommandSender sender, String locationName){
            super(sender);
            // Message registered under the LocationLookUpError name, built with the searched name,
            // e.g. "There are no locations that match Spawn."
            errors.put("LocationLookUpError", "There are no locations that match " + locationName + ".");

            this.locationName  = locationName;
        }

        @Override
        public void invoke(String s){

            try{
                JsonElement json = parseJSON(s);
                String msg;
                GeoffreyLocation location;
                // Start of the click-through link; each branch below appends its model's link
                // path, so every branch must set both msg and url before the message is built.
                String url = plugin.getBaseURL();

                String locationType = json.getAsJsonObject().get("type").getAsString();

                // compareToIgnoreCase returns 0 only for a match that ignores case, so "Shop" and
                // "SHOP" both take this branch.
                if (locationType.compareToIgnoreCase("shop") == 0){

                        GeoffreyShop shop = new GeoffreyShop(json.getAsJsonObject());
                        msg = shop.getInfoString();
                        url += shop.getLink();
                }
                else if (locationType.compareToIgnoreCase("town") == 0){
                    GeoffreyTown town = new GeoffreyTown(json.getAsJsonObject());
                    msg = town.getInfoString();
                    url += town.getLink();
                }
                else if (locationType.compareToIgnoreCase("market") == 0){
                    GeoffreyMarket market = new GeoffreyMarket(json.getAsJsonObject());
                    msg = market.getInfoString();
                    url += market.getLink();
                }
                else{
                    location = new GeoffreyLocation(json.getAsJsonObject());
                    msg = location.getInfoString();
                    url += location.getLink();
                }
                TextComponent message = new TextComponent();
                message.setText(msg);
                // Clicking the line opens the base URL plus the model's link in the player's
                // browser.
                message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
                message.setColor(net.md_5.bungee.api.ChatColor.GREEN);
                // Sent through spigot() because the plain sendMessage takes only strings, not a
                // clickable TextComponent.
                commandSender.spigot().sendMessage(message);
            }
            catch (GeoffreyCommandError e){
                return;
            }
        }
    }
}
