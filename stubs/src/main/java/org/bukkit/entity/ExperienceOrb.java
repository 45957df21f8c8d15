package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for Bukkit's ExperienceOrb: an amount of experience lying in the world. */
public class ExperienceOrb extends Entity {

    private int experience;

    public ExperienceOrb(Location location) {
        super(UUID.randomUUID(), location);
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int value) {
        this.experience = value;
    }
}
