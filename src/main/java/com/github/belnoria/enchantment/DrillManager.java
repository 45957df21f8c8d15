/*
 * Stores, reads and displays a tool's custom drill enchantments in the item's persistent data
 * container, under keys in this plugin's namespace. The enchantments are kept as one
 * comma-separated list of DrillType names. On read, that list is merged with an older single-value
 * key. Every write goes through saveEnchantments, which rewrites the list, drops the old key,
 * seeds three on/off bytes, and rebuilds the lore and glint. Each mutator edits an ItemMeta copy
 * and ends with item.setItemMeta so the change is kept. Per-item toggle bytes and a particle name
 * are read and changed separately, and reload rebuilds the block filter.
 */
package com.github.belnoria.enchantment;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.util.BlockFilter;
import com.github.belnoria.util.ColorUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Manages the logic and NBT storage for custom drill enchantments.
 */
public class DrillManager {

    private final BelnoRia plugin;
    /**
     * Holds the comma-separated DrillType name list. Books from createEnchantedBook use the same
     * key with a single name.
     */
    private final NamespacedKey drillEnchantsKey;
    /**
     * Byte flag where 1 is on and 0 is off; getToggleState reads a missing flag as on.
     */
    private final NamespacedKey drillActiveKey;
    private final NamespacedKey smelterActiveKey;
    private final NamespacedKey magnetActiveKey;
    /**
     * Particle name set by cycleParticle. It is never seeded, so an item without it gets null from
     * getCustomParticle.
     */
    private final NamespacedKey particleKey;

    /**
     * Not final, because reload replaces it; fetch it through getBlockFilter rather than holding
     * an earlier reference.
     */
    private BlockFilter blockFilter;

    public DrillManager(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillEnchantsKey = new NamespacedKey(plugin, "custom_enchants");
        this.drillActiveKey = new NamespacedKey(plugin, "drill_active");
        this.smelterActiveKey = new NamespacedKey(plugin, "smelter_active");
        this.magnetActiveKey = new NamespacedKey(plugin, "magnet_active");
        this.particleKey = new NamespacedKey(plugin, "drill_particle");
        this.blockFilter = new BlockFilter(plugin);
    }

    /**
     * Only the block filter is rebuilt; the NamespacedKeys keep their values.
     */
    public void reload() {
        this.blockFilter = new BlockFilter(plugin);
    }

    /**
     * Lookup order is the language file under the enum name, then the config under the config key,
     * then the hard-coded default. A language result starting with the not-found marker counts as
     * missing. The chosen text goes through ColorUtil.colorize before it is returned.
     */
    public String getEnchantmentDisplayName(DrillType type) {
        String msg = plugin.getLanguageManager().getRawMessage("enchantments." + type.name() + ".name");
        if (msg.startsWith("&cString not found")) {
            msg = plugin.getConfig().getString("enchantments." + type.getConfigKey() + ".name", type.getDefaultDisplayName());
        }
        return ColorUtil.colorize(msg);
    }

    /**
     * Gets all enchantment types stored on the given item stack.
     */
    public Set<DrillType> getEnchantments(ItemStack item) {
        // Returns an immutable empty set when the item or meta is missing, so callers that modify
        // the result copy it first.
        if (item == null || !item.hasItemMeta()) return Collections.emptySet();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return Collections.emptySet();

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        Set<DrillType> enchants = new HashSet<>();

        // 1. Load primary storage (multiple enchantments comma separated string)
        if (pdc.has(drillEnchantsKey, PersistentDataType.STRING)) {
            String raw = pdc.get(drillEnchantsKey, PersistentDataType.STRING);
            if (raw != null && !raw.isEmpty()) {
                // Each part is trimmed and unknown names are skipped, so "DRILL_I, BOGUS" yields
                // only DRILL_I.
                for (String part : raw.split(",")) {
                    try {
                        enchants.add(DrillType.valueOf(part.trim()));
                    } catch (IllegalArgumentException ignored) {}
                }
            }
        }

        // 2. Also load the legacy key if it exists
        NamespacedKey legacyKey = new NamespacedKey(plugin, "drill_type");
        // The old single-value key is merged with the primary list. The set collapses duplicates.
        // Reading never deletes this key; every save and removeAllEnchantments does.
        if (pdc.has(legacyKey, PersistentDataType.STRING)) {
            String legacy = pdc.get(legacyKey, PersistentDataType.STRING);
            try {
                if (legacy != null) {
                    // The retired value DRILL_3X3 is read as DRILL_II; any other unknown value is
                    // dropped by the catch.
                    if (legacy.equals("DRILL_3X3")) {
                        legacy = "DRILL_II";
                    }
                    enchants.add(DrillType.valueOf(legacy));
                }
            } catch (IllegalArgumentException ignored) {}
        }

        return enchants;
    }

    /**
     * Gets the active area mining enchant on an item, or empty if none.
     */
    public Optional<DrillType> getAreaDrillType(ItemStack item) {
        // Set order is unspecified, but an item saved through applyEnchantment holds at most one
        // area type, so for such items the first match is the only one.
        for (DrillType type : getEnchantments(item)) {
            if (type.isAreaBreak()) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

    /**
     * Checks if the item has a specific enchantment.
     */
    public boolean hasEnchantment(ItemStack item, DrillType type) {
        return getEnchantments(item).contains(type);
    }

    /**
     * Applies a custom enchantment to an item stack.
     */
    public void applyEnchantment(ItemStack item, DrillType type) {
        if (item == null || item.getType() == Material.AIR) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Copied because getEnchantments may return an immutable empty set.
        Set<DrillType> enchants = new HashSet<>(getEnchantments(item));

        // If applying an area mining drill, remove any other area mining drills to prevent conflicts
        if (type.isAreaBreak()) {
            // Area types are exclusive: applying DRILL_II to {DRILL_I, MAGNET} leaves {MAGNET,
            // DRILL_II}. Modifiers stack freely.
            enchants.removeIf(DrillType::isAreaBreak);
        }

        enchants.add(type);
        saveEnchantments(item, meta, enchants);
    }

    /**
     * Removes a custom enchantment from an item stack.
     */
    public void removeEnchantment(ItemStack item, DrillType type) {
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Removing a type that is absent still resaves, which also strips the legacy key and
        // rebuilds the lore.
        Set<DrillType> enchants = new HashSet<>(getEnchantments(item));
        enchants.remove(type);
        saveEnchantments(item, meta, enchants);
    }

    /**
     * Removes ALL custom enchantments from an item stack.
     */
    public void removeAllEnchantments(ItemStack item) {
        // Unlike a save with an empty set, this also clears the three toggle bytes and the
        // particle choice before stripping plugin lore.
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.remove(drillEnchantsKey);
        pdc.remove(new NamespacedKey(plugin, "drill_type"));
        pdc.remove(drillActiveKey);
        pdc.remove(smelterActiveKey);
        pdc.remove(magnetActiveKey);
        pdc.remove(particleKey);

        rebuildLore(meta, Collections.emptySet());
        ensureEnchantedGlow(meta, false);
        item.setItemMeta(meta);
    }

    /**
     * Shared writer for apply and remove. The meta passed in must come from this item, because it
     * is written back to it at the end.
     */
    private void saveEnchantments(ItemStack item, ItemMeta meta, Set<DrillType> enchants) {
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        // The legacy key was merged into the set on read, so the saved list replaces it.
        pdc.remove(new NamespacedKey(plugin, "drill_type"));
        // An empty set drops the list too but leaves the toggle bytes in place.
        if (enchants.isEmpty()) {
            pdc.remove(drillEnchantsKey);
        } else {
            // The order follows HashSet iteration and may differ between saves; getEnchantments
            // splits on commas and does not depend on the order.
            String joined = String.join(",", enchants.stream().map(Enum::name).toList());
            pdc.set(drillEnchantsKey, PersistentDataType.STRING, joined);

            // Default toggles to active if not set
            if (!pdc.has(drillActiveKey, PersistentDataType.BYTE)) {
                pdc.set(drillActiveKey, PersistentDataType.BYTE, (byte) 1);
            }
            if (!pdc.has(smelterActiveKey, PersistentDataType.BYTE)) {
                pdc.set(smelterActiveKey, PersistentDataType.BYTE, (byte) 1);
            }
            if (!pdc.has(magnetActiveKey, PersistentDataType.BYTE)) {
                pdc.set(magnetActiveKey, PersistentDataType.BYTE, (byte) 1);
            }
        }

        rebuildLore(meta, enchants);
        ensureEnchantedGlow(meta, !enchants.isEmpty());
        item.setItemMeta(meta);
    }

    /**
     * Puts the plugin's lines at the top of the lore and keeps every other existing line below
     * them.
     */
    private void rebuildLore(ItemMeta meta, Set<DrillType> enchants) {
        List<String> currentLore = (meta.hasLore() && meta.getLore() != null) ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        // Build a set of all possible plugin lore lines to match and strip
        Set<String> allPluginLoreLines = new HashSet<>();
        // Each type contributes three forms: the current localized name, the default name and the
        // raw enum name, all color-stripped and lower-cased. Lines written under a different
        // language setting are therefore still recognised.
        for (DrillType t : DrillType.values()) {
            allPluginLoreLines.add(ChatColor.stripColor(getEnchantmentDisplayName(t)).toLowerCase());
            allPluginLoreLines.add(ChatColor.stripColor(t.getDefaultDisplayName()).toLowerCase());
            allPluginLoreLines.add(t.name().toLowerCase());
        }

        // Remove old plugin enchantment lore lines
        currentLore.removeIf(line -> {
            // A line is dropped if it equals a known form or contains "area mining", which also
            // matches the size line written on books.
            String stripped = ChatColor.stripColor(line).toLowerCase().trim();
            for (String known : allPluginLoreLines) {
                if (stripped.equals(known) || stripped.contains("area mining")) {
                    return true;
                }
            }
            return false;
        });

        // Build new plugin enchantment lore lines
        List<String> newLore = new ArrayList<>();
        List<DrillType> sortedEnchants = new ArrayList<>(enchants);
        // Area types come first, then the rest by enum name: {SMELTER, MAGNET, DRILL_II} is listed
        // as DRILL_II, MAGNET, SMELTER.
        sortedEnchants.sort((a, b) -> {
            if (a.isAreaBreak() && !b.isAreaBreak()) return -1;
            if (!a.isAreaBreak() && b.isAreaBreak()) return 1;
            return a.name().compareTo(b.name());
        });

        for (DrillType type : sortedEnchants) {
            newLore.add(getEnchantmentDisplayName(type));
        }

        newLore.addAll(currentLore);
        // Null clears the lore entirely instead of storing an empty list.
        meta.setLore(newLore.isEmpty() ? null : newLore);
    }

    /**
     * Reflection lets this run where ItemMeta lacks setEnchantmentGlintOverride. Where the method
     * exists, true forces the glint and null clears the override.
     */
    public void ensureEnchantedGlow(ItemMeta meta, boolean hasPluginEnchants) {
        if (meta == null) return;

        try {
            Method glintMethod = meta.getClass().getMethod("setEnchantmentGlintOverride", Boolean.class);
            if (hasPluginEnchants) {
                glintMethod.invoke(meta, true);
                return;
            } else {
                // The cast passes one null argument instead of a null varargs array.
                glintMethod.invoke(meta, (Boolean) null);
            }
        } catch (Throwable t) {
            // Ignore if method does not exist in this API version
        }

        // Fallback: hidden vanilla enchant to produce the glint
        if (hasPluginEnchants) {
            // Added only when the meta has no enchantments of its own. HIDE_ENCHANTS keeps the
            // filler enchantment out of the tooltip.
            if (meta.getEnchants().isEmpty()) {
                meta.addEnchant(Enchantment.DURABILITY, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
        }
    }

    /**
     * Creates a custom Enchanted Book item representing a drill enchantment.
     */
    public ItemStack createEnchantedBook(DrillType type) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        if (meta != null) {
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // The book carries the same list key with one name, plus all three flags set on, so
            // getEnchantments reads it the same way it reads a tool.
            pdc.set(drillEnchantsKey, PersistentDataType.STRING, type.name());
            pdc.set(drillActiveKey, PersistentDataType.BYTE, (byte) 1);
            pdc.set(smelterActiveKey, PersistentDataType.BYTE, (byte) 1);
            pdc.set(magnetActiveKey, PersistentDataType.BYTE, (byte) 1);

            String bookTitle = plugin.getLanguageManager().getRawMessage("enchantments." + type.name() + ".book_name");
            if (bookTitle.startsWith("&cString not found")) {
                bookTitle = "&dEnchanted Book (" + getEnchantmentDisplayName(type) + "&d)";
            }
            meta.setDisplayName(ColorUtil.colorize(bookTitle));

            List<String> lore = new ArrayList<>();
            lore.add(getEnchantmentDisplayName(type));
            if (type.isAreaBreak()) {
                // The size is (2*radiusX+1) x (2*radiusY+1) x depth, so MEGA_DRILL shows 5x5x2 and
                // DRILL_I shows 3x3x1.
                lore.add(ColorUtil.colorize("&8" + (type.getRadiusX() * 2 + 1) + "x" + (type.getRadiusY() * 2 + 1) + "x" + type.getDepth() + " Area Mining"));
            } else if (type == DrillType.SMELTER) {
                lore.add(ColorUtil.colorize("&8Auto-smelts mined ores and blocks"));
            } else if (type == DrillType.MAGNET) {
                lore.add(ColorUtil.colorize("&8Pulls mined items directly to player"));
            }
            meta.setLore(lore);

            ensureEnchantedGlow(meta, true);
            book.setItemMeta(meta);
        }
        return book;
    }

    /**
     * Creates a standard Drill item with custom PDC tags applied.
     */
    public ItemStack createDrillItem(DrillType type, Material material) {
        // An unsupported material falls back to one of the type's tools; Set.of iteration order is
        // unspecified, so which tool is picked is not fixed. BOOK and ENCHANTED_BOOK pass
        // isApplicable and are kept.
        if (!type.isApplicable(material)) {
            material = type.getApplicableTools().iterator().next();
        }
        ItemStack item = new ItemStack(material);
        applyEnchantment(item, type);
        return item;
    }

    public boolean isDrillActive(ItemStack item) {
        return getToggleState(item, drillActiveKey);
    }

    public boolean toggleDrillActive(ItemStack item) {
        return toggleState(item, drillActiveKey);
    }

    public boolean isSmelterActive(ItemStack item) {
        return getToggleState(item, smelterActiveKey);
    }

    public boolean toggleSmelterActive(ItemStack item) {
        return toggleState(item, smelterActiveKey);
    }

    public boolean isMagnetActive(ItemStack item) {
        return getToggleState(item, magnetActiveKey);
    }

    public boolean toggleMagnetActive(ItemStack item) {
        return toggleState(item, magnetActiveKey);
    }

    /**
     * A missing flag counts as on, and a stored byte is on only when it equals 1. A missing item
     * or meta reads as off.
     */
    private boolean getToggleState(ItemStack item, NamespacedKey key) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (!pdc.has(key, PersistentDataType.BYTE)) return true;
        Byte state = pdc.get(key, PersistentDataType.BYTE);
        return state != null && state == 1;
    }

    /**
     * Reads the state through getToggleState before writing, so a flag that was never set flips
     * from implicit on to a stored 0 and returns false. Returns the new state.
     */
    private boolean toggleState(ItemStack item, NamespacedKey key) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        boolean current = getToggleState(item, key);
        boolean next = !current;
        pdc.set(key, PersistentDataType.BYTE, (byte) (next ? 1 : 0));
        item.setItemMeta(meta);
        return next;
    }

    public String getCustomParticle(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.get(particleKey, PersistentDataType.STRING);
    }

    public void cycleParticle(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        // The array order defines the cycle, and after NONE it wraps back to BLOCK_CRACK.
        String[] particles = {"BLOCK_CRACK", "EXPLOSION_NORMAL", "FLAME", "CRIT", "PORTAL", "NONE"};
        String current = pdc.get(particleKey, PersistentDataType.STRING);
        // Null or an unlisted value starts at index 0, and matching ignores case. FLAME at index 2
        // advances to CRIT at 3; NONE at 5 gives (5+1)%6 = 0.
        int nextIndex = 0;
        if (current != null) {
            for (int i = 0; i < particles.length; i++) {
                if (particles[i].equalsIgnoreCase(current)) {
                    nextIndex = (i + 1) % particles.length;
                    break;
                }
            }
        }
        pdc.set(particleKey, PersistentDataType.STRING, particles[nextIndex]);
        item.setItemMeta(meta);
    }

    public BlockFilter getBlockFilter() {
        return blockFilter;
    }
}
