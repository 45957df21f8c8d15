package org.bukkit.enchantments;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Enchantment: the two the plugin names, each fitting its kind of item. */
public final class Enchantment {

    /** Unbreaking: fits every item that has durability. */
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    /** Silk Touch: fits pickaxes, shovels and axes. */
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH");

    private static final Map<String, Enchantment> BY_NAME = Map.of("DURABILITY", DURABILITY, "SILK_TOUCH", SILK_TOUCH);

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }

    public boolean canEnchantItem(ItemStack item) {
        if (this == DURABILITY) {
            return item.getType().getMaxDurability() > 0;
        }
        String type = item.getType().name();
        return type.endsWith("_PICKAXE") || type.endsWith("_SHOVEL") || type.endsWith("_AXE");
    }

    @Override
    public String toString() {
        return name;
    }
}
