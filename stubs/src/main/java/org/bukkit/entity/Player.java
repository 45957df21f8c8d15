package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.RayTraceResult;

/**
 * Stand-in for Bukkit's Player. What reaches the player (messages, sounds, inventories opened and
 * closed) is printed by the stand-in server. An operator has every permission; anyone else has the
 * ones that plugins declare as given by default. The block being looked at is set by the server.
 */
public class Player extends HumanEntity implements CommandSender {

    private final String name;
    private final Spigot spigot = new Spigot();
    private boolean op;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Block targetBlock;
    private BlockFace targetFace;

    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || Bukkit.getPluginManager().isGrantedByDefault(permission);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + name + " sound] " + sound + " " + pitch);
    }

    @Override
    public void openInventory(Inventory inventory) {
        super.openInventory(inventory);
        Bukkit.getServer().print("[" + name + " opens] " + ChatColor.stripColor(inventory.getTitle()));
    }

    @Override
    public void closeInventory() {
        if (getOpenInventory() != null) {
            super.closeInventory();
            Bukkit.getServer().print("[" + name + " closes]");
        }
    }

    /** Makes the player look at a face of a block. */
    public void setTarget(Block block, BlockFace face) {
        this.targetBlock = block;
        this.targetFace = face;
    }

    public RayTraceResult rayTraceBlocks(double maxDistance) {
        return targetBlock == null ? null : new RayTraceResult(targetBlock, targetFace);
    }

    /** The air block in front of the face looked at, then the block looked at. */
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        return targetBlock == null ? List.of() : List.of(targetBlock.getRelative(targetFace), targetBlock);
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Stand-in for Player.Spigot: chat components, the action bar among them. */
    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = ChatColor.stripColor(BaseComponent.toPlainText(components));
            Bukkit.getServer().print("[" + name + (position == ChatMessageType.ACTION_BAR ? " action bar] " : "] ") + text);
        }
    }
}
