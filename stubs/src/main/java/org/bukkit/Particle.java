package org.bukkit;

/** Stand-in for Bukkit's Particle: the constants the plugin names. */
public enum Particle {
    BLOCK_CRACK, EXPLOSION_NORMAL, FLAME, CRIT, PORTAL, ENCHANTMENT_TABLE
}
