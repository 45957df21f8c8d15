/*
 * Lists every custom enchantment with fixed data: a config key equal to its constant name, a
 * default display name in ampersand color codes, a category, area dimensions, a permission node, a
 * default particle and sound, and the tool materials it fits. In DrillManager, area-break types
 * replace one another on an item, while modifiers stack. Modifier types carry zero dimensions. The
 * two radii count blocks on each side of the centre, so width is 2*radius+1, while depth is a
 * plain layer count.
 */
package com.github.belnoria.enchantment;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;

/**
 * Declarations of custom drill types and their behaviors.
 */
public enum DrillType {

    /**
     * Has a 3x3 face and depth 1, on any of the six pickaxe tiers, and shares its permission node
     * with DRILL_II.
     */
    DRILL_I("DRILL_I", "&7Drill I", Category.AREA_BREAK, 1, 1, 1, "drill.use.pickaxe",
            Particle.BLOCK_CRACK, Sound.BLOCK_STONE_BREAK,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE,
                    Material.GOLDEN_PICKAXE, Material.STONE_PICKAXE, Material.WOODEN_PICKAXE)),

    /**
     * Has the same face as DRILL_I with depth 2. The legacy DRILL_3X3 value is read as this type.
     */
    DRILL_II("DRILL_II", "&7Drill II", Category.AREA_BREAK, 1, 1, 2, "drill.use.pickaxe",
            Particle.BLOCK_CRACK, Sound.BLOCK_STONE_BREAK,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE,
                    Material.GOLDEN_PICKAXE, Material.STONE_PICKAXE, Material.WOODEN_PICKAXE)),

    /**
     * Is 5x5x2, limited to iron, diamond and netherite pickaxes, and has its own permission node
     * and an explosion particle and sound.
     */
    MEGA_DRILL("MEGA_DRILL", "&6&lMega-Drill", Category.AREA_BREAK, 2, 2, 2, "drill.use.megadrill",
            Particle.EXPLOSION_NORMAL, Sound.ENTITY_GENERIC_EXPLODE,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE)),

    /**
     * Shovel counterpart of the drills: 3x3x1 here and 3x3x2 for EXCAVATOR_II, both under the
     * shovel permission.
     */
    EXCAVATOR_I("EXCAVATOR_I", "&7Excavator I", Category.AREA_BREAK, 1, 1, 1, "drill.use.shovel",
            Particle.BLOCK_CRACK, Sound.BLOCK_GRAVEL_BREAK,
            Set.of(Material.NETHERITE_SHOVEL, Material.DIAMOND_SHOVEL, Material.IRON_SHOVEL,
                    Material.GOLDEN_SHOVEL, Material.STONE_SHOVEL, Material.WOODEN_SHOVEL)),

    EXCAVATOR_II("EXCAVATOR_II", "&7Excavator II", Category.AREA_BREAK, 1, 1, 2, "drill.use.shovel",
            Particle.BLOCK_CRACK, Sound.BLOCK_GRAVEL_BREAK,
            Set.of(Material.NETHERITE_SHOVEL, Material.DIAMOND_SHOVEL, Material.IRON_SHOVEL,
                    Material.GOLDEN_SHOVEL, Material.STONE_SHOVEL, Material.WOODEN_SHOVEL)),

    /**
     * Axe counterpart of the drills: 3x3x1 here and 3x3x2 for LUMBERJACK_II, both under the axe
     * permission.
     */
    LUMBERJACK_I("LUMBERJACK_I", "&7Lumberjack I", Category.AREA_BREAK, 1, 1, 1, "drill.use.axe",
            Particle.BLOCK_CRACK, Sound.BLOCK_WOOD_BREAK,
            Set.of(Material.NETHERITE_AXE, Material.DIAMOND_AXE, Material.IRON_AXE,
                    Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE)),

    LUMBERJACK_II("LUMBERJACK_II", "&7Lumberjack II", Category.AREA_BREAK, 1, 1, 2, "drill.use.axe",
            Particle.BLOCK_CRACK, Sound.BLOCK_WOOD_BREAK,
            Set.of(Material.NETHERITE_AXE, Material.DIAMOND_AXE, Material.IRON_AXE,
                    Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE)),

    /**
     * Modifier with all dimensions zero that fits every pickaxe, shovel and axe tier. The constant
     * name SMELTER, not the display name, is what gets stored on items.
     */
    SMELTER("SMELTER", "&7Smelter I", Category.MODIFIER, 0, 0, 0, "drill.use.smelter",
            Particle.FLAME, Sound.BLOCK_FIRE_EXTINGUISH,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE,
                    Material.GOLDEN_PICKAXE, Material.STONE_PICKAXE, Material.WOODEN_PICKAXE,
                    Material.NETHERITE_SHOVEL, Material.DIAMOND_SHOVEL, Material.IRON_SHOVEL,
                    Material.GOLDEN_SHOVEL, Material.STONE_SHOVEL, Material.WOODEN_SHOVEL,
                    Material.NETHERITE_AXE, Material.DIAMOND_AXE, Material.IRON_AXE,
                    Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE)),

    /**
     * Modifier like SMELTER, with the same eighteen tools and its own permission node.
     */
    MAGNET("MAGNET", "&7Magnet I", Category.MODIFIER, 0, 0, 0, "drill.use.magnet",
            Particle.PORTAL, Sound.ENTITY_EXPERIENCE_ORB_PICKUP,
            Set.of(Material.NETHERITE_PICKAXE, Material.DIAMOND_PICKAXE, Material.IRON_PICKAXE,
                    Material.GOLDEN_PICKAXE, Material.STONE_PICKAXE, Material.WOODEN_PICKAXE,
                    Material.NETHERITE_SHOVEL, Material.DIAMOND_SHOVEL, Material.IRON_SHOVEL,
                    Material.GOLDEN_SHOVEL, Material.STONE_SHOVEL, Material.WOODEN_SHOVEL,
                    Material.NETHERITE_AXE, Material.DIAMOND_AXE, Material.IRON_AXE,
                    Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE));

    /**
     * Decides exclusivity in DrillManager: only AREA_BREAK types replace one another, and MODIFIER
     * types coexist with anything.
     */
    public enum Category {
        AREA_BREAK,
        MODIFIER
    }

    /**
     * Used in the config path enchantments.<key>.name, and equal to the constant name for every
     * type here.
     */
    private final String configKey;
    private final String defaultDisplayName;
    private final Category category;
    /**
     * Blocks on each side of the centre block, so a value of 1 gives a width of 3.
     */
    private final int radiusX;
    private final int radiusY;
    /**
     * Layers deep; unlike the radii, it is not doubled.
     */
    private final int depth;
    private final String permission;
    private final Particle defaultParticle;
    private final Sound defaultSound;
    /**
     * Immutable Set.of sets: lookups work, but iteration order is unspecified.
     */
    private final Set<Material> applicableTools;

    DrillType(String configKey, String defaultDisplayName, Category category, int radiusX, int radiusY, int depth, String permission,
              Particle defaultParticle, Sound defaultSound, Set<Material> applicableTools) {
        this.configKey = configKey;
        this.defaultDisplayName = defaultDisplayName;
        this.category = category;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.depth = depth;
        this.permission = permission;
        this.defaultParticle = defaultParticle;
        this.defaultSound = defaultSound;
        this.applicableTools = applicableTools;
    }

    public String getConfigKey() { return configKey; }
    public String getDefaultDisplayName() { return defaultDisplayName; }
    public Category getCategory() { return category; }
    public int getRadiusX() { return radiusX; }
    public int getRadiusY() { return radiusY; }
    public int getDepth() { return depth; }
    public String getPermission() { return permission; }
    public Particle getDefaultParticle() { return defaultParticle; }
    public Sound getDefaultSound() { return defaultSound; }
    public Set<Material> getApplicableTools() { return applicableTools; }

    /**
     * Returns true for BOOK and ENCHANTED_BOOK whatever the type, so createDrillItem keeps a book
     * material unchanged.
     */
    public boolean isApplicable(Material material) {
        if (material == Material.ENCHANTED_BOOK || material == Material.BOOK) return true;
        return applicableTools.contains(material);
    }

    public boolean isAreaBreak() {
        return category == Category.AREA_BREAK;
    }

    public boolean isModifier() {
        return category == Category.MODIFIER;
    }
}
