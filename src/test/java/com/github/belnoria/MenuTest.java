/*
 * Tests the drill settings menu through console lines. "drill gui" or "drill menu" opens it,
 * "view" lists its slots, "click" presses a slot, and "use Name sneak|stand" right-clicks while
 * sneaking or standing. Printed lines tagged "opens", "closes", "sound" and "action bar" record
 * what the player saw and heard, so button behaviour is checked through text. As the assertions
 * show, slot 11 is area mining, 13 the held tool, 15 the break particle, 20 auto-smelt, 24 magnet
 * and 31 close.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** The settings menu, its buttons and the sneaking right-click toggle. */
class MenuTest extends ConsoleTestBase {

    @Test
    void guiOpensTheMenuShowingTheHeldToolsEnchantmentsStateAndParticle() {
        run("op Steve", "drill give Steve DRILL_II", "Steve: drill enchant MAGNET");
        String out = run("Steve: drill gui");
        assertTrue(out.contains("[Steve opens] Drill Settings\n[Steve sound] BLOCK_CHEST_OPEN 1.2\n"));
        out = run("view Steve");
        // Splitting on "\nslot " gives one piece more than there are slot lines, so 36 slots are
        // listed.
        assertEquals(36, out.split("\nslot ").length - 1);
        assertTrue(out.contains("slot 11: LIME_DYE x1, name \"Area Mining: ENABLED\""));
        assertTrue(out.contains("slot 13: NETHERITE_PICKAXE x1, name \"Drill II\", lore [Enchantments: | "));
        // The tool icon lists the area type's size and whether it is active, followed by the shift
        // right-click hint.
        assertTrue(out.contains("Area: 3x3x2 | Status: Active |  | Shift + right-click to toggle area mining]"));
        assertTrue(out.contains("slot 15: BLAZE_POWDER x1, name \"Break Particles\", lore [Current: DEFAULT |"));
        // Auto-Smelt shows Not Applied because this tool has no Smelter.
        assertTrue(out.contains("slot 20: STRUCTURE_VOID x1, name \"Auto-Smelt: Not Applied\""));
        assertTrue(out.contains("slot 24: ENDER_EYE x1, name \"Magnet Mode: ENABLED\""));
        assertTrue(out.contains("slot 31: BARRIER x1, name \"Close\""));
        assertTrue(run("drill gui").contains("[CONSOLE] [Drill] This command can only be used by a player."));
    }

    @Test
    void aHandWithoutDrillEnchantmentsGetsTheBarrierMenu() {
        run("join Alex", "item Alex 0 DIAMOND_PICKAXE", "Alex: drill menu");
        String out = run("view Alex");
        assertTrue(out.contains("slot 11: BARRIER x1, name \"Area Mining: Not Available\""));
        assertTrue(out.contains("slot 13: BARRIER x1, name \"No Drill Tool\", lore [Hold a tool with a drill enchantment | in your main hand and open the menu again.]"));
        assertTrue(out.contains("slot 20: STRUCTURE_VOID x1, name \"Auto-Smelt: Not Applied\""));
        // Buttons whose enchantment is missing do nothing.
        assertTrue(run("click Alex 11").contains("[Alex] [Drill] You must hold a drill tool in your main hand."));
        assertTrue(run("click Alex 15").contains("[Alex] [Drill] You must hold a drill tool in your main hand."));
        // Clicks on 20, 24 and the empty slot 4 print nothing beyond their echoes.
        assertEquals("> click Alex 20\n> click Alex 24\n> click Alex 4\n", run("click Alex 20", "click Alex 24", "click Alex 4"));
    }

    @Test
    void buttonsToggleAreaMiningCycleTheParticleToggleSmeltAndMagnetAndClose() {
        run("op Steve", "drill give Steve DRILL_I", "Steve: drill enchant SMELTER", "Steve: drill enchant MAGNET", "Steve: drill gui");
        // Disabling area mining plays a click at pitch 0.8 and reopens the menu so it shows the
        // new state.
        assertTrue(run("click Steve 11").contains("[Steve sound] UI_BUTTON_CLICK 0.8\n[Steve opens] Drill Settings"));
        // Two presses cycle the particle twice, leaving EXPLOSION_NORMAL according to the later
        // assertion.
        run("click Steve 15", "click Steve 15");
        assertTrue(run("click Steve 20").contains("[Steve sound] UI_BUTTON_CLICK 0.8"));
        run("click Steve 24");
        String out = run("view Steve");
        assertTrue(out.contains("slot 11: GRAY_DYE x1, name \"Area Mining: DISABLED\""));
        assertTrue(out.contains("Status: Disabled"));
        assertTrue(out.contains("lore [Current: EXPLOSION_NORMAL |"));
        assertTrue(out.contains("slot 20: CHARCOAL x1, name \"Auto-Smelt: DISABLED\""));
        assertTrue(out.contains("slot 24: ENDER_PEARL x1, name \"Magnet Mode: DISABLED\""));
        // Enabling area mining again plays pitch 1.4, against 0.8 for disabling.
        assertTrue(run("click Steve 11").contains("[Steve sound] UI_BUTTON_CLICK 1.4"));
        assertTrue(run("click Steve 31").contains("[Steve closes]\n[Steve sound] BLOCK_CHEST_CLOSE 1.2\n"));
        assertTrue(run("view Steve").contains("Steve has no inventory open"));
    }

    @Test
    void clicksInOtherInventoriesPass() {
        run("op Steve", "drill give Steve DRILL_I");
        // A plain 36-slot chest is open instead of the menu, so slot 11 there is not the area
        // button.
        server.getServer().getPlayer("Steve").openInventory(Bukkit.createInventory(null, 36, "Chest"));
        assertTrue(run("click Steve 11").contains("Click on slot 11 passes"));
        // The click did not touch the tool, so the first toggle still disables area mining.
        assertTrue(run("Steve: drill toggle").contains("Area mining disabled."));
    }

    @Test
    void sneakingRightClickTogglesAreaMiningOnceWithActionBarAndSound() {
        run("op Steve", "drill give Steve DRILL_I");
        // The exact match proves a single toggle: one action bar line and one sound.
        assertEquals("> use Steve sneak\n[Steve action bar] Area Mining: DISABLED\n[Steve sound] UI_BUTTON_CLICK 0.8\n", run("use Steve sneak"));
        assertTrue(run("use Steve sneak").contains("[Steve action bar] Area Mining: ENABLED\n[Steve sound] UI_BUTTON_CLICK 1.4\n"));
    }

    @Test
    void standingAModifierOnlyToolOrTheSwitchOffLeaveTheRightClickAlone() throws IOException {
        run("op Steve", "drill give Steve DRILL_I", "drill give Steve SMELTER");
        // A standing right-click changes nothing and prints nothing.
        assertEquals("> use Steve stand\n", run("use Steve stand"));
        // Slot 1 holds the Smelter tool, which has no area type, so sneaking does nothing.
        server.getServer().getPlayer("Steve").getInventory().setHeldItemSlot(1);
        assertEquals("> use Steve sneak\n", run("use Steve sneak"));
        server.getServer().getPlayer("Steve").getInventory().setHeldItemSlot(0);
        editConfig("shift-rmb-toggle: true", "shift-rmb-toggle: false");
        // With shift-rmb-toggle false, a sneaking right-click is ignored as well.
        assertEquals("> use Steve sneak\n", run("use Steve sneak"));
        // Area mining is still on after all three right-clicks, so the first toggle disables it.
        assertTrue(run("Steve: drill toggle").contains("Area mining disabled."));
    }
}
