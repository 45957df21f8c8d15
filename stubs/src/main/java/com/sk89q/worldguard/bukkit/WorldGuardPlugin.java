/*
 * Keeps regions as inclusive block boxes and protects every block inside one from everyone,
 * ignoring the owners, members and flags that WorldGuard regions have.
 */
package com.sk89q.worldguard.bukkit;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the WorldGuard plugin: its regions are boxes of blocks in a world. */
public class WorldGuardPlugin extends JavaPlugin {

    private record Region(String world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}

    private static WorldGuardPlugin instance;
    private final List<Region> regions = new ArrayList<>();

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    /** Protects the box between two corner blocks, both included. */
    public void addRegion(String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        regions.add(new Region(world, Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2), Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)));
    }

    public boolean isProtected(String world, double x, double y, double z) {
        int bx = (int) Math.floor(x);
        int by = (int) Math.floor(y);
        int bz = (int) Math.floor(z);
        return regions.stream().anyMatch(r -> r.world().equals(world) && bx >= r.minX() && bx <= r.maxX()
                && by >= r.minY() && by <= r.maxY() && bz >= r.minZ() && bz <= r.maxZ());
    }
}
