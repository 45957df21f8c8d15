/*
 * Handles the drill command. It routes the first argument, in any case, to subcommands that
 * enchant or strip the held tool, hand out enchanted books or ready-made drill items, open the
 * settings menu, toggle the drill, smelt or magnet modes on the held tool, or reload the plugin.
 * The admin subcommands each check their own permission, resolve a target player, parse the type
 * name against the DrillType enum, delegate the item work to the drill manager and record the
 * action with the audit logger. Missing or unknown subcommands print the help lines, and onCommand
 * returns true on every path, so the server never adds its own usage text.
 */
package com.github.belnoria.command;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.gui.DrillSettingsGui;
import com.github.belnoria.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class DrillCommand implements CommandExecutor {

    private final BelnoRia plugin;

    public DrillCommand(BelnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        // Lowercased once so that the switch matches any spelling, e.g. "ENCHANT" or "Enchant".
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "enchant":
                handleEnchant(sender, args);
                break;
            case "disenchant":
                handleDisenchant(sender, args);
                break;
            case "book":
                handleBook(sender, args);
                break;
            case "give":
                handleGive(sender, args);
                break;
            // "gui" and "menu" are aliases, and either the drill.gui or the drill.use permission
            // is enough to open the menu.
            case "gui":
            case "menu":
                if (sender instanceof Player player) {
                    if (player.hasPermission("drill.gui") || player.hasPermission("drill.use")) {
                        DrillSettingsGui.open(plugin, player);
                    } else {
                        sender.sendMessage(plugin.getMessage("no-permission"));
                    }
                } else {
                    sender.sendMessage(plugin.getMessage("player-only"));
                }
                break;
            case "toggle":
                if (sender instanceof Player player) {
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    // Toggling is refused when getEnchantments reports nothing on the held item,
                    // so a plain tool is never marked.
                    if (plugin.getDrillManager().getEnchantments(hand).isEmpty()) {
                        player.sendMessage(plugin.getMessage("no-drill-in-hand"));
                        return true;
                    }

                    // The mode defaults to "drill". "smelt" or "smelter" and "magnet" pick the
                    // other switches, and any other word falls through to the main drill toggle;
                    // e.g. "/drill toggle foo" flips the drill state. Each toggle returns the new
                    // state, which chooses the message.
                    String mode = args.length >= 2 ? args[1].toLowerCase() : "drill";
                    if (mode.equals("smelt") || mode.equals("smelter")) {
                        boolean newState = plugin.getDrillManager().toggleSmelterActive(hand);
                        player.sendMessage(ColorUtil.colorize("&6Auto-Smelt: " + (newState ? "&aENABLED" : "&cDISABLED")));
                    } else if (mode.equals("magnet")) {
                        boolean newState = plugin.getDrillManager().toggleMagnetActive(hand);
                        player.sendMessage(ColorUtil.colorize("&bMagnet Mode: " + (newState ? "&aENABLED" : "&cDISABLED")));
                    } else {
                        boolean newState = plugin.getDrillManager().toggleDrillActive(hand);
                        player.sendMessage(newState ? plugin.getMessage("toggle-enabled") : plugin.getMessage("toggle-disabled"));
                    }
                } else {
                    sender.sendMessage(plugin.getMessage("player-only"));
                }
                break;
            case "reload":
                if (!sender.hasPermission("drill.admin.reload")) {
                    sender.sendMessage(plugin.getMessage("no-permission"));
                    return true;
                }
                // The reload is timed in milliseconds, and the elapsed value replaces {time} in
                // the reply.
                long start = System.currentTimeMillis();
                plugin.reloadPluginConfig();
                long elapsed = System.currentTimeMillis() - start;
                sender.sendMessage(plugin.getMessage("config-reloaded").replace("{time}", String.valueOf(elapsed)));
                // The language is read after the reload, so the log names the newly loaded
                // language.
                plugin.getAuditLogger().logAdmin(sender.getName(), "Reloaded plugin configuration and language (" + plugin.getLanguageManager().getCurrentLanguage() + ")");
                break;
            default:
                sendHelp(sender);
        }

        return true;
    }

    /**
     * Expects "enchant <type> [player]". The target is resolved before the argument count is
     * checked, so a console that sends just "enchant" is told player-only rather than shown the
     * usage.
     */
    private void handleEnchant(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.enchant")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        // The sender is the default target when it is a player. A third argument names another
        // online player instead, and an unknown name ends the command with player-not-found.
        Player target = sender instanceof Player ? (Player) sender : null;
        if (args.length >= 3) {
            target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[2]));
                return;
            }
        }

        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(ColorUtil.colorize("&cUsage: /drill enchant <type> [player]"));
            sender.sendMessage(ColorUtil.colorize("&7Types: &eDRILL_I, DRILL_II, MEGA_DRILL, EXCAVATOR_I/II, LUMBERJACK_I/II, SMELTER, MAGNET"));
            return;
        }

        DrillType type;
        try {
            // Upper-casing lets "drill_ii" match DRILL_II. Names that are not enum constants make
            // valueOf throw, and that is reported as unknown-type.
            type = DrillType.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(plugin.getMessage("unknown-type"));
            return;
        }

        ItemStack handItem = target.getInventory().getItemInMainHand();
        // An empty main hand shows up as AIR.
        if (handItem == null || handItem.getType() == Material.AIR) {
            sender.sendMessage(plugin.getMessage("no-drill-in-hand"));
            return;
        }

        // The type decides which tool materials it accepts; any other tool is rejected before
        // anything is applied.
        if (!type.isApplicable(handItem.getType())) {
            sender.sendMessage(plugin.getMessage("not-applicable-tool"));
            return;
        }

        plugin.getDrillManager().applyEnchantment(handItem, type);
        String enchantName = plugin.getDrillManager().getEnchantmentDisplayName(type);
        target.sendMessage(plugin.getMessage("enchant-success").replace("{enchant}", enchantName));
        // The sender gets a second copy naming the target only when the two are different objects.
        if (sender != target) {
            sender.sendMessage(plugin.getMessage("enchant-success").replace("{enchant}", enchantName) + " -> " + target.getName());
        }

        plugin.getAuditLogger().logAdmin(sender.getName(), "Enchanted " + target.getName() + "'s tool with " + type.name());
    }

    /**
     * Expects "disenchant [player]", so the player name is args[1] here, not args[2] as in enchant
     * and book.
     */
    private void handleDisenchant(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.disenchant")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        Player target = sender instanceof Player ? (Player) sender : null;
        if (args.length >= 2) {
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[1]));
                return;
            }
        }

        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return;
        }

        ItemStack handItem = target.getInventory().getItemInMainHand();
        if (handItem == null || handItem.getType() == Material.AIR) {
            sender.sendMessage(plugin.getMessage("no-drill-in-hand"));
            return;
        }

        // Every custom drill enchantment is removed at once; there is no way to choose a single
        // type.
        plugin.getDrillManager().removeAllEnchantments(handItem);
        target.sendMessage(plugin.getMessage("disenchant-success"));
        if (sender != target) {
            sender.sendMessage(plugin.getMessage("disenchant-success") + " (" + target.getName() + ")");
        }

        plugin.getAuditLogger().logAdmin(sender.getName(), "Removed all custom drill enchants from " + target.getName() + "'s tool");
    }

    /**
     * Unlike enchant, the type is parsed before the target is resolved, so a bad type name is
     * reported even from the console.
     */
    private void handleBook(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.book")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(ColorUtil.colorize("&cUsage: /drill book <type> [player]"));
            sender.sendMessage(ColorUtil.colorize("&7Types: &eDRILL_I, DRILL_II, MEGA_DRILL, EXCAVATOR_I/II, LUMBERJACK_I/II, SMELTER, MAGNET"));
            return;
        }

        DrillType type;
        try {
            type = DrillType.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(plugin.getMessage("unknown-type"));
            return;
        }

        Player target = sender instanceof Player ? (Player) sender : null;
        if (args.length >= 3) {
            target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[2]));
                return;
            }
        }

        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return;
        }

        ItemStack book = plugin.getDrillManager().createEnchantedBook(type);
        // Handed over through giveOrDrop, so a full inventory drops the book on the ground instead
        // of losing it.
        giveOrDrop(target, book);

        String enchantName = plugin.getDrillManager().getEnchantmentDisplayName(type);
        sender.sendMessage(plugin.getMessage("book-success-sender").replace("{enchant}", enchantName).replace("{player}", target.getName()));
        target.sendMessage(plugin.getMessage("book-success-receiver").replace("{enchant}", enchantName));

        plugin.getAuditLogger().logAdmin(sender.getName(), "Gave Enchanted Book " + type.name() + " to " + target.getName());
    }

    /**
     * Expects "give <player> <type> [material]". The player and type are required, the material is
     * optional.
     */
    private void handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("drill.admin.give")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        if (args.length < 3) {
            sender.sendMessage(ColorUtil.colorize("&cUsage: /drill give <player> <type> [material]"));
            sender.sendMessage(ColorUtil.colorize("&7Types: &eDRILL_I, DRILL_II, MEGA_DRILL, EXCAVATOR_I/II, LUMBERJACK_I/II, SMELTER, MAGNET"));
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getMessage("player-not-found").replace("{player}", args[1]));
            return;
        }

        DrillType type;
        try {
            type = DrillType.valueOf(args[2].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(plugin.getMessage("unknown-type"));
            return;
        }

        // An unknown material name is ignored and ends up replaced by the default below.
        Material material = null;
        if (args.length >= 4) {
            try {
                material = Material.valueOf(args[3].toUpperCase());
            } catch (IllegalArgumentException ignored) {}
        }

        // The default is used when the material is missing, unknown or rejected by the type; e.g.
        // a LUMBERJACK_I given with a material it rejects becomes a NETHERITE_AXE. The switch
        // lists every DrillType constant and has no default branch, so adding a constant stops it
        // compiling until that constant is mapped here.
        if (material == null || !type.isApplicable(material)) {
            // Default material based on type
            material = switch (type) {
                case DRILL_I, DRILL_II, MEGA_DRILL, SMELTER, MAGNET -> Material.NETHERITE_PICKAXE;
                case EXCAVATOR_I, EXCAVATOR_II -> Material.NETHERITE_SHOVEL;
                case LUMBERJACK_I, LUMBERJACK_II -> Material.NETHERITE_AXE;
            };
        }

        ItemStack drillItem = plugin.getDrillManager().createDrillItem(type, material);
        giveOrDrop(target, drillItem);

        sender.sendMessage(plugin.getMessage("give-success-sender").replace("{type}", type.name()).replace("{player}", target.getName()));
        // The receiver sees the type's default display name after colour codes are applied, while
        // the sender sees the enum name.
        target.sendMessage(plugin.getMessage("give-success-receiver").replace("{name}", ColorUtil.colorize(type.getDefaultDisplayName())));

        plugin.getAuditLogger().logAdmin(sender.getName(), "Gave " + type.name() + " (" + material.name() + ") to player " + target.getName());
    }

    /**
     * Puts the item in the player's inventory. What does not fit drops at the player's feet.
     */
    private void giveOrDrop(Player target, ItemStack item) {
        // addItem returns the stacks that did not fit, and the map is empty when everything fit.
        // Each leftover is dropped naturally at the player's location.
        for (ItemStack left : target.getInventory().addItem(item).values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), left);
        }
    }

    private void sendHelp(CommandSender sender) {
        // The header and the seven command lines are sent in this fixed order; the header goes
        // through getMessage and the other lines through getRawMessage.
        sender.sendMessage(plugin.getMessage("help-header"));
        sender.sendMessage(plugin.getRawMessage("help-enchant"));
        sender.sendMessage(plugin.getRawMessage("help-disenchant"));
        sender.sendMessage(plugin.getRawMessage("help-book"));
        sender.sendMessage(plugin.getRawMessage("help-give"));
        sender.sendMessage(plugin.getRawMessage("help-gui"));
        sender.sendMessage(plugin.getRawMessage("help-toggle"));
        sender.sendMessage(plugin.getRawMessage("help-reload"));
    }
}
