/*
 * Adds a chance of a custom drill enchantment to items enchanted at an enchanting table.
 * onEnchantItem checks the config gates and collects the DrillType values that accept the item's
 * material. It rolls each in turn against a configured or default percentage, applies only the
 * first that succeeds through DrillManager, and announces it to the player. One Random instance is
 * reused across events.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantTableListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;
    private final Random random = new Random();

    public EnchantTableListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
    }

    /**
     * Hook into enchantments applied directly onto items in the enchanting table.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEnchantItem(EnchantItemEvent event) {
        FileConfiguration config = plugin.getConfig();
        if (!config.getBoolean("enchanting-table.enabled", true)) {
            return;
        }

        int minLevel = config.getInt("enchanting-table.min-level", 30);
        // The level check applies only to the two lower buttons, indices 0 and 1; the third button
        // always rolls, whatever its cost.
        if (event.getExpLevelCost() < minLevel && event.whichButton() < 2) {
            return; // Minimum level criteria not met
        }

        ItemStack item = event.getItem();
        Material mat = item.getType();
        Player player = event.getEnchanter();

        // Determine which custom enchantments apply to this item
        List<DrillType> candidates = new ArrayList<>();
        // values() keeps declaration order, and the loop below stops at the first success, so
        // earlier types roll first and later ones roll only when all before them fail.
        for (DrillType type : DrillType.values()) {
            if (type.isApplicable(mat)) {
                candidates.add(type);
            }
        }

        if (candidates.isEmpty()) {
            return;
        }

        // Roll chances for custom enchantments
        for (DrillType type : candidates) {
            // Chances are percentages per type, read from enchanting-table.chances.<NAME> with
            // getDefaultChance as the fallback; zero or a negative value disables that type.
            double chance = config.getDouble("enchanting-table.chances." + type.name(), getDefaultChance(type));
            if (chance <= 0) {
                continue;
            }

            // The roll is uniform on [0,100), so a chance of 5 succeeds when the roll is below 5,
            // that is 5% of the time.
            double roll = random.nextDouble() * 100.0;
            if (roll < chance) {
                // Chance matched! Apply custom enchantment
                if (mat == Material.BOOK) {
                    // Convert plain book into an enchanted book
                    ItemStack book = drillManager.createEnchantedBook(type);
                    // Modify existing item metadata
                    item.setType(Material.ENCHANTED_BOOK);
                    // The book's type is changed in place and given the meta of a fresh enchanted
                    // book from DrillManager, so the item in the table becomes that book.
                    item.setItemMeta(book.getItemMeta());
                } else {
                    // Apply the enchantment directly to other items
                    drillManager.applyEnchantment(item, type);
                }

                // Send discovery alert message
                String name = drillManager.getEnchantmentDisplayName(type);
                player.sendMessage(plugin.getMessage("enchant-table-discovered")
                        .replace("{enchant}", name));

                // Sound and particle feedback
                try {
                    player.playSound(player.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1.0f, 1.2f);
                    player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.7f, 1.5f);
                    player.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, player.getLocation().add(0, 1.2, 0), 30, 0.5, 0.5, 0.5, 1.0);
                } catch (Exception ignored) {}

                // Break loop to avoid double applying different custom enchants in one go
                break;
            }
        }
    }

    /**
     * The switch expression has no default, so it compiles only while every DrillType constant
     * appears in one of its cases.
     */
    private double getDefaultChance(DrillType type) {
        return switch (type) {
            case DRILL_I, EXCAVATOR_I, LUMBERJACK_I -> 5.0; // 5%
            case DRILL_II, EXCAVATOR_II, LUMBERJACK_II -> 1.5; // 1.5%
            case MEGA_DRILL -> 0.3; // 0.3%
            case SMELTER, MAGNET -> 3.5; // 3.5%
        };
    }
}
