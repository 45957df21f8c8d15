package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Stand-in for Bukkit's Inventory: numbered slots, a holder and a title. A stack whose amount fell
 * to 0 counts as gone.
 */
public class Inventory {

    private final ItemStack[] contents;
    private final InventoryHolder holder;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.contents = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    /** The stack in the slot itself, or null for an empty slot. */
    public ItemStack getItem(int index) {
        ItemStack item = contents[index];
        return item == null || item.getAmount() <= 0 || item.getType().isAir() ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    /** Each item takes the first empty slot; what finds none comes back, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                leftover.put(i, items[i]);
            } else {
                contents[slot] = items[i];
            }
        }
        return leftover;
    }

    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }
}
