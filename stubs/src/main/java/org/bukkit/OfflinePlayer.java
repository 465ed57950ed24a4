// Stand-in for the Bukkit API: a player known to the server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    Player getPlayer();
}
