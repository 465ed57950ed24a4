// Stand-in for the Bukkit API: a position in a world.
package org.bukkit;

public class Location {
    private final double x;
    private final double z;

    /**
     * Only x and z are held here. Bukkit's Location also holds a world, y, yaw and pitch.
     */
    public Location(double x, double z) {
        this.x = x;
        this.z = z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }
}
