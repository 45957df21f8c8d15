package org.bukkit.inventory;

/** Stand-in for Bukkit's AnvilInventory: two input slots, the rename text and the repair cost. */
public class AnvilInventory extends Inventory {

    private final String renameText;
    private int repairCost;

    public AnvilInventory(ItemStack left, ItemStack right, String renameText) {
        super(null, 3, "Repair & Name");
        setItem(0, left);
        setItem(1, right);
        this.renameText = renameText;
    }

    public String getRenameText() {
        return renameText;
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int levels) {
        this.repairCost = levels;
    }
}
