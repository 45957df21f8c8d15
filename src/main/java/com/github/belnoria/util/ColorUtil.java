package com.github.belnoria.util;

import org.bukkit.ChatColor;

/**
 * Translates '&' colour codes into Minecraft's section-sign codes.
 */
public final class ColorUtil {

    private ColorUtil() {}

    public static String colorize(String text) {
        // Null is passed through, so callers may colorize optional config values.
        if (text == null) return null;
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
