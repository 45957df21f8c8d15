/*
 * Drives the plugin through console command lines: a player is opped and equipped, blocks are
 * filled, one block is broken on a given face, and the printed output is read back. Each block
 * turned to air prints a line, and broken parses these lines into a sorted set of "x y z" strings
 * that is compared with box sets. Drops, exp and sounds are checked by counting or matching their
 * printed lines, and editConfig changes settings before the commands run.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

/** Breaking blocks with drill tools: area mining, auto-smelt, magnet, durability and regions. */
class MiningTest extends ConsoleTestBase {

    /**
     * Captures the three coordinates of each block that ended as AIR, allowing negative values, as
     * one "x y z" string.
     */
    private static final Pattern BROKEN = Pattern.compile("block (-?\\d+ -?\\d+ -?\\d+) \\w+ -> AIR");

    /** The blocks that a break turned to air. */
    private static Set<String> broken(String out) {
        Set<String> blocks = new TreeSet<>();
        Matcher m = BROKEN.matcher(out);
        while (m.find()) {
            blocks.add(m.group(1));
        }
        return blocks;
    }

    /**
     * Every block of the box with both corners included, in the string form broken yields; an axis
     * whose minimum exceeds its maximum adds nothing, and box(-1, 62, 2, 1, 64, 2) gives 3 by 3 by
     * 1 = 9 entries.
     */
    private static Set<String> box(int x1, int y1, int z1, int x2, int y2, int z2) {
        Set<String> blocks = new TreeSet<>();
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    blocks.add(x + " " + y + " " + z);
                }
            }
        }
        return blocks;
    }

    private static int count(String out, String text) {
        // Counts literal occurrences: the limit -1 keeps trailing empty pieces, so "aXbX" split on
        // X gives [a, b, ""] and 3 - 1 = 2, where dropping the last piece would miss a match.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void areaMiningBreaksTheFacePatternWithDropsExpAndOneDamageABlock() throws IOException {
        // With unbreaking ignored each block costs exactly one durability, so the nine broken
        // blocks give damage 9.
        editConfig("respect-unbreaking: true", "respect-unbreaking: false");
        run("op Steve", "drill give Steve DRILL_I", "fill -3 60 2 3 66 5 DIAMOND_ORE");
        // A DRILL_I hit on the north face of 0 63 2 clears the 3 by 3 square in x and y around it,
        // one block deep.
        String out = run("break Steve 0 63 2 north");
        assertEquals(box(-1, 62, 2, 1, 64, 2), broken(out));
        assertTrue(out.contains("BlockBreakEvent cancelled"));
        assertEquals(9, count(out, "drop DIAMOND_ORE x1 at "));
        assertTrue(out.contains("drop DIAMOND_ORE x1 at 1.50 64.50 2.50 velocity 0.00 0.00 0.00"));
        Matcher exp = Pattern.compile("exp (\\d+) at 0.50 63.50 2.50").matcher(out);
        assertTrue(exp.find(), out);
        // The exp of all nine blocks spawns once at the hit block's centre; 27 and 63 are nine
        // times 3 and nine times 7.
        assertTrue(Integer.parseInt(exp.group(1)) >= 27 && Integer.parseInt(exp.group(1)) <= 63);
        assertTrue(out.contains("[Steve sound] BLOCK_STONE_BREAK 1.0"));
        assertTrue(run("inv Steve").contains("damage 9"));
    }

    @Test
    void theHitFacePicksThePlaneAndTheDepthRunsAwayFromIt() {
        run("op Steve", "drill give Steve MEGA_DRILL", "fill -10 50 -10 10 70 10 STONE");
        // MEGA_DRILL clears 5 by 5 across the hit face and two layers deep away from it: the top
        // face of 0 63 0 takes y 63 and 62, the bottom face of 0 55 0 takes 55 and 56, and the
        // other faces follow suit.
        assertEquals(box(-2, 62, -2, 2, 63, 2), broken(run("break Steve 0 63 0 up")));
        assertEquals(box(-2, 55, -2, 2, 56, 2), broken(run("break Steve 0 55 0 down")));
        assertEquals(box(4, 58, -7, 5, 62, -3), broken(run("break Steve 5 60 -5 east")));
        assertEquals(box(-5, 58, 3, -4, 62, 7), broken(run("break Steve -5 60 5 west")));
        assertEquals(box(-7, 66, 6, -3, 70, 7), broken(run("break Steve -5 68 7 south")));
    }

    @Test
    void eachToolFamilyBreaksOnlyItsOwnMaterials() {
        // The second fill turns the top row into dirt, so the drill takes only the six stone
        // blocks below it.
        run("op Steve", "drill give Steve DRILL_I", "fill -1 62 2 1 64 2 STONE", "fill -1 64 2 1 64 2 DIRT");
        String out = run("break Steve 0 63 2 north");
        assertEquals(box(-1, 62, 2, 1, 63, 2), broken(out));
        // A drill on dirt leaves area mining to the server: one plain break.
        out = run("break Steve 0 64 2 north");
        assertEquals(Set.of("0 64 2"), broken(out));
        assertFalse(out.contains("cancelled"));
        assertTrue(out.contains("drop DIRT x1 at 0.50 64.50 2.50"));

        // The test relies on gives filling the hotbar in order: drill in slot 0, excavator in 1,
        // lumberjack tool in 2.
        run("drill give Steve EXCAVATOR_I", "drill give Steve LUMBERJACK_I", "fill -1 62 5 1 64 5 GRAVEL", "fill -1 64 5 1 64 5 OAK_PLANKS");
        assertEquals(box(-1, 62, 5, 1, 63, 5), broken(runHolding(1, "break Steve 0 63 5 north")));

        // Logs fill z 8, then row 62 becomes stone and 1 63 8 planks; the expected box keeps that
        // plank, so the axe breaks planks and logs but not stone.
        run("fill -1 62 8 1 64 8 OAK_LOG", "fill -1 62 8 1 62 8 STONE", "fill 1 63 8 1 63 8 OAK_PLANKS");
        assertEquals(box(-1, 63, 8, 1, 64, 8), broken(runHolding(2, "break Steve 0 63 8 north")));
    }

    /** Holds the given hotbar slot, then runs the lines. */
    private String runHolding(int slot, String... lines) {
        server.getServer().getPlayer("Steve").getInventory().setHeldItemSlot(slot);
        return run(lines);
    }

    @Test
    void theBlockFilterBlacklistIsLeftStanding() throws IOException {
        // Replaces the SPAWNER entry of the blacklist with DIAMOND_ORE and a name that is no
        // block, which must not stop the other entry from applying.
        editConfig("    - SPAWNER", "    - DIAMOND_ORE\n    - NOT_A_BLOCK");
        run("op Steve", "drill give Steve DRILL_I", "fill -1 62 2 1 64 2 STONE", "fill 1 64 2 1 64 2 DIAMOND_ORE");
        Set<String> expected = box(-1, 62, 2, 1, 64, 2);
        expected.remove("1 64 2");
        assertEquals(expected, broken(run("break Steve 0 63 2 north")));
    }

    @Test
    void autoSmeltSmeltsAreaDropsWithTheirExp() {
        run("op Steve", "drill give Steve DRILL_I", "Steve: drill enchant SMELTER", "fill -1 62 2 1 64 2 GOLD_ORE");
        String out = run("break Steve 0 63 2 north");
        assertEquals(9, count(out, "drop GOLD_INGOT x1 at "));
        assertFalse(out.contains("drop GOLD_ORE"));
        assertTrue(out.contains("exp 9 at 0.50 63.50 2.50"));
    }

    @Test
    void magnetPullsDropsTowardThePlayerAndSpawnsExpAtThePlayer() {
        run("op Steve", "drill give Steve DRILL_I", "Steve: drill enchant MAGNET", "fill -1 62 2 1 64 2 DIAMOND_ORE");
        String out = run("break Steve 0 63 2 north");
        // From 0.5 63.5 2.5 toward the player's 0.5 64.9 0.5: distance 2.44, speed 0.72.
        assertTrue(out.contains("drop DIAMOND_ORE x1 at 0.50 63.50 2.50 velocity 0.00 0.41 -0.59"), out);
        assertEquals(9, count(out, "drop DIAMOND_ORE"));
        // Magnet spawns exp at the player's position, 0.5 64 0.5 where players join, not at the
        // block.
        assertTrue(out.matches("(?s).*exp \\d+ at 0.50 64.00 0.50.*"));
    }

    @Test
    void aBlockBrokenWithAreaMiningOffKeepsSmeltAndMagnetButLeavesRemovalToTheServer() {
        run("op Steve", "drill give Steve DRILL_I", "Steve: drill enchant SMELTER", "Steve: drill enchant MAGNET",
                "Steve: drill toggle", "fill -1 62 2 1 64 2 GOLD_ORE");
        String out = run("break Steve 0 63 2 north");
        assertEquals(Set.of("0 63 2"), broken(out));
        assertFalse(out.contains("cancelled"));
        // The single block still smelts and is pulled toward the player with the same velocity as
        // in the magnet test.
        assertTrue(out.contains("drop GOLD_INGOT x1 at 0.50 63.50 2.50 velocity 0.00 0.41 -0.59"), out);
        assertEquals(1, count(out, "drop "));
        assertTrue(out.contains("exp 1 at 0.50 64.00 0.50"));
    }

    @Test
    void creativeModeIsLeftToTheServer() {
        run("op Steve", "drill give Steve DRILL_I", "fill -1 62 2 1 64 2 STONE");
        server.getServer().getPlayer("Steve").setGameMode(GameMode.CREATIVE);
        assertEquals(Set.of("0 63 2"), broken(run("break Steve 0 63 2 north")));
    }

    @Test
    void durabilityProtectionStopsDrillHandlingOfANearlyBrokenTool() {
        // The netherite pickaxe has max durability 2031, so damage 2026 leaves 5 points, already
        // low enough to pause area mining and leave an unsmelted plain break.
        run("op Steve", "drill give Steve DRILL_I", "Steve: drill enchant SMELTER", "fill -1 62 2 1 64 2 IRON_ORE", "damage Steve 2026");
        String out = run("break Steve 0 63 2 north");
        assertTrue(out.contains("[Steve] [Drill] Your tool is about to break! Area mining is paused."));
        assertEquals(Set.of("0 63 2"), broken(out));
        assertTrue(out.contains("drop IRON_ORE x1"));
        // Three above the threshold: the pattern stops once the blocks broken could cost those three.
        run("fill -1 62 2 1 64 2 STONE", "damage Steve 2023");
        out = run("break Steve 0 63 2 north");
        // Damage 2023 leaves room for three blocks: only the x = -1 column breaks before the
        // pause, so the pattern starts there.
        assertEquals(box(-1, 62, 2, -1, 64, 2), broken(out));
        assertTrue(out.contains("Your tool is about to break!"));
    }

    @Test
    void theToolBreaksWhenAreaDamageReachesItsMaxDurability() throws IOException {
        // With protection and unbreaking off, damage 2025 leaves 6 points and the nine-block
        // pattern uses them all, so the tool breaks.
        editConfig("protect-tool-breaking: true", "protect-tool-breaking: false");
        editConfig("respect-unbreaking: true", "respect-unbreaking: false");
        run("op Steve", "drill give Steve DRILL_I", "fill -1 62 2 1 64 2 STONE", "damage Steve 2025");
        assertTrue(run("break Steve 0 63 2 north").contains("[Steve sound] ENTITY_ITEM_BREAK 1.0"));
        assertTrue(run("inv Steve").contains("(empty)"));
    }

    @Test
    void worldGuardRegionsCancelTheBreakAndAreAudited() throws IOException {
        // Alex is not an operator; the stone spans x 8 to 14 while the region starts at x 10.
        run("join Alex", "drill give Alex DRILL_I", "region 10 60 10 14 66 14", "fill 8 60 10 14 66 14 STONE");
        String out = run("break Alex 12 63 10 north");
        assertTrue(out.contains("[Alex] [Drill] You cannot use drills in this protected area."));
        assertTrue(out.contains("BlockBreakEvent cancelled"));
        assertEquals(Set.of(), broken(out));
        assertTrue(read("audit.log").contains("[VIOLATION] Alex at world 12 63 10: WorldGuard protected area"));
        // Outside the region, the pattern skips the blocks inside it.
        assertEquals(box(8, 62, 10, 9, 64, 10), broken(run("break Alex 9 63 10 north")));
        // An operator bypasses the region.
        run("op Alex");
        assertEquals(box(11, 62, 10, 13, 64, 10), broken(run("break Alex 12 63 10 north")));
    }
}
