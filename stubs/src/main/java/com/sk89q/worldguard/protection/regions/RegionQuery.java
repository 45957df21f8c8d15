package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;

/** Stand-in for WorldGuard's RegionQuery: nobody may build inside a region, everybody outside. */
public class RegionQuery {

    public boolean testBuild(Location location, LocalPlayer player, StateFlag... flags) {
        return !WorldGuardPlugin.inst().isProtected(location.getExtent().getName(), location.getX(), location.getY(), location.getZ());
    }
}
