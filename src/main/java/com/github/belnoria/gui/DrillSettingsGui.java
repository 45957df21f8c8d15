/*
 * Builds a 36-slot settings menu from the item in the player's main hand, showing its custom
 * enchantments and the on/off state of each toggle. The object is passed as the menu's holder, so
 * a listener can tell this menu apart by checking the holder's type. The constructor creates the
 * inventory and then fills it in a single pass over the held item's current state. Each feature
 * slot shows either its live state or a placeholder explaining why the feature is unavailable.
 */
package com.github.belnoria.gui;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.util.ItemBuilder;
import com.github.belnoria.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class DrillSettingsGui implements InventoryHolder {

    /**
     * Created once per menu and returned by getInventory, which ties an open view back to this
     * holder.
     */
    private final Inventory inventory;

    public DrillSettingsGui(BelnoRia plugin, Player player) {
        LanguageManager lang = plugin.getLanguageManager();
        String title = lang.getRawMessage("title");
        // Four rows of nine slots; every index written in populate (11, 13, 15, 20, 24, 31) falls
        // within 0 to 35.
        inventory = Bukkit.createInventory(this, 36, title);
        populate(plugin, player, lang);
    }

    private void populate(BelnoRia plugin, Player player, LanguageManager lang) {
        DrillManager dm = plugin.getDrillManager();
        ItemStack currentTool = player.getInventory().getItemInMainHand();
        
        Set<DrillType> enchants = dm.getEnchantments(currentTool);
        boolean hasAnyEnchant = !enchants.isEmpty();
        
        Optional<DrillType> areaDrillOpt = dm.getAreaDrillType(currentTool);
        boolean hasAreaDrill = areaDrillOpt.isPresent();
        // A toggle state is read only when the matching enchantment is present, so a tool without
        // it shows "not available" rather than "disabled".
        boolean isAreaActive = hasAreaDrill && dm.isDrillActive(currentTool);
        
        boolean hasSmelter = enchants.contains(DrillType.SMELTER);
        boolean isSmelterActive = hasSmelter && dm.isSmelterActive(currentTool);
        
        boolean hasMagnet = enchants.contains(DrillType.MAGNET);
        boolean isMagnetActive = hasMagnet && dm.isMagnetActive(currentTool);

        ItemStack filler = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE)
                .setName("&7")
                .build();
        // Every slot gets the filler first, and the later setItem calls overwrite chosen slots, so
        // this loop must run before them.
        for (int i = 0; i < 36; i++) {
            inventory.setItem(i, filler);
        }

        if (hasAnyEnchant) {
            List<String> infoLore = new ArrayList<>();
            infoLore.add("&7Enchantments:");
            for (DrillType t : enchants) {
                infoLore.add(" &8• &f" + dm.getEnchantmentDisplayName(t));
            }
            infoLore.add("");
            
            if (hasAreaDrill) {
                DrillType at = areaDrillOpt.get();
                // Each horizontal size is the radius on both sides plus the centre block, while
                // depth is shown unchanged; for example radiusX 1, radiusY 2 and depth 3 gives
                // "3x5x3".
                infoLore.add(lang.getRawMessage("radius-label") + (at.getRadiusX() * 2 + 1) + "x" + (at.getRadiusY() * 2 + 1) + "x" + at.getDepth());
                infoLore.add(lang.getRawMessage("status-label") + (isAreaActive ? lang.getRawMessage("status-active") : lang.getRawMessage("status-disabled")));
            }
            
            infoLore.add("");
            infoLore.add(lang.getRawMessage("shift-hint"));
            
            // The icon reuses the held tool's material, and its title falls back to a fixed label
            // when the enchantments include no area drill.
            inventory.setItem(13, new ItemBuilder(currentTool.getType())
                    .setName("&e&l" + (hasAreaDrill ? dm.getEnchantmentDisplayName(areaDrillOpt.get()) : "Special Mining Tool"))
                    .setLore(infoLore)
                    .setGlow(true)
                    .build());
        } else {
            // Reached only when the held item has no custom enchantment at all, including an empty
            // hand.
            inventory.setItem(13, new ItemBuilder(Material.BARRIER)
                    .setName(lang.getRawMessage("no-tool-title"))
                    .setLore(List.of(lang.getRawMessage("no-tool-lore1"), lang.getRawMessage("no-tool-lore2")))
                    .build());
        }

        // Slot 11 holds the area-mining toggle: lime dye when active, gray when off, and a barrier
        // when there is no area drill.
        if (hasAreaDrill) {
            inventory.setItem(11, new ItemBuilder(isAreaActive ? Material.LIME_DYE : Material.GRAY_DYE)
                    .setName(isAreaActive ? lang.getRawMessage("toggle-btn-active") : lang.getRawMessage("toggle-btn-disabled"))
                    .setLore(List.of(lang.getRawMessage("toggle-btn-lore1"), lang.getRawMessage("toggle-btn-lore2")))
                    .build());
        } else {
            inventory.setItem(11, new ItemBuilder(Material.BARRIER)
                    .setName("&c&lArea Mining: &7Not Available")
                    .setLore(List.of("&7Tool has no Drill enchantment."))
                    .build());
        }

        String customParticle = dm.getCustomParticle(currentTool);
        // A tool with no stored particle is shown as DEFAULT.
        String currentParticleName = customParticle != null ? customParticle : "DEFAULT";
        // The particle button is placed whatever the tool carries, even when it has no
        // enchantments.
        inventory.setItem(15, new ItemBuilder(Material.BLAZE_POWDER)
                .setName(lang.getRawMessage("particles-title"))
                .setLore(List.of(lang.getRawMessage("particles-lore1") + currentParticleName, "", lang.getRawMessage("particles-lore2")))
                .build());

        if (hasSmelter) {
            // Auto-smelt slot: fire charge when on, charcoal when off, structure void when the
            // enchantment is missing.
            inventory.setItem(20, new ItemBuilder(isSmelterActive ? Material.FIRE_CHARGE : Material.CHARCOAL)
                    .setName(isSmelterActive ? "&6&lAuto-Smelt: &aENABLED" : "&6&lAuto-Smelt: &cDISABLED")
                    .setLore(List.of("&7Click to toggle automatic smelting", "&7of ores and smeltable blocks."))
                    .build());
        } else {
            inventory.setItem(20, new ItemBuilder(Material.STRUCTURE_VOID)
                    .setName("&8&lAuto-Smelt: &7Not Applied")
                    .setLore(List.of("&7Apply Smelter book on an anvil."))
                    .build());
        }

        if (hasMagnet) {
            // Magnet slot follows the same pattern: ender eye when on, ender pearl when off.
            inventory.setItem(24, new ItemBuilder(isMagnetActive ? Material.ENDER_EYE : Material.ENDER_PEARL)
                    .setName(isMagnetActive ? "&b&lMagnet Mode: &aENABLED" : "&b&lMagnet Mode: &cDISABLED")
                    .setLore(List.of("&7Click to toggle magnetic attraction", "&7of mined item drops."))
                    .build());
        } else {
            inventory.setItem(24, new ItemBuilder(Material.STRUCTURE_VOID)
                    .setName("&8&lMagnet: &7Not Applied")
                    .setLore(List.of("&7Apply Magnet book on an anvil."))
                    .build());
        }

        // The close button sits in the middle of the fourth row.
        inventory.setItem(31, new ItemBuilder(Material.BARRIER)
                .setName(lang.getRawMessage("close-button"))
                .build());
    }

    /**
     * Each call builds a new menu, so what it shows matches the item held at that moment; the
     * chest sound plays at volume 0.8 and pitch 1.2.
     */
    public static void open(BelnoRia plugin, Player player) {
        DrillSettingsGui gui = new DrillSettingsGui(plugin, player);
        player.openInventory(gui.getInventory());
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.8f, 1.2f);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
