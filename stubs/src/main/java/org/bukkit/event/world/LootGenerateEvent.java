package org.bukkit.event.world;

import java.util.List;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;

/** Stand-in for Bukkit's LootGenerateEvent: a loot table fills a container with a mutable list of items. */
public class LootGenerateEvent extends CancellableEvent {

    private final LootTable lootTable;
    private final List<ItemStack> loot;

    public LootGenerateEvent(LootTable lootTable, List<ItemStack> loot) {
        this.lootTable = lootTable;
        this.loot = loot;
    }

    public LootTable getLootTable() {
        return lootTable;
    }

    public List<ItemStack> getLoot() {
        return loot;
    }
}
