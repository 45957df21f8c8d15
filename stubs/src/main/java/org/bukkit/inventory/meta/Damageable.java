package org.bukkit.inventory.meta;

/** Stand-in for Bukkit's Damageable meta: the damage an item has taken. */
public interface Damageable {

    int getDamage();

    void setDamage(int damage);
}
