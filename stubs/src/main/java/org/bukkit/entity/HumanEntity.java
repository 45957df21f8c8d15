package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Bukkit's HumanEntity: its own inventory and the one it has open. */
public abstract class HumanEntity extends Entity {

    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    protected HumanEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The inventory opened with openInventory, or null while none is. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    public void closeInventory() {
        this.openInventory = null;
    }
}
