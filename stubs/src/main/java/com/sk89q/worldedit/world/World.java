package com.sk89q.worldedit.world;

/** Stand-in for WorldEdit's World: a world by name. */
public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
