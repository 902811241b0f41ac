// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

/**
 * Holds only y; Bukkit's Location also has world, x, z, yaw and pitch.
 */
public class Location {
    private final double y;

    public Location(double y) {
        this.y = y;
    }

    public double getY() {
        return y;
    }
}
