package com.sk89q.worldguard;

import org.bukkit.entity.Player;

/** Stand-in for WorldGuard's LocalPlayer: a Bukkit player seen by WorldGuard. */
public class LocalPlayer {

    private final Player player;

    public LocalPlayer(Player player) {
        this.player = player;
    }

    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }
}
