// Stand-in for the Bukkit API: the server's plug-ins by name, loaded, enabled and disabled as a server does.
package org.bukkit.plugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    // Reads plugin.yml, makes the main class, gives it its description and data folder, registers it by name
    public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description =
                new PluginDescriptionFile(PluginManager.class.getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        plugin.setEnabled(false);
    }
}
