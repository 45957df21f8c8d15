package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's EnchantItemEvent: a player enchants an item at an enchanting table. */
public class EnchantItemEvent extends CancellableEvent {

    private final Player enchanter;
    private final ItemStack item;
    /**
     * Fixed at construction here; Bukkit's event also lets handlers change it with
     * setExpLevelCost.
     */
    private final int expLevelCost;
    private final int button;

    public EnchantItemEvent(Player enchanter, ItemStack item, int expLevelCost, int button) {
        this.enchanter = enchanter;
        this.item = item;
        this.expLevelCost = expLevelCost;
        this.button = button;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getExpLevelCost() {
        return expLevelCost;
    }

    public int whichButton() {
        return button;
    }
}
