/*
 * Plugin entry point. On enable it writes the default config if none exists, loads the API key,
 * the API base URL and the site base URL, and binds each command name to its executor. Every
 * command object receives this plugin, whose getters expose the three settings and whose log
 * method writes prefixed messages. Several names share one executor: selling and selling_price use
 * one SellingCommand, and the six add_* location names use one AddLocationCommand that takes its
 * endpoint from the command name. Adding and editing tunnels use separate AddTunnelCommand
 * instances, and each picks its endpoint from the alias typed. Settings are read only in
 * reloadConfig, so the getters return null until it has run.
 */
package com.zenlera.geoffrey;

import com.zenlera.geoffrey.Commands.AddItemCommand;
import com.zenlera.geoffrey.Commands.AddLocationCommand;
import com.zenlera.geoffrey.Commands.AddOwnerCommand;
import com.zenlera.geoffrey.Commands.AddResidentCommand;
import com.zenlera.geoffrey.Commands.AddResourceCommand;
import com.zenlera.geoffrey.Commands.AddTunnelCommand;
import com.zenlera.geoffrey.Commands.DeleteCommand;
import com.zenlera.geoffrey.Commands.DeleteItemCommand;
import com.zenlera.geoffrey.Commands.DeleteResourceCommand;
import com.zenlera.geoffrey.Commands.EditNameCommand;
import com.zenlera.geoffrey.Commands.EditPosCommand;
import com.zenlera.geoffrey.Commands.FindAroundCommand;
import com.zenlera.geoffrey.Commands.FindCommand;
import com.zenlera.geoffrey.Commands.FindFarmCommand;
import com.zenlera.geoffrey.Commands.Geoffrey;
import com.zenlera.geoffrey.Commands.InfoCommand;
import com.zenlera.geoffrey.Commands.LocationsCommand;
import com.zenlera.geoffrey.Commands.RegisterCommand;
import com.zenlera.geoffrey.Commands.RemoveResidentCommand;
import com.zenlera.geoffrey.Commands.RestockCommand;
import com.zenlera.geoffrey.Commands.SellingCommand;
import com.zenlera.geoffrey.Commands.TunnelCommand;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class GeoffreyMC extends JavaPlugin
{
    /**
     * Holds geoffrey_api.key from the config.
     */
    private String APIToken;
    private String baseAPIURL;
    private String baseURL;
    /**
     * Static, so it is shared by every instance of the class and replaced on each reload.
     */
    private static FileConfiguration config;
    /**
     * Messages go through the logger named "Minecraft", each prefixed by log.
     */
    private Logger log = Logger.getLogger("Minecraft");

    // Fired when plugin is first enabled
    @Override
    public void onEnable()
    {
        // Order matters: the default file must exist before reloadConfig reads the three settings
        // from it.
        saveDefaultConfig();
        reloadConfig();

        // Plugin startup logic
        if(this.isEnabled() == true)
        {
            // Registration only happens while the plugin reports itself enabled.
            FindCommand findCommand = new FindCommand(this);
            // getCommand returns null for a name that plugin.yml does not declare, so every name
            // here must be declared there or setExecutor fails.
            this.getCommand("geoffrey_find").setExecutor(findCommand);

            SellingCommand sellingCommand = new SellingCommand(this);
            this.getCommand("geoffrey_selling").setExecutor(sellingCommand);
            // One SellingCommand serves both names, so any state it holds is shared between them.
            this.getCommand("geoffrey_selling_price").setExecutor(sellingCommand);

            AddLocationCommand addLocationCommand = new AddLocationCommand(this);
            // All six names share this executor, which takes the endpoint from the part after the
            // first underscore, e.g. geoffrey_add_shop gives add_shop.
            this.getCommand("geoffrey_add_base").setExecutor(addLocationCommand);
            this.getCommand("geoffrey_add_shop").setExecutor(addLocationCommand);
            this.getCommand("geoffrey_add_town").setExecutor(addLocationCommand);
            this.getCommand("geoffrey_add_farm").setExecutor(addLocationCommand);
            this.getCommand("geoffrey_add_attraction").setExecutor(addLocationCommand);
            this.getCommand("geoffrey_add_market").setExecutor(addLocationCommand);

            RegisterCommand registerCommand = new RegisterCommand(this);
            this.getCommand("geoffrey_register").setExecutor(registerCommand);

            AddItemCommand addItemCommand = new AddItemCommand(this);
            this.getCommand("geoffrey_add_item").setExecutor(addItemCommand);

            AddResidentCommand addResidentCommand = new AddResidentCommand(this);
            this.getCommand("geoffrey_add_resident").setExecutor(addResidentCommand);

            AddOwnerCommand addOwnerCommand = new AddOwnerCommand(this);
            this.getCommand("geoffrey_add_owner").setExecutor(addOwnerCommand);

            AddResourceCommand addResourceCommand = new AddResourceCommand(this);
            this.getCommand("geoffrey_add_resource").setExecutor(addResourceCommand);

            AddTunnelCommand addTunnelCommand = new AddTunnelCommand(this);
            // A second instance is registered for geoffrey_edit_tunnel below, and each picks
            // add_tunnel or edit_tunnel from the label.
            this.getCommand("geoffrey_add_tunnel").setExecutor(addTunnelCommand);

            DeleteCommand deleteCommand = new DeleteCommand(this);
            this.getCommand("geoffrey_delete").setExecutor(deleteCommand);

            DeleteItemCommand deleteItemCommand = new DeleteItemCommand(this);
            this.getCommand("geoffrey_delete_item").setExecutor(deleteItemCommand);

            DeleteResourceCommand deleteResourceCommand = new DeleteResourceCommand(this);
            this.getCommand("geoffrey_delete_resource").setExecutor(deleteResourceCommand);

            EditNameCommand editNameCommand = new EditNameCommand(this);
            this.getCommand("geoffrey_edit_name").setExecutor(editNameCommand);

            EditPosCommand editPosCommand = new EditPosCommand(this);
            this.getCommand("geoffrey_edit_pos").setExecutor(editPosCommand);

            AddTunnelCommand editTunnelCommand = new AddTunnelCommand(this);
            this.getCommand("geoffrey_edit_tunnel").setExecutor(editTunnelCommand);

            FindAroundCommand findAroundCommand = new FindAroundCommand(this);
            this.getCommand("geoffrey_find_around").setExecutor(findAroundCommand);

            FindFarmCommand findFarmCommand = new FindFarmCommand(this);
            this.getCommand("geoffrey_find_farm").setExecutor(findFarmCommand);

            InfoCommand infoCommand = new InfoCommand(this);
            this.getCommand("geoffrey_info").setExecutor(infoCommand);

            LocationsCommand locationsCommand = new LocationsCommand(this);
            this.getCommand("geoffrey_locations").setExecutor(locationsCommand);

            RemoveResidentCommand removeResidentCommand = new RemoveResidentCommand(this);
            this.getCommand("geoffrey_remove_resident").setExecutor(removeResidentCommand);

            RestockCommand restockCommand = new RestockCommand(this);
            this.getCommand("geoffrey_restock").setExecutor(restockCommand);

            TunnelCommand tunnelCommand = new TunnelCommand(this);
            this.getCommand("geoffrey_tunnel").setExecutor(tunnelCommand);

            Geoffrey geoffrey_command = new Geoffrey(this);
            // The bare geoffrey command gets its own executor.
            this.getCommand("geoffrey").setExecutor(geoffrey_command);
        }

    }

    /**
     * Writes at INFO level with a "[GeoffreyMC]: " prefix.
     */
    public void log(String message)
    {
        this.log.info("[GeoffreyMC]: " + message);
    }

    // Fired when plugin is disabled
    @Override
    public void onDisable()
    {

    }

    /**
     * onEnable also calls this after saveDefaultConfig. It re-reads all three settings, so a
     * reload changes what the getters return without registering commands again.
     */
    @Override
    public void reloadConfig() {
        super.reloadConfig();
        // The configuration is fetched through the plugin manager under the name GeoffreyMC and
        // stored in the static field before the keys are read.
        GeoffreyMC.config = Bukkit.getPluginManager().getPlugin("GeoffreyMC").getConfig();
        this.APIToken = GeoffreyMC.config.getString("geoffrey_api.key");
        this.baseAPIURL = GeoffreyMC.config.getString("geoffrey_api.api_base_url");
        this.baseURL = GeoffreyMC.config.getString("geoffrey_api.base_url");

        // Logs the API base URL on every load.
        this.log("API URL: "+this.baseAPIURL);
    }

    // Getters
    public String getAPIToken() {
        return this.APIToken;
    }
    public String getBaseAPIURL() {
        return this.baseAPIURL;
    }
    public String getBaseURL() {
        return this.baseURL;
    }
}
