/*
 * Rolls the experience a mined block gives, matching substrings of the material name so deepslate
 * variants share a branch with their plain ores.
 */
package com.github.belnoria.util;

import java.util.Random;

import org.bukkit.Material;

public final class XpUtil {

    private static final Random RANDOM = new Random();

    private XpUtil() {}

    public static int getBlockXp(Material material) {
        if (material == null) return 0;
        String name = material.name();

        // Checks run in order and the first match wins. nextInt(n) yields 0 to n−1, so the ranges
        // are: coal 0–2, diamond/emerald 3–7, lapis 2–5, redstone 1–5, quartz 2–5, nether gold
        // 0–1, spawner 15–43. Anything else gives 0.
        if (name.contains("COAL_ORE"))          return RANDOM.nextInt(3);
        if (name.contains("DIAMOND_ORE") ||
            name.contains("EMERALD_ORE"))        return 3 + RANDOM.nextInt(5);
        if (name.contains("LAPIS_ORE"))          return 2 + RANDOM.nextInt(4);
        if (name.contains("REDSTONE_ORE"))       return 1 + RANDOM.nextInt(5);
        if (name.contains("NETHER_QUARTZ_ORE"))  return 2 + RANDOM.nextInt(4);
        if (name.contains("NETHER_GOLD_ORE"))    return RANDOM.nextInt(2);
        if (name.contains("SPAWNER"))            return 15 + RANDOM.nextInt(29);
        return 0;
    }
}
