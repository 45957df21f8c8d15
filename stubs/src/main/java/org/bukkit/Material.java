package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Stand-in for Bukkit's Material: the constants the plugin names, a few plain blocks for input,
 * and the tools' max durability.
 */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, GRAVEL, SAND, RED_SAND, SANDSTONE, CLAY, COBBLESTONE, SMOOTH_STONE, BEDROCK,
    NETHERRACK, TERRACOTTA, GLASS, SPONGE, WET_SPONGE, SPAWNER, BARRIER, STRUCTURE_VOID,
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, OAK_PLANKS,
    COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, NETHER_GOLD_ORE, ANCIENT_DEBRIS,
    IRON_INGOT, GOLD_INGOT, NETHERITE_SCRAP, CHARCOAL, BRICK, NETHER_BRICK, CLAY_BALL,
    BOOK, ENCHANTED_BOOK, BLAZE_POWDER, FIRE_CHARGE, ENDER_EYE, ENDER_PEARL, GRAY_DYE, LIME_DYE,
    GRAY_STAINED_GLASS_PANE,
    WOODEN_PICKAXE(59), STONE_PICKAXE(131), IRON_PICKAXE(250), GOLDEN_PICKAXE(32),
    DIAMOND_PICKAXE(1561), NETHERITE_PICKAXE(2031),
    WOODEN_SHOVEL(59), STONE_SHOVEL(131), IRON_SHOVEL(250), GOLDEN_SHOVEL(32),
    DIAMOND_SHOVEL(1561), NETHERITE_SHOVEL(2031),
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32),
    DIAMOND_AXE(1561), NETHERITE_AXE(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /**
     * Only AIR counts, since CAVE_AIR and VOID_AIR, which Bukkit also counts as air, are absent
     * here.
     */
    public boolean isAir() {
        return this == AIR;
    }

    public BlockData createBlockData() {
        return () -> this;
    }
}
