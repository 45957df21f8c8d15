package org.bukkit.block.data;

import org.bukkit.Material;

/** Stand-in for Bukkit's BlockData: the material of a block state. */
public interface BlockData {
    Material getMaterial();
}
