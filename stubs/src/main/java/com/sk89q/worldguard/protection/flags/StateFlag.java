package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's StateFlag: a named allow/deny flag. */
public class StateFlag {

    private final String name;

    public StateFlag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
