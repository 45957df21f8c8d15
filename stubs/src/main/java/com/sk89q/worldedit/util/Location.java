/*
 * A world and a position, without WorldEdit's yaw and pitch.
 */
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.world.World;

/** Stand-in for WorldEdit's Location: a world and a position. */
public class Location {

    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getExtent() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
