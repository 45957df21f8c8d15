/*
 * Intercepts block breaks made with a tool that carries drill enchantments. When an area
 * enchantment is active, it breaks a pattern of blocks around the struck one itself; otherwise it
 * only reworks the single block's drops. onBlockBreak reads the tool's enchantments and toggles
 * from DrillManager and checks permission, material, durability and WorldGuard. It then either
 * hands off to handleSingleBlockModifiers or builds the area with getTargetBlockFace and
 * calculateSurroundingBlocks. Each area block is filtered, offered to other listeners as its own
 * BlockBreakEvent, turned to air, and its drops are smelted and either dropped or pulled to the
 * player. A player's UUID sits in the shared breakingPlayers set only while their area loop runs,
 * and experience, tool wear and effects are settled once after that loop.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;
import com.github.belnoria.integration.WorldGuardHook;
import com.github.belnoria.util.BlockFilter;
import com.github.belnoria.util.SmeltUtil;
import com.github.belnoria.util.XpUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class BlockBreakListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;
    private final WorldGuardHook worldGuardHook;

    // Players currently breaking an area; prevents recursive handling of the nested break events
    private final Set<UUID> breakingPlayers = new HashSet<>();

    public BlockBreakListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
        this.worldGuardHook = plugin.getWorldGuardHook();
    }

    /**
     * Decides whether a drill type may work on a material by substring tests on the enum name.
     * Mining drills need the name to avoid every soft-block word and also to contain at least one
     * hard-block word: SANDSTONE passes because the SAND exclusion skips names containing
     * SANDSTONE, while COARSE_DIRT fails on DIRT. Excavators take loose earth but not sandstone.
     * Lumberjacks take wood names unless the name also mentions leaves, stone, dirt or sand. Null
     * and air materials give false.
     */
    private boolean isMaterialAllowedForTool(DrillType type, Material mat) {
        if (mat == null || mat.isAir()) return false;
        String name = mat.name();

        switch (type) {
            case DRILL_I:
            case DRILL_II:
            case MEGA_DRILL:
                // Exclude soil, wood and other soft blocks for mining drills
                return !(name.contains("DIRT") || name.contains("GRASS") || (name.contains("SAND") && !name.contains("SANDSTONE")) || 
                         name.contains("GRAVEL") || name.contains("LOG") || name.contains("WOOD") || 
                         name.contains("LEAVES") || name.contains("PLANK") || name.contains("CLAY") || 
                         name.contains("MUD") || name.contains("STEM") || name.contains("HYPHAE") || 
                         name.contains("WOOL") || name.contains("GLASS") || name.contains("SOIL") || 
                         name.contains("PODZOL") || name.contains("MYCELIUM") || name.contains("SNOW") || 
                         name.contains("FARMLAND")) &&
                         (name.contains("STONE") || name.contains("ORE") || name.contains("DEEPSLATE") || 
                          name.contains("COBBLE") || name.contains("ANDESITE") || name.contains("DIORITE") || 
                          name.contains("GRANITE") || name.contains("TUFF") || name.contains("CALCITE") || 
                          name.contains("DRIPSTONE") || name.contains("BASALT") || name.contains("BLACKSTONE") || 
                          name.contains("NETHERRACK") || name.contains("END_STONE") || name.contains("QUARTZ") || 
                          name.contains("OBSIDIAN") || name.contains("TERRACOTTA") || name.contains("PRISMARINE") || 
                          name.contains("AMETHYST") || name.contains("SANDSTONE") || name.contains("BRICK") || 
                          name.contains("COPPER") || name.contains("IRON") || name.contains("GOLD") || 
                          name.contains("LAPIS") || name.contains("REDSTONE") || name.contains("EMERALD") || 
                          name.contains("DIAMOND") || name.contains("DEBRIS") || (name.contains("CONCRETE") && !name.contains("POWDER")));
            case EXCAVATOR_I:
            case EXCAVATOR_II:
                return name.contains("DIRT") || name.contains("GRASS_BLOCK") || name.contains("PODZOL") || 
                       name.contains("MYCELIUM") || name.contains("PATH") || (name.contains("SAND") && !name.contains("SANDSTONE")) || 
                       name.contains("GRAVEL") || name.contains("CLAY") || name.contains("SOUL_SAND") || 
                       name.contains("SOUL_SOIL") || name.contains("MUD") || name.contains("SNOW") || 
                       name.contains("CONCRETE_POWDER") || name.contains("FARMLAND");
            case LUMBERJACK_I:
            case LUMBERJACK_II:
                // Only wood blocks, excluding leaves and stone/dirt/sand variants
                return (name.contains("LOG") || name.contains("WOOD") || name.contains("STEM") || 
                        name.contains("HYPHAE") || name.contains("PLANKS") || name.contains("BAMBOO_BLOCK")) &&
                        !(name.contains("LEAVES") || name.contains("STONE") || name.contains("DIRT") || name.contains("SAND"));
            // Types not listed above, such as SMELTER and MAGNET, place no limit on the material.
            default:
                return true;
        }
    }

    /**
     * Highest priority event intercept to compute area break patterns and modifiers.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block originBlock = event.getBlock();

        // Ignore recursive break simulations and creative mode
        if (breakingPlayers.contains(player.getUniqueId())) {
            // A UUID in breakingPlayers means this event was fired by the player's own area loop
            // below, so it must pass untouched or each nested break would start another area.
            return;
        }
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        // Items without any drill enchantment leave the event to vanilla handling.
        Set<DrillType> enchants = drillManager.getEnchantments(item);
        if (enchants.isEmpty()) {
            return;
        }

        // Evaluate active modifiers
        Optional<DrillType> areaDrillOpt = drillManager.getAreaDrillType(item);
        boolean hasAreaDrill = areaDrillOpt.isPresent();
        // Having an area enchantment is not enough: the tool's toggle must also be on, and smelter
        // and magnet likewise need their own toggles.
        boolean isAreaActive = hasAreaDrill && drillManager.isDrillActive(item);
        boolean hasSmelter = enchants.contains(DrillType.SMELTER) && drillManager.isSmelterActive(item);
        boolean hasMagnet = enchants.contains(DrillType.MAGNET) && drillManager.isMagnetActive(item);

        if (hasAreaDrill) {
            DrillType areaType = areaDrillOpt.get();
            // Permission check
            if (!player.hasPermission(areaType.getPermission()) && !player.hasPermission("drill.use")) {
                // Either the type's own permission or the general drill.use permission keeps area
                // mode on. Lacking both only turns area mode off, so smelter and magnet still
                // apply below.
                isAreaActive = false;
            }
            // Compatibility Check
            if (!isMaterialAllowedForTool(areaType, originBlock.getType())) {
                // The struck block decides for the whole area: hitting dirt with a mining drill
                // falls back to single-block handling even if stone surrounds it.
                isAreaActive = false;
            }
        }

        // Configuration limits & Durability limits
        FileConfiguration config = plugin.getConfig();
        boolean protectBreaking = config.getBoolean("general.durability.protect-tool-breaking", true);
        int threshold = config.getInt("general.durability.break-protection-threshold", 5);

        // With the default threshold of 5, a tool with 5 or fewer uses left gets a warning and
        // plain vanilla handling, since the event is neither cancelled nor modified here.
        if (protectBreaking && isDurabilityLow(item, threshold)) {
            player.sendMessage(plugin.getMessage("tool-durability-low"));
            return; // Skip drill handling when durability is low
        }

        // 1. Hook into WorldGuard region protection compatibility
        if (worldGuardHook.isHooked() && !worldGuardHook.canBreak(player, originBlock.getLocation())) {
            // Only the origin's region is checked here; the area loop below checks each block
            // again and skips those outside allowed regions.
            event.setCancelled(true);
            if (config.getBoolean("worldguard.send-blocked-message", true)) {
                player.sendMessage(plugin.getMessage("worldguard-blocked"));
            }
            if (config.getBoolean("admin-logging.log-region-violations", true)) {
                plugin.getAuditLogger().logViolation(player, originBlock.getLocation(), "WorldGuard protected area");
            }
            return;
        }

        // 2. Compute Drill & Excavator Area blocks
        if (!isAreaActive) {
            // Inactive mode: Handle standard single-block drops modification + Smelter + Magnet
            if (hasSmelter || hasMagnet) {
                // The event stays uncancelled on this path, so vanilla still removes the block and
                // wears the tool while the helper replaces the drops and experience.
                handleSingleBlockModifiers(event, player, item, originBlock, hasSmelter, hasMagnet);
            }
            return;
        }

        // Handle Area Pattern Breakage
        DrillType drillType = areaDrillOpt.get();
        // The face of the origin that the player hit sets the plane of the area and the direction
        // its depth runs.
        BlockFace face = getTargetBlockFace(player, originBlock);
        List<Block> blocksToBreak = calculateSurroundingBlocks(originBlock, face, drillType);

        BlockFilter filter = drillManager.getBlockFilter();
        int brokenCount = 0;
        int totalExp = 0;
        boolean damagePerBlock = config.getBoolean("general.durability.damage-per-block", true);
        boolean respectUnbreaking = config.getBoolean("general.durability.respect-unbreaking", true);

        boolean hasSilkTouch = item.containsEnchantment(Enchantment.SILK_TOUCH);

        // The UUID must be added before the first nested event fires. It is removed in finally so
        // an exception in the loop cannot leave the player with every later break ignored.
        breakingPlayers.add(player.getUniqueId());
        try {
            for (Block block : blocksToBreak) {
                // Is block allowed to be broken?
                if (block.getType() == Material.AIR || block.getType() == Material.BEDROCK) {
                    continue;
                }
                // Unsuitable blocks are skipped one by one rather than ending the loop, so a
                // single filtered or protected block leaves a hole in the pattern.
                if (!filter.isAllowedToBreak(block.getType())) {
                    continue;
                }
                if (!isMaterialAllowedForTool(drillType, block.getType())) {
                    continue;
                }
                if (worldGuardHook.isHooked() && !worldGuardHook.canBreak(player, block.getLocation())) {
                    continue;
                }

                // Fire nested event to let other plugins check
                if (!block.equals(originBlock)) {
                    // The origin is excluded because the outer event is already its break event.
                    // The other blocks get their own event so other listeners can veto them, and
                    // that event re-enters this listener only to hit the breakingPlayers guard.
                    BlockBreakEvent subEvent = new BlockBreakEvent(block, player);
                    Bukkit.getPluginManager().callEvent(subEvent);
                    if (subEvent.isCancelled()) {
                        continue;
                    }
                }

                // Get standard drops
                Collection<ItemStack> drops = block.getDrops(item, player);
                Material blockType = block.getType();

                // Extract experience
                if (!hasSilkTouch) {
                    // Silk Touch withholds the block's experience, but smelting experience is
                    // still added below.
                    totalExp += XpUtil.getBlockXp(blockType);
                }

                // Check if we should smelt drops
                List<ItemStack> finalDrops = new ArrayList<>();
                for (ItemStack drop : drops) {
                    if (hasSmelter && SmeltUtil.isSmeltable(drop.getType())) {
                        ItemStack smelted = SmeltUtil.getSmeltedDrop(drop);
                        finalDrops.add(smelted);
                        // The cast drops any fraction for each drop, so a smelt value below one
                        // adds no experience.
                        totalExp += (int) SmeltUtil.getExp(drop.getType(), drop.getAmount());
                        
                        // Particle flame splash on smelting
                        spawnSmeltParticle(block.getLocation().add(0.5, 0.5, 0.5));
                    } else {
                        finalDrops.add(drop);
                    }
                }

                // Actually break the block
                block.setType(Material.AIR);
                brokenCount++;

                // Process drops (Magnet pull vs Drop naturally)
                for (ItemStack drop : finalDrops) {
                    if (hasMagnet) {
                        pullDropToPlayer(player, block.getLocation().add(0.5, 0.5, 0.5), drop);
                    } else {
                        block.getWorld().dropItemNaturally(block.getLocation(), drop);
                    }
                }

                // Check durability inside loop if protect-tool-breaking is on. The damage is dealt
                // after the loop, so each block broken so far counts as the point it may cost.
                if (protectBreaking && isDurabilityLow(item, threshold + (damagePerBlock ? brokenCount : 0))) {
                    // For example, with threshold 5, max durability 250 and damage 240 (10 uses
                    // left), the fifth broken block raises the limit to 10 and stops the pattern.
                    player.sendMessage(plugin.getMessage("tool-durability-low"));
                    break; // Stop executing breaking pattern if the threshold was crossed inside loop
                }
            }
        } finally {
            breakingPlayers.remove(player.getUniqueId());
        }

        // Cancelling stops vanilla from handling the origin again and from wearing the tool, since
        // all wear comes from applyDurabilityDamage. If no block broke, the event continues as a
        // normal vanilla break; if the origin was skipped but others broke, the origin stays in
        // place.
        if (brokenCount > 0) {
            // Cancel primary event since we've manually broken everything
            event.setCancelled(true);

            // Handle custom experience drop
            if (totalExp > 0 && config.getBoolean("drops.drop-experience", true)) {
                // All area experience goes into one orb: at the player's feet with magnet,
                // otherwise at the origin's center.
                Location xpLoc = hasMagnet ? player.getLocation() : originBlock.getLocation().add(0.5, 0.5, 0.5);
                ExperienceOrb orb = originBlock.getWorld().spawn(xpLoc, ExperienceOrb.class);
                orb.setExperience(totalExp);
            }

            // Deal durability loss
            if (damagePerBlock) {
                // One wear roll per broken block, so a full 3x3 pattern of 9 blocks costs up to 9
                // points.
                applyDurabilityDamage(player, item, brokenCount, respectUnbreaking);
            } else {
                // One roll for the whole area, as the origin alone would cost.
                applyDurabilityDamage(player, item, 1, respectUnbreaking);
            }

            // Render visual/auditory break effects
            spawnBreakEffects(player, originBlock.getLocation(), drillType, item);
        }
    }

    /**
     * Runs on a normal single break when smelter or magnet is on, returning at once for air or
     * bedrock. It reads the drops before the block is removed and smelts those SmeltUtil accepts.
     * It then suppresses vanilla drops and experience on the event and spawns its own
     * replacements, while vanilla still removes the block and wears the tool.
     */
    private void handleSingleBlockModifiers(BlockBreakEvent event, Player player, ItemStack item, Block block, boolean hasSmelter, boolean hasMagnet) {
        if (block.getType() == Material.AIR || block.getType() == Material.BEDROCK) return;

        boolean hasSilkTouch = item.containsEnchantment(Enchantment.SILK_TOUCH);
        Collection<ItemStack> drops = block.getDrops(item, player);
        Material blockType = block.getType();

        int exp = 0;
        if (!hasSilkTouch) {
            exp = XpUtil.getBlockXp(blockType);
        }

        List<ItemStack> finalDrops = new ArrayList<>();
        for (ItemStack drop : drops) {
            if (hasSmelter && SmeltUtil.isSmeltable(drop.getType())) {
                ItemStack smelted = SmeltUtil.getSmeltedDrop(drop);
                finalDrops.add(smelted);
                exp += (int) SmeltUtil.getExp(drop.getType(), drop.getAmount());
                spawnSmeltParticle(block.getLocation().add(0.5, 0.5, 0.5));
            } else {
                finalDrops.add(drop);
            }
        }

        // Replace the break flow
        event.setDropItems(false);
        event.setExpToDrop(0);

        for (ItemStack drop : finalDrops) {
            if (hasMagnet) {
                pullDropToPlayer(player, block.getLocation().add(0.5, 0.5, 0.5), drop);
            } else {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            }
        }

        if (exp > 0) {
            Location xpLoc = hasMagnet ? player.getLocation() : block.getLocation().add(0.5, 0.5, 0.5);
            ExperienceOrb orb = block.getWorld().spawn(xpLoc, ExperienceOrb.class);
            orb.setExperience(exp);
        }
    }

    /**
     * Drops the item at the block center with no pickup delay and pushes it toward a point 0.9
     * above the player's feet. Speed is 0.35 plus 0.15 per block of distance, capped at 1.4: 4
     * blocks away gives 0.95, and from 7 blocks on the cap applies. Within 0.1 blocks no velocity
     * is set, since normalizing a zero-length vector yields NaN components.
     */
    private void pullDropToPlayer(Player player, Location from, ItemStack drop) {
        // Spawn item at block location
        Item itemEntity = from.getWorld().dropItem(from, drop);
        itemEntity.setPickupDelay(0);

        // Apply velocity toward player (pull effect)
        Vector playerPos = player.getLocation().add(0, 0.9, 0).toVector();
        Vector dropPos = itemEntity.getLocation().toVector();
        Vector velocity = playerPos.subtract(dropPos);
        
        double dist = velocity.length();
        if (dist > 0.1) {
            velocity.normalize().multiply(Math.min(1.4, 0.35 + dist * 0.15));
            itemEntity.setVelocity(velocity);
        }
        
        // Particle failures are swallowed so a missing effect never stops the drop.
        try {
            // Spawn magical portal trail
            from.getWorld().spawnParticle(Particle.PORTAL, from, 3, 0.1, 0.1, 0.1, 0.05);
        } catch (Exception ignored) {}
    }

    private void spawnSmeltParticle(Location loc) {
        try {
            loc.getWorld().spawnParticle(Particle.FLAME, loc, 4, 0.2, 0.2, 0.2, 0.02);
        } catch (Exception ignored) {}
    }

    // AOE pattern blocks evaluator
    private List<Block> calculateSurroundingBlocks(Block origin, BlockFace face, DrillType type) {
        // Builds a box of (2*radX+1) by (2*radY+1) by depth blocks in the plane of the hit face,
        // with depth running from the origin away from the player. For example, radii 1 and depth
        // 1 give 9 blocks, and depth 3 gives 27. The origin is included at offset zero. Any face
        // other than the six axis faces, including null, yields an empty list, so no block breaks
        // and the vanilla break goes ahead.
        List<Block> blocks = new ArrayList<>();
        int radX = type.getRadiusX();
        int radY = type.getRadiusY();
        int depth = type.getDepth();

        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();

        World world = origin.getWorld();

        if (face == BlockFace.UP || face == BlockFace.DOWN) {
            int dSign = (face == BlockFace.UP) ? -1 : 1; // direction away from the hit face
            for (int x = -radX; x <= radX; x++) {
                for (int z = -radY; z <= radY; z++) {
                    for (int d = 0; d < depth; d++) {
                        blocks.add(world.getBlockAt(ox + x, oy + (d * dSign), oz + z));
                    }
                }
            }
        } else if (face == BlockFace.NORTH || face == BlockFace.SOUTH) {
            int dSign = (face == BlockFace.NORTH) ? 1 : -1; // North is -Z, South is +Z
            for (int x = -radX; x <= radX; x++) {
                for (int y = -radY; y <= radY; y++) {
                    for (int d = 0; d < depth; d++) {
                        blocks.add(world.getBlockAt(ox + x, oy + y, oz + (d * dSign)));
                    }
                }
            }
        } else if (face == BlockFace.EAST || face == BlockFace.WEST) {
            int dSign = (face == BlockFace.EAST) ? -1 : 1; // East is +X, West is -X
            // For east and west faces the area lies in the z-y plane, so radX is applied along z
            // to keep the same width as on the other faces.
            for (int z = -radX; z <= radX; z++) {
                for (int y = -radY; y <= radY; y++) {
                    for (int d = 0; d < depth; d++) {
                        blocks.add(world.getBlockAt(ox + (d * dSign), oy + y, oz + z));
                    }
                }
            }
        }

        return blocks;
    }

    /**
     * Prefers the face from a 5.5-block ray trace, then the face between the last two blocks of
     * the line of sight, then a guess from the view angles.
     */
    private BlockFace getTargetBlockFace(Player player, Block target) {
        // Attempt to get the raw collision point face using RayTraceResult (ignoring fluids)
        try {
            RayTraceResult result = player.rayTraceBlocks(5.5);
            if (result != null && result.getHitBlockFace() != null) {
                return result.getHitBlockFace();
            }
        } catch (Throwable ignored) {}

        // Fallback to the last two blocks along the player's line of sight
        List<Block> lastTwo = player.getLastTwoTargetBlocks(null, 6);
        if (lastTwo.size() >= 2) {
            return lastTwo.get(1).getFace(lastTwo.get(0));
        }

        // Fallback to pitch/yaw evaluations
        float pitch = player.getLocation().getPitch();
        // Positive pitch means looking down, so above 45 degrees the top face is assumed, and
        // below -45 the bottom face.
        if (pitch > 45) return BlockFace.UP;
        if (pitch < -45) return BlockFace.DOWN;

        float yaw = player.getLocation().getYaw();
        // Normalizes yaw into 0 to 360 even for negative values: -90 becomes (-90 + 360) % 360 =
        // 270, which falls in the west-face range because the player faces east.
        yaw = (yaw % 360 + 360) % 360;
        // The face hit is the one turned toward the player: facing south (yaw 0) hits a north face.
        if (yaw >= 315 || yaw < 45) return BlockFace.NORTH;
        if (yaw >= 45 && yaw < 135) return BlockFace.EAST;
        if (yaw >= 135 && yaw < 225) return BlockFace.SOUTH;
        return BlockFace.WEST;
    }

    // Whether the tool's remaining durability is at or below the threshold
    private boolean isDurabilityLow(ItemStack item, int threshold) {
        // Remaining uses are max durability minus damage; for example, max 250 and damage 246
        // leave 4, which counts as low at threshold 5. Items without meta or with meta that is not
        // Damageable never count as low.
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable) {
            Damageable damageable = (Damageable) meta;
            int maxDurability = item.getType().getMaxDurability();
            int currentDamage = damageable.getDamage();
            return (maxDurability - currentDamage) <= threshold;
        }
        return false;
    }

    /**
     * When Unbreaking is respected, each of the amount points is kept only with chance
     * 1/(level+1): at Unbreaking III each block has a 1-in-4 chance of costing a point. If the
     * total damage reaches max durability, the stack is removed with a break sound instead of the
     * damage being written.
     */
    private void applyDurabilityDamage(Player player, ItemStack item, int amount, boolean respectUnbreaking) {
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof Damageable) {
            Damageable damageable = (Damageable) meta;
            int unbreakingLevel = item.getEnchantmentLevel(Enchantment.DURABILITY);
            int damageToApply = 0;

            Random random = new Random();
            for (int i = 0; i < amount; i++) {
                if (respectUnbreaking && unbreakingLevel > 0) {
                    // Unbreaking chances calculation
                    if (random.nextInt(unbreakingLevel + 1) == 0) {
                        damageToApply++;
                    }
                } else {
                    damageToApply++;
                }
            }

            if (damageToApply > 0) {
                int newDamage = damageable.getDamage() + damageToApply;
                if (newDamage >= item.getType().getMaxDurability()) {
                    item.setAmount(0);
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
                } else {
                    damageable.setDamage(newDamage);
                    // getItemMeta returns a copy, so the changed damage only reaches the item once
                    // the meta is set back.
                    item.setItemMeta(meta);
                }
            }
        }
    }

    /**
     * Particle and sound come from the drill type unless the item has a custom particle. A
     * particle named NONE, in any letter case, skips both the particle and the sound.
     */
    private void spawnBreakEffects(Player player, Location loc, DrillType type, ItemStack item) {
        // 1. Resolve particle and sound
        String customParticle = drillManager.getCustomParticle(item);
        String particleName = (customParticle != null) ? customParticle : type.getDefaultParticle().name();
        
        if (particleName.equalsIgnoreCase("NONE")) {
            return;
        }

        String soundName = type.getDefaultSound().name();
        Location centerLoc = loc.clone().add(0.5, 0.5, 0.5);

        // 2. Execute particle spawn
        try {
            // valueOf needs the exact constant name and throws on unknown names; the catch then
            // skips only the particle, and the sound still plays.
            Particle particle = Particle.valueOf(particleName);
            // BLOCK_CRACK takes block data, here stone, in place of a speed value.
            if (particle == Particle.BLOCK_CRACK) {
                // Simulate stone block cracks effect
                player.getWorld().spawnParticle(particle, centerLoc, 25, 0.5, 0.5, 0.5, Material.STONE.createBlockData());
            } else {
                player.getWorld().spawnParticle(particle, centerLoc, 15, 0.5, 0.5, 0.5, 0.05);
            }
        } catch (Exception ignored) {}

        // 3. Execute sound
        try {
            Sound sound = Sound.valueOf(soundName);
            player.getWorld().playSound(centerLoc, sound, 1.0f, 1.0f);
        } catch (Exception ignored) {}
    }
}
