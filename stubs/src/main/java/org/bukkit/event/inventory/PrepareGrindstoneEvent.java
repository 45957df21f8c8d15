package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's PrepareGrindstoneEvent: the grindstone and the result it offers. */
public class PrepareGrindstoneEvent extends Event {

    private final GrindstoneInventory inventory;
    private ItemStack result;

    public PrepareGrindstoneEvent(GrindstoneInventory inventory, ItemStack result) {
        this.inventory = inventory;
        this.result = result;
    }

    public GrindstoneInventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
