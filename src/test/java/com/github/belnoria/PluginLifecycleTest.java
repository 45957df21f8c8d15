/*
 * Checks the plugin's start and stop, reload and language messages through the base class's
 * console server, reading the files the plugin writes under its data folder. Some tests change a
 * file and then restart or reload, so that the new contents are read.
 */
package com.github.belnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Start and stop, reload, the language file and the audit log. */
class PluginLifecycleTest extends ConsoleTestBase {

    @Test
    void startSavesTheDefaultsHooksWorldGuardAndRegistersTheCommand() throws IOException {
        // startup holds the console output of the start done before the test; start() fills it
        // again, as the next test shows.
        String out = startup;
        assertTrue(out.contains("[DrillEnchant] Enabling DrillEnchant v1.0.0\n"));
        assertTrue(out.contains("[DrillEnchant] Successfully hooked into WorldGuard! Region protection active.\n"));
        assertTrue(out.contains("[DrillEnchant] DrillEnchant enabled successfully in "));
        assertTrue(read("config.yml").contains("dungeon-loot:"));
        assertTrue(read("lang/en.yml").contains("prefix:"));
        assertTrue(read("audit.log").contains("[SYSTEM] DrillEnchant v1.0.0 is starting up (Language: en)..."));
        // Stopping disables the plugin, after which the server reports its command as unknown.
        assertTrue(run("stop").contains("[DrillEnchant] DrillEnchant has been disabled.\n"));
        assertTrue(read("audit.log").contains("[SYSTEM] DrillEnchant plugin disabled."));
        // Once disabled, the command is gone with it.
        assertTrue(run("drill").contains("Unknown command"));
    }

    @Test
    void withWorldGuardHookDisabledInConfigNoRegionChecksRun() throws IOException {
        run("stop");
        // The whole config is replaced by this one setting; startup then prints the same message
        // as when WorldGuard is absent.
        Files.writeString(dataFile("config.yml").toPath(), "worldguard:\n  enabled: false\n");
        start();
        assertTrue(startup.contains("[DrillEnchant] WorldGuard not detected. Region checks disabled."));
    }

    @Test
    void reloadReadsTheConfigAndLanguageAgainAndIsAudited() throws IOException {
        run("op Steve");
        // Swaps the coloured prefix for "<D> " so the reply shows whether reload read the file
        // again.
        Files.writeString(dataFile("lang/en.yml").toPath(), read("lang/en.yml").replace("&8[&6Drill&8] &r", "<D> "));
        String out = run("Steve: drill reload");
        assertTrue(out.matches("(?s).*\\[Steve] <D> Configuration reloaded in \\d+ ms\\..*"), out);
        assertTrue(read("audit.log").contains("[ADMIN] Steve: Reloaded plugin configuration and language (en)"));
        run("join Alex");
        // A non-operator is refused, still with the reloaded prefix.
        assertTrue(run("Alex: drill reload").contains("[Alex] <D> You don't have permission to do that."));
    }

    @Test
    void messagesComeFromTheConfiguredLanguageAndAMissingKeySaysSo() throws IOException {
        Files.createDirectories(dataFile("lang").toPath());
        Files.writeString(dataFile("lang/xx.yml").toPath(), "prefix: '&7[X] '\nhelp-header: '&aHilfe'\n");
        Files.writeString(dataFile("config.yml").toPath(), read("config.yml").replace("language: en", "language: xx"));
        // Lines without a name run as the console, as the [CONSOLE] output shows.
        String out = run("drill reload", "drill");
        assertTrue(out.contains("[CONSOLE] [X] String not found: config-reloaded\n"), out);
        assertTrue(out.contains("[CONSOLE] [X] Hilfe\n"));
        // Help lines come without the prefix, and the console strips only translated codes, so the
        // untranslated &c stays visible.
        assertTrue(out.contains("[CONSOLE] &cString not found: help-enchant\n"));
        assertTrue(read("audit.log").contains("(xx)"));
    }

    @Test
    void auditLogRecordsStartAdminActionsAndStopInOrder() throws IOException {
        run("op Steve", "join Alex", "drill give Steve DRILL_I", "Steve: drill enchant SMELTER",
                "Steve: drill book MAGNET Alex", "Alex: drill disenchant", "Steve: drill disenchant Steve", "stop");
        String[] lines = read("audit.log").split("\n");
        // Six lines: Alex's disenchant and the op and join lines write nothing to the log.
        assertEquals(6, lines.length);
        for (String line : lines) {
            // Each line starts with a bracketed date and time in the digit layout shown.
            assertTrue(line.matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d] .*"), line);
        }
        assertTrue(lines[0].endsWith("[SYSTEM] DrillEnchant v1.0.0 is starting up (Language: en)..."));
        assertTrue(lines[1].endsWith("[ADMIN] CONSOLE: Gave DRILL_I (NETHERITE_PICKAXE) to player Steve"));
        assertTrue(lines[2].endsWith("[ADMIN] Steve: Enchanted Steve's tool with SMELTER"));
        assertTrue(lines[3].endsWith("[ADMIN] Steve: Gave Enchanted Book MAGNET to Alex"));
        assertTrue(lines[4].endsWith("[ADMIN] Steve: Removed all custom drill enchants from Steve's tool"));
        assertTrue(lines[5].endsWith("[SYSTEM] DrillEnchant plugin disabled."));
    }
}
