package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Fluent builder for menu icons. Names and lore lines are colourised with ColorUtil.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder setName(String name) {
        meta.setDisplayName(ColorUtil.colorize(name));
        return this;
    }

    public ItemBuilder setLore(List<String> lore) {
        List<String> colored = new ArrayList<>();
        for (String line : lore) {
            colored.add(ColorUtil.colorize(line));
        }
        meta.setLore(colored);
        return this;
    }

    public ItemBuilder setGlow(boolean glow) {
        BelnoRia.getInstance().getDrillManager().ensureEnchantedGlow(meta, glow);
        return this;
    }

    /**
     * The meta is written back only here, so every setter must run before build.
     */
    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
