package org.bukkit.inventory;

/** Stand-in for Bukkit's GrindstoneInventory: two input slots. */
public class GrindstoneInventory extends Inventory {

    public GrindstoneInventory(ItemStack upper, ItemStack lower) {
        super(null, 3, "Repair & Disenchant");
        setItem(0, upper);
        setItem(1, lower);
    }
}
