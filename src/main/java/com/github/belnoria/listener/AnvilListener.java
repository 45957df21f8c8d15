/*
 * Works out the anvil result when a custom drill enchantment is involved. Three cases are tried in
 * order, and each one returns as soon as it sets a result: two books being merged or upgraded, a
 * custom book applied to an item, and vanilla enchantments moved onto an item that already has
 * custom ones. If no case sets a result, the event is left unchanged. Running at HIGH priority
 * means the result set here replaces any set by handlers at lower priorities. Every result is a
 * clone of the left item, so the anvil's rename text is applied to it again.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;

import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class AnvilListener implements Listener {

    private final BelnoRia plugin;
    /**
     * Cached at construction, so the plugin's drill manager must already exist when this listener
     * is created.
     */
    private final DrillManager drillManager;

    public AnvilListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        // The whole feature can be switched off in config, and it is on by default.
        if (!plugin.getConfig().getBoolean("anvil.enabled", true)) return;

        AnvilInventory inv = event.getInventory();
        ItemStack left = inv.getItem(0);
        ItemStack right = inv.getItem(1);

        // Both input slots must hold a real item before anything is computed.
        if (left == null || left.getType() == Material.AIR) return;
        if (right == null || right.getType() == Material.AIR) return;

        Set<DrillType> leftEnchants = drillManager.getEnchantments(left);
        Set<DrillType> rightEnchants = drillManager.getEnchantments(right);

        // ── 1. Книга + книга: объединение или повышение уровня ──
        if (left.getType() == Material.ENCHANTED_BOOK && right.getType() == Material.ENCHANTED_BOOK) {
            if (!leftEnchants.isEmpty() || !rightEnchants.isEmpty()) {
                // Working on a clone keeps the left input unchanged while the result is only a
                // preview.
                ItemStack result = left.clone();
                boolean upgraded = false;

                // Улучшение уровней DRILL, EXCAVATOR, LUMBERJACK
                if (leftEnchants.contains(DrillType.DRILL_I) && rightEnchants.contains(DrillType.DRILL_I)) {
                    drillManager.removeEnchantment(result, DrillType.DRILL_I);
                    drillManager.applyEnchantment(result, DrillType.DRILL_II);
                    upgraded = true;
                } else if (leftEnchants.contains(DrillType.EXCAVATOR_I) && rightEnchants.contains(DrillType.EXCAVATOR_I)) {
                    drillManager.removeEnchantment(result, DrillType.EXCAVATOR_I);
                    drillManager.applyEnchantment(result, DrillType.EXCAVATOR_II);
                    upgraded = true;
                } else if (leftEnchants.contains(DrillType.LUMBERJACK_I) && rightEnchants.contains(DrillType.LUMBERJACK_I)) {
                    drillManager.removeEnchantment(result, DrillType.LUMBERJACK_I);
                    drillManager.applyEnchantment(result, DrillType.LUMBERJACK_II);
                    upgraded = true;
                } else {
                    // upgraded becomes true only if the right book has a custom enchantment, so a
                    // custom left book with a plain right book falls through to the later cases.
                    for (DrillType rType : rightEnchants) {
                        drillManager.applyEnchantment(result, rType);
                        upgraded = true;
                    }
                }

                if (upgraded) {
                    transferVanillaEnchants(right, result);
                    applyRename(inv, result);
                    event.setResult(result);
                    // Cost comes from config with a default of 4 and is raised to at least 1; a
                    // configured 0 or -2 gives 1.
                    inv.setRepairCost(Math.max(1, plugin.getConfig().getInt("anvil.base-cost", 4)));
                    return;
                }
            }
        }

        // ── 2. Слева инструмент, на правом слоте специальная книга ──
        if (right.getType() == Material.ENCHANTED_BOOK && !rightEnchants.isEmpty()) {
            // This pre-check stops a custom book that fits nothing on the left from producing a
            // result, which lets case 3 be tried instead.
            boolean anyApplicable = false;
            for (DrillType rType : rightEnchants) {
                if (rType.isApplicable(left.getType())) {
                    anyApplicable = true;
                    break;
                }
            }

            if (anyApplicable) {
                ItemStack result = left.clone();
                for (DrillType rType : rightEnchants) {
                    if (rType.isApplicable(left.getType())) {
                        // A level-I enchantment already on the item plus a matching level-I book
                        // gives level II.
                        if (leftEnchants.contains(DrillType.DRILL_I) && rType == DrillType.DRILL_I) {
                            drillManager.applyEnchantment(result, DrillType.DRILL_II);
                        } else if (leftEnchants.contains(DrillType.EXCAVATOR_I) && rType == DrillType.EXCAVATOR_I) {
                            drillManager.applyEnchantment(result, DrillType.EXCAVATOR_II);
                        } else if (leftEnchants.contains(DrillType.LUMBERJACK_I) && rType == DrillType.LUMBERJACK_I) {
                            drillManager.applyEnchantment(result, DrillType.LUMBERJACK_II);
                        } else {
                            // Book enchantments that do not fit the left item's material are
                            // skipped.
                            drillManager.applyEnchantment(result, rType);
                        }
                    }
                }
                transferVanillaEnchants(right, result);
                applyRename(inv, result);
                event.setResult(result);
                inv.setRepairCost(Math.max(1, plugin.getConfig().getInt("anvil.base-cost", 4)));
                return;
            }
        }

        // ── 3. Слева предмет с зачарованиями Drill, справа обычная книга/инструмент => перенос ──
        if (!leftEnchants.isEmpty()) {
            ItemStack result = left.clone();
            boolean changed = false;

            // Применяем обычные ванильные зачарования с книги/инструмента
            if (right.getType() == Material.ENCHANTED_BOOK && right.hasItemMeta() && right.getItemMeta() instanceof EnchantmentStorageMeta bookMeta) {
                for (Map.Entry<Enchantment, Integer> entry : bookMeta.getStoredEnchants().entrySet()) {
                    if (entry.getKey().canEnchantItem(result)) {
                        // Only stored enchantments that fit the item are added, each at the higher
                        // of the two levels; for example an item with Efficiency III plus a book
                        // with Efficiency II stays at III.
                        result.addUnsafeEnchantment(entry.getKey(), Math.max(result.getEnchantmentLevel(entry.getKey()), entry.getValue()));
                        changed = true;
                    }
                }
            } else if (right.getType() == left.getType() && right.hasItemMeta()) {
                // When the right item is the same material, all its enchantments are copied
                // without a fit check.
                for (Map.Entry<Enchantment, Integer> entry : right.getEnchantments().entrySet()) {
                    result.addUnsafeEnchantment(entry.getKey(), Math.max(result.getEnchantmentLevel(entry.getKey()), entry.getValue()));
                    changed = true;
                }
            }

            if (changed) {
                // Гарантируем, что левые специальные улучшения сохраняются
                for (DrillType lType : leftEnchants) {
                    drillManager.applyEnchantment(result, lType);
                }
                applyRename(inv, result);
                event.setResult(result);
                // A repair cost already above zero is kept; otherwise it is set to 3.
                inv.setRepairCost(inv.getRepairCost() > 0 ? inv.getRepairCost() : 3);
            }
        }
    }

    /**
     * Copies stored enchantments only when the source is an enchanted-book meta; any other source
     * adds nothing.
     */
    private void transferVanillaEnchants(ItemStack source, ItemStack target) {
        if (source.hasItemMeta() && source.getItemMeta() instanceof EnchantmentStorageMeta bookMeta) {
            // A book target stores them, with no fit check, as merging two books does.
            if (target.getItemMeta() instanceof EnchantmentStorageMeta targetMeta) {
                // The higher level wins instead of adding the two together, so two level-II stored
                // enchantments stay at II; the true argument lifts the level cap.
                bookMeta.getStoredEnchants().forEach((ench, lvl) -> targetMeta.addStoredEnchant(ench, Math.max(targetMeta.getStoredEnchantLevel(ench), lvl), true));
                target.setItemMeta(targetMeta);
                return;
            }
            bookMeta.getStoredEnchants().forEach((ench, lvl) -> {
                if (ench.canEnchantItem(target)) {
                    target.addUnsafeEnchantment(ench, Math.max(target.getEnchantmentLevel(ench), lvl));
                }
            });
        }
    }

    private void applyRename(AnvilInventory inv, ItemStack result) {
        String renameText = inv.getRenameText();
        // Null, empty or whitespace-only rename text leaves the clone's existing name as it is.
        if (renameText != null && !renameText.trim().isEmpty()) {
            ItemMeta meta = result.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(renameText);
                result.setItemMeta(meta);
            }
        }
    }
}
