/*
 * Decides whether a player may break a block at a location by asking WorldGuard. checkHook stores
 * whether the integration is usable in hooked, and canBreak reads that flag, so checkHook has to
 * be called again for later config or plugin changes to be seen. While not hooked, every break is
 * allowed.
 */
package com.github.belnoria.integration;

import com.github.belnoria.BelnoRia;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldGuardHook {

    private final BelnoRia plugin;
    /**
     * Cached result of checkHook, which the constructor runs immediately.
     */
    private boolean hooked = false;

    public WorldGuardHook(BelnoRia plugin) {
        this.plugin = plugin;
        checkHook();
    }

    public void checkHook() {
        // A missing config key counts as enabled.
        if (!plugin.getConfig().getBoolean("worldguard.enabled", true)) {
            hooked = false;
            return;
        }
        Plugin wgPlugin = Bukkit.getPluginManager().getPlugin("WorldGuard");
        // A WorldGuard plugin that is installed but disabled counts as not hooked.
        hooked = wgPlugin != null && wgPlugin.isEnabled();
    }

    public boolean isHooked() {
        return hooked;
    }

    /**
     * Проверить разрешение на ломание блока через WorldGuard.
     * @param player Игрок
     * @param location Расположение блока
     * @return true если сломать можно, false если запрещено
     */
    public boolean canBreak(Player player, Location location) {
        // Lets the break go ahead when the integration is off or the location has no world.
        if (!hooked || location == null || location.getWorld() == null) return true;
        // Permission bypasses are checked before any WorldGuard call.
        if (player.hasPermission("drill.admin.bypass") || player.hasPermission("worldguard.region.bypass.*")) {
            return true;
        }

        // Catching Throwable also catches Errors such as NoClassDefFoundError raised by the
        // WorldGuard API calls.
        try {
            World wgWorld = BukkitAdapter.adapt(location.getWorld());
            com.sk89q.worldedit.util.Location wgLoc = BukkitAdapter.adapt(location);
            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);

            // Bypass WorldGuard for players the session manager marks as bypassing
            if (WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(localPlayer, wgWorld)) {
                return true;
            }

            RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
            // Checks the build permission together with the BLOCK_BREAK flag at that point.
            return query.testBuild(wgLoc, localPlayer, Flags.BLOCK_BREAK);
        } catch (Throwable t) {
            // Log warning on error and deny the break
            plugin.getLogger().warning("Error evaluating WorldGuard permissions at " + location + ": " + t.getMessage());
            return false;
        }
    }

    public boolean canBreak(Player player, Block block) {
        // A null block is allowed; otherwise the check runs on the block's location.
        if (block == null) return true;
        return canBreak(player, block.getLocation());
    }
}
