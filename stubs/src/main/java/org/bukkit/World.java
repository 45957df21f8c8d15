package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's World: keeps its blocks (air until set) and the entities spawned in it,
 * and notes each block change so the stand-in server can print it. No physics; particles are not
 * rendered.
 */
public class World {

    private final String name;
    private final Map<Block, Material> blocks = new HashMap<>();
    private final List<String> changes = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(new Block(this, x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        Material old = blocks.put(new Block(this, x, y, z), type);
        if (old == null) {
            old = Material.AIR;
        }
        if (old != type) {
            changes.add(x + " " + y + " " + z + " " + old + " -> " + type);
        }
    }

    /** The block changes noted since the last call, which clears them. */
    public List<String> takeChanges() {
        List<String> taken = new ArrayList<>(changes);
        changes.clear();
        return taken;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location.clone(), item);
        entities.add(entity);
        return entity;
    }

    /** Drops at the centre of the block the location lies in. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return dropItem(new Location(this, location.getBlockX() + 0.5, location.getBlockY() + 0.5, location.getBlockZ() + 0.5), item);
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        if (clazz != ExperienceOrb.class) {
            throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName());
        }
        T entity = clazz.cast(new ExperienceOrb(location.clone()));
        entities.add(entity);
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
    }

    /** Heard by each player of this world within 16 blocks. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Location at = player.getLocation();
            if (at.getWorld() == this && at.toVector().subtract(location.toVector()).length() <= 16) {
                player.playSound(location, sound, volume, pitch);
            }
        }
    }
}
