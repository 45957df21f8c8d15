package com.sk89q.worldguard.session;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;

/** Stand-in for WorldGuard's SessionManager: bypass is the permission worldguard.region.bypass.<world>. */
public class SessionManager {

    public boolean hasBypass(LocalPlayer player, World world) {
        return player.hasPermission("worldguard.region.bypass." + world.getName());
    }
}
