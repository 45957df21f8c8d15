/*
 * Maps a raw material to its smelted result and the experience each item yields, in a table filled
 * once when the class loads. Constants available at compile time go through register. Newer
 * materials go through registerSafe, which resolves names at runtime and skips any name the
 * server's Material enum lacks. Callers test with isSmeltable, swap a drop with getSmeltedDrop and
 * read experience with getExp.
 */
package com.github.belnoria.util;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class SmeltUtil {

    /**
     * exp is the amount for one input item; getExp multiplies it by the stack size.
     */
    public record SmeltEntry(Material result, float exp) {}

    /**
     * Keyed by input material; registering the same input again replaces the earlier entry.
     */
    private static final Map<Material, SmeltEntry> SMELT_MAP = new HashMap<>();

    static {
        register(Material.IRON_ORE,        Material.IRON_INGOT,       0.7f);
        register(Material.GOLD_ORE,        Material.GOLD_INGOT,       1.0f);
        register(Material.NETHER_GOLD_ORE, Material.GOLD_INGOT,       1.0f);
        register(Material.ANCIENT_DEBRIS,  Material.NETHERITE_SCRAP,  2.0f);

        // Resolved by name, so a server without one of these materials keeps the rest of the
        // table.
        registerSafe("RAW_IRON",               "IRON_INGOT",   0.7f);
        registerSafe("DEEPSLATE_IRON_ORE",     "IRON_INGOT",   0.7f);
        registerSafe("RAW_COPPER",             "COPPER_INGOT", 0.7f);
        registerSafe("COPPER_ORE",             "COPPER_INGOT", 0.7f);
        registerSafe("DEEPSLATE_COPPER_ORE",   "COPPER_INGOT", 0.7f);
        registerSafe("RAW_GOLD",               "GOLD_INGOT",   1.0f);
        registerSafe("DEEPSLATE_GOLD_ORE",     "GOLD_INGOT",   1.0f);
        registerSafe("COBBLED_DEEPSLATE",      "DEEPSLATE",    0.1f);

        register(Material.SAND,     Material.GLASS,           0.1f);
        register(Material.RED_SAND, Material.GLASS,           0.1f);
        register(Material.COBBLESTONE, Material.STONE,         0.1f);
        register(Material.STONE,    Material.SMOOTH_STONE,    0.1f);
        register(Material.NETHERRACK, Material.NETHER_BRICK,  0.1f);
        register(Material.CLAY,     Material.TERRACOTTA,      0.35f);
        register(Material.CLAY_BALL, Material.BRICK,          0.3f);
        register(Material.WET_SPONGE, Material.SPONGE,        0.15f);

        register(Material.OAK_LOG,     Material.CHARCOAL, 0.15f);
        register(Material.SPRUCE_LOG,  Material.CHARCOAL, 0.15f);
        register(Material.BIRCH_LOG,   Material.CHARCOAL, 0.15f);
        register(Material.JUNGLE_LOG,  Material.CHARCOAL, 0.15f);
        register(Material.ACACIA_LOG,  Material.CHARCOAL, 0.15f);
        register(Material.DARK_OAK_LOG, Material.CHARCOAL, 0.15f);
        registerSafe("MANGROVE_LOG",   "CHARCOAL", 0.15f);
        registerSafe("CHERRY_LOG",     "CHARCOAL", 0.15f);
    }

    private static void register(Material from, Material to, float exp) {
        if (from != null && to != null) SMELT_MAP.put(from, new SmeltEntry(to, exp));
    }

    private static void registerSafe(String fromName, String toName, float exp) {
        try {
            Material from = Material.valueOf(fromName);
            Material to   = Material.valueOf(toName);
            // If either name fails to resolve, nothing is stored for this pair.
            SMELT_MAP.put(from, new SmeltEntry(to, exp));
        } catch (IllegalArgumentException ignored) {}
    }

    private SmeltUtil() {}

    public static boolean isSmeltable(Material material) {
        // Null is treated as not smeltable rather than failing the map lookup.
        return material != null && SMELT_MAP.containsKey(material);
    }

    public static ItemStack getSmeltedDrop(ItemStack original) {
        // Null and AIR are returned as they are.
        if (original == null || original.getType() == Material.AIR) return original;
        SmeltEntry entry = SMELT_MAP.get(original.getType());
        if (entry != null) {
            // The stack size carries over, e.g. 3 RAW_IRON become 3 IRON_INGOT.
            ItemStack smelted = new ItemStack(entry.result(), original.getAmount());
            // The original's meta is applied to the result, so things like a custom name survive
            // smelting.
            if (original.hasItemMeta()) smelted.setItemMeta(original.getItemMeta());
            return smelted;
        }
        // Unmapped materials come back as the same instance, not a copy.
        return original;
    }

    public static float getExp(Material material, int amount) {
        if (material == null) return 0;
        SmeltEntry e = SMELT_MAP.get(material);
        // For example, IRON_ORE with amount 3 gives 0.7 × 3 = 2.1; unmapped materials give 0.
        // Rounding is left to the caller.
        return e != null ? e.exp() * amount : 0;
    }
}
