package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;

/**
 * Blocks that area mining must never break, read from block-filter.blacklist. The list is read
 * once, so a config reload needs a new filter.
 */
public class BlockFilter {

    private final Set<Material> blacklist = new HashSet<>();

    public BlockFilter(BelnoRia plugin) {
        for (String name : plugin.getConfig().getStringList("block-filter.blacklist")) {
            try {
                // Names are upper-cased, so "spawner" and "SPAWNER" both match.
                blacklist.add(Material.valueOf(name.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
                // Unknown material names are skipped
            }
        }
    }

    public boolean isAllowedToBreak(Material material) {
        return !blacklist.contains(material);
    }
}
