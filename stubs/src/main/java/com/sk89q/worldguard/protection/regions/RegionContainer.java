package com.sk89q.worldguard.protection.regions;

/** Stand-in for WorldGuard's RegionContainer: makes region queries. */
public class RegionContainer {

    public RegionQuery createQuery() {
        return new RegionQuery();
    }
}
