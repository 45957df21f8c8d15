package org.bukkit.loot;

import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's LootTable: only its key (no loot is rolled here). */
public interface LootTable {

    NamespacedKey getKey();
}
