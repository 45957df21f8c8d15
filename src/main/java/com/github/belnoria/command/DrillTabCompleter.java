/*
 * Suggests completions for each argument position of /drill. The first argument is matched against
 * the subcommand list. Later positions are chosen by the lower-cased subcommand and the argument
 * count, drawing on drill type names, online player names, the three toggle modes or the
 * applicable tool materials of a type. Every list goes through filter, so suggestions keep their
 * own case while matching ignores it. Any position no branch handles gets an empty list.
 */
package com.github.belnoria.command;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Tab completion for /drill. Argument positions follow DrillCommand: enchant and book take
 * <type> [player], disenchant [player], give <player> <type> [material].
 */
public class DrillTabCompleter implements TabCompleter {

    /**
     * The order here is the order players see, because filter keeps the input order; the test
     * expects exactly this sequence for an empty first argument.
     */
    private static final List<String> SUBCOMMANDS = List.of("help", "enchant", "disenchant", "book", "give", "gui", "menu", "toggle", "reload");
    private static final List<String> TOGGLE_MODES = List.of("drill", "smelt", "magnet");

    private final BelnoRia plugin;

    public DrillTabCompleter(BelnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            // Example: "drill en" gives args ["en"], and only "enchant" starts with "en".
            return filter(SUBCOMMANDS, args[0]);
        }

        // Lower-casing lets "ENCHANT" take the same branch as "enchant"; the argument being
        // completed is matched case-insensitively by filter instead.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "enchant":
            case "book":
                if (args.length == 2) return filter(typeNames(), args[1]);
                if (args.length == 3) return filter(playerNames(), args[2]);
                break;
            case "disenchant":
                if (args.length == 2) return filter(playerNames(), args[1]);
                break;
            case "give":
                if (args.length == 2) return filter(playerNames(), args[1]);
                if (args.length == 3) return filter(typeNames(), args[2]);
                if (args.length == 4) {
                    try {
                        // Upper-casing lets "mega_drill" resolve like "MEGA_DRILL". An unknown
                        // name such as "NOPE" makes valueOf throw IllegalArgumentException, which
                        // is caught below so that no materials are offered.
                        DrillType type = DrillType.valueOf(args[2].toUpperCase());
                        List<String> tools = new ArrayList<>();
                        for (Material material : type.getApplicableTools()) {
                            tools.add(material.name());
                        }
                        // The tool set has no fixed order, so the names are sorted.
                        Collections.sort(tools);
                        return filter(tools, args[3]);
                    } catch (IllegalArgumentException e) {
                        return Collections.emptyList();
                    }
                }
                break;
            case "toggle":
                if (args.length == 2) return filter(TOGGLE_MODES, args[1]);
                break;
            default:
                break;
        }
        return Collections.emptyList();
    }

    /**
     * Enum constant names in declaration order, which is why "dr" completes to "DRILL_I, DRILL_II"
     * in that order.
     */
    private List<String> typeNames() {
        List<String> names = new ArrayList<>();
        for (DrillType type : DrillType.values()) {
            names.add(type.name());
        }
        return names;
    }

    /**
     * Built fresh on each call, so players who have just joined or left are reflected; the order
     * follows getOnlinePlayers.
     */
    private List<String> playerNames() {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            names.add(player.getName());
        }
        return names;
    }

    /**
     * Keeps the options that start with what has been typed, ignoring case.
     */
    private List<String> filter(List<String> options, String typed) {
        // An empty typed string gives an empty prefix, which every option starts with, so "drill "
        // lists all subcommands.
        String prefix = typed.toLowerCase();
        List<String> result = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(prefix)) {
                result.add(option);
            }
        }
        return result;
    }
}
