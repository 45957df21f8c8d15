package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Item: a dropped item stack lying in the world. */
public class Item extends Entity {

    private final ItemStack itemStack;
    /**
     * Never counts down in this stub, unlike Bukkit, where it falls each tick.
     */
    private int pickupDelay = 10;

    public Item(Location location, ItemStack itemStack) {
        super(UUID.randomUUID(), location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getPickupDelay() {
        return pickupDelay;
    }

    public void setPickupDelay(int delay) {
        this.pickupDelay = delay;
    }
}
