/*
 * Handles the plugin's own command locally, with no backend request. With no arguments it prints
 * the plugin version and a help line. "reload" reloads the config, and any other first argument is
 * reported as unknown.
 */
package com.zenlera.geoffrey.Commands;

import com.zenlera.geoffrey.GeoffreyMC;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Geoffrey implements CommandExecutor {
    protected GeoffreyMC plugin;

    public Geoffrey(GeoffreyMC plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // The version comes from the plugin description loaded by Bukkit.
            sender.sendMessage(ChatColor.GREEN + "GeoffreyMC v" + plugin.getDescription().getVersion());
            sender.sendMessage(ChatColor.GREEN + "/geoffrey reload - reloads the plugin config");
        } else if (Objects.equals(args[0], "reload")) {
            plugin.reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "Plugin reloaded!");
        } else {
            sender.sendMessage(ChatColor.RED + "Unknown subcommand!");
        }

        // The result is always true, so Bukkit never adds the usage text, even for an unknown
        // subcommand.
        return true;
    }
}
