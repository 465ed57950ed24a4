// Stand-in for the Bukkit API: a world and its dimension.
package org.bukkit;

public interface World {
    Environment getEnvironment();

    /**
     * There is no CUSTOM here, unlike Bukkit's Environment.
     */
    enum Environment { NORMAL, NETHER, THE_END }
}
