/*
 * Checks how drill enchantments behave at the anvil, grindstone and enchanting table and in
 * dungeon loot. Each test runs console lines that act on a player's slots and reads the printed
 * results. "anvil Steve a b [name]" prints the result of combining slot a with slot b,
 * "grindstone" and "enchant" print what those produce, and "loot" prints what a loot table added.
 * editConfig rewrites text in config.yml and reloads it, so chances and feature switches are
 * changed through the real configuration. The text searched for must match config.yml exactly, or
 * editConfig throws.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

/** The anvil, grindstone, enchanting-table and dungeon-loot hooks. */
class EnchantingTest extends ConsoleTestBase {

    /**
     * This is the exact simple_dungeon entry of config.yml, indentation included, because
     * editConfig needs a verbatim match.
     */
    private static final String DUNGEON = "simple_dungeon:\n      chance: 10.0";

    @Test
    void anvilUpgradesBooksAndAppliesThemToToolsKeepingDrillEnchantmentsOnRename() {
        run("op Steve", "drill book DRILL_I Steve", "drill book DRILL_I Steve");
        assertTrue(run("anvil Steve 0 1").contains("anvil result: ENCHANTED_BOOK x1, name \"Enchanted Book (Drill I)\", lore [Drill II], enchantments DURABILITY:1, cost 4\n"));
        run("item Steve 2 DIAMOND_PICKAXE");
        // The merged book in slot 0 applied to the pickaxe in slot 2 carries Drill II over as
        // lore.
        assertTrue(run("anvil Steve 2 0").contains("anvil result: DIAMOND_PICKAXE x1, lore [Drill II], enchantments DURABILITY:1, cost 4\n"));
        run("item Steve 3 ENCHANTED_BOOK SILK_TOUCH:1");
        // The fourth argument renames the result; combining with a vanilla book keeps Drill II and
        // adds SILK_TOUCH.
        assertTrue(run("anvil Steve 2 3 Borer").contains("anvil result: DIAMOND_PICKAXE x1, name \"Borer\", lore [Drill II], enchantments DURABILITY:1 SILK_TOUCH:1, cost 3\n"));
        // The listing holds slot 2 alone, so the renamed result stayed and the other inputs were
        // used up.
        assertEquals("> inv Steve\nslot 2: DIAMOND_PICKAXE x1, name \"Borer\", lore [Drill II], enchantments DURABILITY:1 SILK_TOUCH:1\n", run("inv Steve"));
    }

    @Test
    void anvilMergesDifferentBooksAndUpgradesADrillIToolWithADrillIBook() {
        run("op Steve", "drill book SMELTER Steve", "drill book MAGNET Steve", "drill give Steve EXCAVATOR_I IRON_SHOVEL", "drill book EXCAVATOR_I Steve");
        // A vanilla enchantment stored on the right book stays stored on the merged one.
        ItemStack magnetBook = server.getServer().getPlayer("Steve").getInventory().getItem(1);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) magnetBook.getItemMeta();
        meta.addStoredEnchant(Enchantment.SILK_TOUCH, 1, true);
        magnetBook.setItemMeta(meta);
        // The merged lore holds both types along with Smelter's description line, and the
        // SILK_TOUCH stored on the right book is carried over as stored.
        assertTrue(run("anvil Steve 0 1   ").contains("lore [Magnet I | Smelter I | Auto-smelts mined ores and blocks], enchantments DURABILITY:1, stored SILK_TOUCH:1, cost 4"));
        assertTrue(run("anvil Steve 2 3").contains("anvil result: IRON_SHOVEL x1, lore [Excavator II], enchantments DURABILITY:1, cost 4"));
        run("item Steve 3 DIAMOND_PICKAXE SILK_TOUCH:1 DURABILITY:3", "drill give Steve DRILL_I DIAMOND_PICKAXE");
        // The same tool's enchantments come along; the drill enchantment stays.
        assertTrue(run("anvil Steve 1 3").contains("anvil result: DIAMOND_PICKAXE x1, lore [Drill I], enchantments DURABILITY:3 SILK_TOUCH:1, cost 3"));
    }

    @Test
    void anvilLeavesPairsItDoesNotHandleToVanilla() throws IOException {
        run("op Steve", "drill book EXCAVATOR_I Steve", "item Steve 1 DIAMOND_PICKAXE", "item Steve 2 ENCHANTED_BOOK SILK_TOUCH:1",
                "item Steve 3 ENCHANTED_BOOK DURABILITY:1", "drill book SMELTER Steve");
        // A book that fits no tool, vanilla books alone, and a drill book with a vanilla one that fits nothing.
        assertTrue(run("anvil Steve 1 0").contains("anvil: no result"));
        assertTrue(run("anvil Steve 2 3").contains("anvil: no result"));
        // Slot 4 holds the Smelter book, because "drill book" used the first empty slot.
        assertTrue(run("anvil Steve 4 2").contains("anvil: no result"));
        editConfig("anvil:\n  # Combine drill books and tools on the anvil\n  enabled: true", "anvil:\n  enabled: false");
        // With anvil support switched off, the pickaxe and Smelter book pair is left to vanilla,
        // which gives nothing.
        assertTrue(run("anvil Steve 1 4").contains("anvil: no result"));
    }

    @Test
    void grindstoneTakesEveryDrillEnchantmentOff() {
        run("op Steve", "drill give Steve DRILL_II", "Steve: drill enchant SMELTER", "Steve: drill toggle");
        // The result shows no lore or enchantments: Drill II, the Smelter added on top and the
        // toggle state are all gone.
        assertTrue(run("grindstone Steve 0").contains("grindstone result: NETHERITE_PICKAXE x1\n"));
        assertTrue(run("Steve: drill toggle").contains("You must hold a drill tool in your main hand."));
        // Plain items pass through as vanilla makes them.
        run("item Steve 1 IRON_AXE SILK_TOUCH:1");
        // A plain item with only a vanilla enchantment comes out stripped by vanilla and unchanged
        // by the plugin.
        assertTrue(run("grindstone Steve 1").contains("grindstone result: IRON_AXE x1\n"));
    }

    @Test
    void enchantingTableAddsADrillEnchantmentByTheConfiguredChances() throws IOException {
        // A chance of 0 for DRILL_I and 100 for DRILL_II lets the test expect Drill II.
        editConfig("    DRILL_I: 5.0\n    DRILL_II: 1.5", "    DRILL_I: 0\n    DRILL_II: 100");
        editConfig("    EXCAVATOR_I: 5.0", "    EXCAVATOR_I: 100");
        run("op Steve", "item Steve 0 BOOK", "item Steve 1 DIAMOND_PICKAXE", "item Steve 2 IRON_SHOVEL");
        // The arguments are slot, level and button, so the book in slot 0 is enchanted at level 30
        // with the first button.
        String out = run("enchant Steve 0 30 0");
        assertTrue(out.contains("[Steve] [Drill] Discovery! Your item gained Drill II!"));
        assertTrue(out.contains("[Steve sound] BLOCK_ENCHANTMENT_TABLE_USE 1.2"));
        assertTrue(out.contains("enchanted: ENCHANTED_BOOK x1, name \"Enchanted Book (Drill II)\", lore [Drill II | 3x3x2 Area Mining]"));
        assertTrue(run("enchant Steve 1 30 1").contains("enchanted: DIAMOND_PICKAXE x1, lore [Drill II]"));
        // Below the minimum level only the third button qualifies.
        assertEquals("> enchant Steve 2 29 1\nenchanted: IRON_SHOVEL x1\n", run("enchant Steve 2 29 1"));
        // The third button qualifies even at level 3, so Excavator I, set to 100, is added to the
        // shovel.
        assertTrue(run("enchant Steve 2 3 2").contains("enchanted: IRON_SHOVEL x1, lore [Excavator I]"));
        editConfig("enchanting-table:\n  # Drill enchantments can be found on the enchanting table\n  enabled: true", "enchanting-table:\n  enabled: false");
        run("item Steve 3 BOOK");
        // With the table feature off, the book comes back plain.
        assertEquals("> enchant Steve 3 30 2\nenchanted: BOOK x1\n", run("enchant Steve 3 30 2"));
    }

    @Test
    void dungeonLootAddsADrillBookToConfiguredTablesOnly() throws IOException {
        editConfig(DUNGEON, "simple_dungeon:\n      chance: 100");
        // With chance 100 a book is always added; the regex accepts any of the four types
        // configured for this table.
        assertTrue(run("loot minecraft:chests/simple_dungeon").matches("(?s).*loot minecraft:chests/simple_dungeon: ENCHANTED_BOOK x1, name \"Enchanted Book \\((Drill|Excavator|Lumberjack|Smelter) I\\)\".*"));
        // igloo_chest is not configured, so nothing is added to it.
        assertTrue(run("loot minecraft:chests/igloo_chest").contains("loot minecraft:chests/igloo_chest: nothing"));
        editConfig("      chance: 100\n      enchantments:\n        - DRILL_I\n        - EXCAVATOR_I\n        - LUMBERJACK_I\n        - SMELTER",
                "      chance: 100\n      enchantments: [NOT_A_TYPE]");
        // The only listed name is not a type, so there is nothing to pick and nothing is added.
        assertTrue(run("loot minecraft:chests/simple_dungeon").contains(": nothing"));
        editConfig("      enchantments: [NOT_A_TYPE]", "      enchantments: [magnet]");
        // The lower-case name "magnet" resolves to the Magnet type.
        assertTrue(run("loot minecraft:chests/simple_dungeon").contains("(Magnet I)"));
        editConfig("dungeon-loot:\n  # Add drill books to generated chest loot\n  enabled: true", "dungeon-loot:\n  enabled: false");
        assertFalse(run("loot minecraft:chests/simple_dungeon").contains("ENCHANTED_BOOK"));
    }
}
