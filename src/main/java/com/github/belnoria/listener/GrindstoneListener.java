package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareGrindstoneEvent;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;

/**
 * Makes the grindstone strip drill enchantments as well as vanilla ones.
 */
public class GrindstoneListener implements Listener {

    private final BelnoRia plugin;

    public GrindstoneListener(BelnoRia plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareGrindstone(PrepareGrindstoneEvent event) {
        DrillManager dm = plugin.getDrillManager();
        GrindstoneInventory inv = event.getInventory();

        // The first input carrying drill enchantments is the one that is cleaned.
        ItemStack source = null;
        for (int slot = 0; slot < 2; slot++) {
            ItemStack input = inv.getItem(slot);
            if (!dm.getEnchantments(input).isEmpty()) {
                source = input;
                break;
            }
        }
        if (source == null) return;

        // Vanilla's result already has its vanilla enchantments removed, so it is preferred.
        ItemStack vanillaResult = event.getResult();
        ItemStack result = (vanillaResult != null && vanillaResult.getType() != Material.AIR)
                ? vanillaResult.clone()
                : source.clone();
        dm.removeAllEnchantments(result);
        event.setResult(result);
    }
}
