/*
 * Lets a sneaking player toggle the area drill on the main-hand item by right-clicking, either in
 * the air or on a block. The checks run in order: main hand, right-click action, sneaking, the
 * general.shift-rmb-toggle setting, an area drill type on the item, then permission. If any check
 * fails, the event is left alone. Once all pass, the interaction is cancelled, the state is
 * flipped, the player sees an action-bar message and a configurable sound plays.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;

import java.util.Optional;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;

    public PlayerInteractListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The interact event can fire once per hand; accepting only HAND stops a single click from
        // toggling twice.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        if (!player.isSneaking()) return; // Переключение только через Shift+ПКМ

        // The setting defaults to enabled when it is absent.
        if (!plugin.getConfig().getBoolean("general.shift-rmb-toggle", true)) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        Optional<DrillType> areaDrillOpt = drillManager.getAreaDrillType(item);
        if (areaDrillOpt.isEmpty()) return;

        DrillType drillType = areaDrillOpt.get();

        // Проверяем право
        if (!player.hasPermission(drillType.getPermission()) && !player.hasPermission("drill.use")) return;

        // Cancelled so the right click does not also act on the block or use the item.
        event.setCancelled(true);

        // The returned state is the new one: true picks the enabled message and the higher pitch
        // below.
        boolean newState = drillManager.toggleDrillActive(item);

        // Отправляем сообщение через Action Bar
        String actionbarMsg = newState
                ? plugin.getRawMessage("toggle-actionbar-enabled")
                : plugin.getRawMessage("toggle-actionbar-disabled");
        // The action bar shows the text above the hotbar instead of in chat.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                new TextComponent(actionbarMsg));

        // Звуковое уведомление
        String soundKey = plugin.getConfig().getString("general.toggle-sound", "UI_BUTTON_CLICK");
        // The configured name must match a Sound constant exactly, because it is not uppercased.
        // An unknown name throws, and the fallback plays UI_BUTTON_CLICK with the same volume and
        // pitch.
        try {
            Sound sound = Sound.valueOf(soundKey);
            player.playSound(player.getLocation(), sound, 0.8f, newState ? 1.4f : 0.8f);
        } catch (Exception ignored) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.8f, newState ? 1.4f : 0.8f);
        }
    }
}
