/*
 * Drives /drill through console lines on a server started by ConsoleTestBase, then checks the
 * printed text and the state of the held item. Lines prefixed "Name:" run as that player and bare
 * lines run as the console; "op", "join" and "item" set up players and slots, "inv" lists an
 * inventory and "tab" prints completions. Steve is made operator while Alex only joins, and the
 * permission refusals rely on that difference. Each run call returns only what was printed since
 * the previous call, so each assertion sees just the output of its own commands.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** /drill and its subcommands, typed by players and at the console. */
class CommandTest extends ConsoleTestBase {

    /**
     * Each help line carries the console sender tag. The trailing newline matters because the help
     * tests compare the whole output with assertEquals.
     */
    private static final String HELP = "[CONSOLE] [Drill] Drill commands:\n"
            + "[CONSOLE] /drill enchant <type> [player] - Enchant the held tool\n"
            + "[CONSOLE] /drill disenchant [player] - Remove all drill enchantments from the held tool\n"
            + "[CONSOLE] /drill book <type> [player] - Give an enchanted book\n"
            + "[CONSOLE] /drill give <player> <type> [material] - Give an enchanted tool\n"
            + "[CONSOLE] /drill gui - Open the drill settings menu\n"
            + "[CONSOLE] /drill toggle [drill|smelt|magnet] - Toggle a mode on the held tool\n"
            + "[CONSOLE] /drill reload - Reload the configuration and language\n";

    @Test
    void helpListsTheSevenCommandsForNoArgumentHelpAndUnknownSubcommands() {
        // run echoes each input with "> " in front, so exact comparisons include the echo; no
        // arguments, "help" and an unknown subcommand all give the same help text.
        assertEquals("> drill\n" + HELP, run("drill"));
        assertEquals("> drill help\n" + HELP, run("drill help"));
        assertEquals("> drill nonsense\n" + HELP, run("drill nonsense"));
    }

    @Test
    void enchantPutsTheTypeOnTheHeldTool() {
        run("op Steve", "item Steve 0 DIAMOND_PICKAXE");
        // The type name is accepted in lower case ("drill_ii") and reported by its display name.
        assertTrue(run("Steve: drill enchant drill_ii").contains("[Steve] [Drill] The tool was enchanted with Drill II."));
        assertTrue(run("Steve: drill enchant MAGNET").contains("enchanted with Magnet I"));
        // The inventory listing joins lore entries with " | ", one entry per drill enchantment on
        // the tool.
        assertTrue(run("inv Steve").contains("slot 0: DIAMOND_PICKAXE x1, lore [Drill II | Magnet I]"));
        // A second area type replaces the first one.
        run("Steve: drill enchant DRILL_I");
        assertTrue(run("inv Steve").contains("lore [Drill I | Magnet I]"));
        // A type stored under the older single-value key is replaced too, and does not come back.
        ItemStack tool = server.getServer().getPlayer("Steve").getInventory().getItemInMainHand();
        ItemMeta meta = tool.getItemMeta();
        // getItemMeta returns a copy, so the key reaches the tool only through setItemMeta on the
        // next line.
        meta.getPersistentDataContainer().set(new NamespacedKey(server.getPlugin(), "drill_type"), PersistentDataType.STRING, "DRILL_3X3");
        tool.setItemMeta(meta);
        run("Steve: drill enchant MEGA_DRILL", "Steve: drill enchant SMELTER");
        // The expectation stops before the closing bracket, so further lore lines may follow
        // Smelter I; DRILL_3X3 must not appear among the entries checked.
        assertTrue(run("inv Steve").contains("lore [Mega-Drill | Magnet I | Smelter I"));
    }

    @Test
    void enchantOnAnotherPlayerTellsBoth() {
        run("join Alex", "item Alex 0 IRON_AXE");
        // The console names Alex as the target, so the console needs no item of its own. The same
        // message reaches the console with " -> Alex" appended.
        String out = run("drill enchant LUMBERJACK_I Alex");
        assertTrue(out.contains("[Alex] [Drill] The tool was enchanted with Lumberjack I."));
        assertTrue(out.contains("[CONSOLE] [Drill] The tool was enchanted with Lumberjack I. -> Alex"));
    }

    @Test
    void enchantRefusals() {
        run("op Steve", "join Alex", "item Steve 0 IRON_SHOVEL");
        assertTrue(run("Alex: drill enchant DRILL_I").contains("[Alex] [Drill] You don't have permission to do that."));
        assertTrue(run("drill enchant DRILL_I Nobody").contains("[CONSOLE] [Drill] Player Nobody was not found."));
        // Without a player argument, the console has no hand to enchant.
        assertTrue(run("drill enchant DRILL_I").contains("[CONSOLE] [Drill] This command can only be used by a player."));
        assertTrue(run("Steve: drill enchant").contains("[Steve] Usage: /drill enchant <type> [player]"));
        assertTrue(run("Steve: drill enchant NOPE").contains("[Steve] [Drill] Unknown drill type."));
        // DRILL_I cannot be applied to the IRON_SHOVEL Steve is holding.
        assertTrue(run("Steve: drill enchant DRILL_I").contains("[Steve] [Drill] This enchantment cannot be applied to that tool."));
        // The type is valid, but Alex holds nothing, so the held-tool check refuses it.
        assertTrue(run("Steve: drill enchant SMELTER Alex").contains("[Steve] [Drill] You must hold a drill tool in your main hand."));
        // The trailing newline shows that the shovel gained no lore from any of the refused
        // attempts.
        assertTrue(run("inv Steve").contains("slot 0: IRON_SHOVEL x1\n"));
    }

    @Test
    void disenchantRemovesEveryDrillEnchantmentLoreAndToggle() {
        // A bare "drill toggle" flips area mining, so the area toggle is already off when
        // disenchant runs.
        run("op Steve", "drill give Steve DRILL_I", "Steve: drill enchant SMELTER", "Steve: drill toggle");
        assertTrue(run("Steve: drill disenchant").contains("[Steve] [Drill] All drill enchantments were removed from the tool."));
        // No "lore" anywhere in the listing: disenchant also removes the lore lines of every drill
        // enchantment.
        assertFalse(run("inv Steve").contains("lore"));
        assertTrue(run("Steve: drill toggle").contains("[Steve] [Drill] You must hold a drill tool in your main hand."));
        // Applied again, the area toggle starts active: the old toggle went with the enchantments.
        run("Steve: drill enchant DRILL_I");
        assertTrue(run("Steve: drill toggle").contains("Area mining disabled."));
    }

    @Test
    void bookGivesAnEnchantedBookCarryingTheType() {
        run("op Steve", "join Alex");
        String out = run("Steve: drill book MEGA_DRILL Alex");
        assertTrue(out.contains("[Steve] [Drill] Gave a Mega-Drill book to Alex."));
        assertTrue(out.contains("[Alex] [Drill] You received a Mega-Drill book."));
        // The book is named after the type's display name, and its lore adds a description line
        // below the enchantment.
        assertTrue(run("inv Alex").contains("slot 0: ENCHANTED_BOOK x1, name \"Enchanted Book (Mega-Drill)\", lore [Mega-Drill | 5x5x2 Area Mining]"));
        assertTrue(run("drill book").contains("[CONSOLE] Usage: /drill book <type> [player]"));
        assertTrue(run("drill book NOPE Alex").contains("Unknown drill type."));
        // Type validity is checked first ("NOPE" is refused with a target given); a known type
        // without a target is then refused at the console.
        assertTrue(run("drill book MAGNET").contains("This command can only be used by a player."));
    }

    @Test
    void giveCreatesAToolOfTheTypeFallingBackToTheNetheriteToolOfItsFamily() {
        run("join Alex");
        String out = run("drill give Alex EXCAVATOR_I IRON_SHOVEL");
        // The console confirmation uses the enum name, while the recipient sees the display name.
        assertTrue(out.contains("[CONSOLE] [Drill] Gave a EXCAVATOR_I tool to Alex."));
        assertTrue(out.contains("[Alex] [Drill] You received Excavator I!"));
        // A material that fits the type is used, as IRON_SHOVEL was above. DIAMOND_PICKAXE for an
        // Excavator, no material, or "nonsense" all fall back to the netherite tool of the type's
        // family.
        run("drill give Alex EXCAVATOR_II DIAMOND_PICKAXE", "drill give Alex LUMBERJACK_I", "drill give Alex MAGNET nonsense");
        String inv = run("inv Alex");
        // Each give fills the next empty slot, so the four tools land in slots 0 to 3 in command
        // order.
        assertTrue(inv.contains("slot 0: IRON_SHOVEL x1, lore [Excavator I]"));
        assertTrue(inv.contains("slot 1: NETHERITE_SHOVEL x1, lore [Excavator II]"));
        assertTrue(inv.contains("slot 2: NETHERITE_AXE x1, lore [Lumberjack I]"));
        assertTrue(inv.contains("slot 3: NETHERITE_PICKAXE x1, lore [Magnet I]"));
        assertTrue(run("drill give Alex").contains("[CONSOLE] Usage: /drill give <player> <type> [material]"));
        assertTrue(run("drill give Nobody DRILL_I").contains("Player Nobody was not found."));
        // Alex is not an operator, so give is refused even when he names himself.
        assertTrue(run("Alex: drill give Alex DRILL_I").contains("You don't have permission to do that."));
    }

    @Test
    void toggleFlipsAreaMiningSmeltAndMagnet() {
        run("op Steve", "drill give Steve DRILL_I");
        // A freshly given tool starts with area mining enabled, so the first bare toggle disables
        // it and "toggle drill" enables it again.
        assertTrue(run("Steve: drill toggle").contains("[Steve] [Drill] Area mining disabled."));
        assertTrue(run("Steve: drill toggle drill").contains("[Steve] [Drill] Area mining enabled."));
        assertTrue(run("Steve: drill toggle smelt").contains("[Steve] Auto-Smelt: DISABLED"));
        // "smelter" is accepted as well as "smelt" and flips the same setting back.
        assertTrue(run("Steve: drill toggle smelter").contains("[Steve] Auto-Smelt: ENABLED"));
        assertTrue(run("Steve: drill toggle magnet").contains("[Steve] Magnet Mode: DISABLED"));
        assertTrue(run("drill toggle").contains("[CONSOLE] [Drill] This command can only be used by a player."));
    }

    @Test
    void tabCompletionOffersSubcommandsTypesPlayersModesAndMaterials() {
        run("op Steve", "join Alex");
        // An empty argument matches every subcommand, listed in the order of SUBCOMMANDS.
        assertTrue(run("tab Steve: drill ").contains("[Steve tab] help, enchant, disenchant, book, give, gui, menu, toggle, reload"));
        assertTrue(run("tab Steve: drill en").contains("[Steve tab] enchant\n"));
        // Types are offered in upper case even though "dr" was typed in lower case.
        assertTrue(run("tab Steve: drill enchant dr").contains("[Steve tab] DRILL_I, DRILL_II\n"));
        assertTrue(run("tab Steve: drill book MAGNET a").contains("[Steve tab] Alex\n"));
        assertTrue(run("tab Steve: drill disenchant ").contains("[Steve tab] Steve, Alex\n"));
        assertTrue(run("tab Steve: drill give St").contains("[Steve tab] Steve\n"));
        assertTrue(run("tab Steve: drill give Steve MEGA").contains("[Steve tab] MEGA_DRILL\n"));
        // The materials come back sorted by name, whatever order the type's tool set has.
        assertTrue(run("tab Steve: drill give Steve MEGA_DRILL ").contains("[Steve tab] DIAMOND_PICKAXE, IRON_PICKAXE, NETHERITE_PICKAXE\n"));
        // An unknown type yields an empty list, which the tab command prints as "(nothing)".
        assertTrue(run("tab Steve: drill give Steve NOPE ").contains("[Steve tab] (nothing)"));
        assertTrue(run("tab Steve: drill toggle ").contains("[Steve tab] drill, smelt, magnet\n"));
    }
}
