/*
 * Handles clicks in the drill settings inventory, recognised by its DrillSettingsGui holder, and
 * turns each click into a change on whatever item the player holds in the main hand at click time.
 * Every click in that inventory is cancelled, then the raw slot picks an action: slot 11 toggles
 * the area drill, 15 cycles particles, 20 toggles smelting, 24 toggles the magnet and 31 closes
 * the menu. Each toggle goes through the plugin's DrillManager, plays a click sound and reopens
 * the GUI so the menu shows the changed state.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.gui.DrillSettingsGui;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListener implements Listener {

    private final BelnoRia plugin;

    public GuiListener(BelnoRia plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by any entity that is not a player are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Clicks in any other inventory pass through untouched.
        if (!(event.getInventory().getHolder() instanceof DrillSettingsGui)) return;

        // Отменяем взаимодействие с предметами в GUI
        event.setCancelled(true);

        // Raw slots number the top inventory from 0 and continue into the player's own inventory
        // after it, so the numbers below are positions in that combined view.
        int slot = event.getRawSlot();
        ItemStack handItem = player.getInventory().getItemInMainHand();
        DrillManager dm = plugin.getDrillManager();

        // Слот 11 — переключить основной режим
        if (slot == 11) {
            // This slot needs an item with an area drill type; the particle slot below only needs
            // any drill enchantment.
            if (dm.getAreaDrillType(handItem).isPresent()) {
                boolean newState = dm.toggleDrillActive(handItem);
                // Pitch tracks the new state: 1.4 when it was switched on, 0.8 when it was
                // switched off.
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, newState ? 1.4f : 0.8f);
                DrillSettingsGui.open(plugin, player); // Обновляем GUI
            } else {
                player.sendMessage(plugin.getMessage("no-drill-in-hand"));
            }
        }

        // Слот 15 — сменить тип частиц
        if (slot == 15) {
            // Any drill enchantment on the held item is enough to cycle particles.
            if (!dm.getEnchantments(handItem).isEmpty()) {
                dm.cycleParticle(handItem);
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, 1.2f);
                DrillSettingsGui.open(plugin, player);
            } else {
                player.sendMessage(plugin.getMessage("no-drill-in-hand"));
            }
        }

        // Слот 20 — переключить плавку
        if (slot == 20 && dm.hasEnchantment(handItem, DrillType.SMELTER)) {
            // Only reached when the held item has SMELTER; otherwise the click does nothing and
            // sends no message, unlike slots 11 and 15.
            boolean newState = dm.toggleSmelterActive(handItem);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, newState ? 1.4f : 0.8f);
            DrillSettingsGui.open(plugin, player);
        }

        // Слот 24 — переключить магнит
        if (slot == 24 && dm.hasEnchantment(handItem, DrillType.MAGNET)) {
            // Same pattern as the smelter slot, gated on MAGNET.
            boolean newState = dm.toggleMagnetActive(handItem);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, newState ? 1.4f : 0.8f);
            DrillSettingsGui.open(plugin, player);
        }

        // Слот 31 — закрыть GUI
        if (slot == 31) {
            player.closeInventory();
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 0.8f, 1.2f);
        }
    }
}
