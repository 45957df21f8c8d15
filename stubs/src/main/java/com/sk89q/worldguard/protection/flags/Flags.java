package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's Flags: the flag the plugin tests. */
public final class Flags {

    public static final StateFlag BLOCK_BREAK = new StateFlag("block-break");

    private Flags() {}
}
