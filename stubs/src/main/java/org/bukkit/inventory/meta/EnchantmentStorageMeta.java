package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Stand-in for Bukkit's EnchantmentStorageMeta: an enchanted book's stored enchantments. */
public class EnchantmentStorageMeta extends ItemMeta {

    private Map<Enchantment, Integer> storedEnchants = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(storedEnchants);
    }

    public int getStoredEnchantLevel(Enchantment enchantment) {
        return storedEnchants.getOrDefault(enchantment, 0);
    }

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return storedEnchants.put(enchantment, level) == null;
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.storedEnchants = new LinkedHashMap<>(storedEnchants);
        return copy;
    }
}
