// Stand-in for the Bukkit API: a YAML configuration read with SnakeYAML, looked up by dotted paths.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Object root;

    public FileConfiguration(InputStream yaml) {
        this.root = new Yaml().load(yaml);
    }

    public String getString(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        // Bukkit's getString falls back on configured defaults. This stub ignores them.
        return value == null ? null : value.toString();
    }
}
