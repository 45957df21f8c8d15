/*
 * Adds enchanted drill books to generated chest loot, driven by the dungeon-loot section of the
 * config. The loot table's namespaced key is compared against every key under
 * dungeon-loot.loot-tables. Each matching entry rolls its own chance and, on success, picks one
 * random name from its enchantment list and appends a book. Several entries can match the same
 * table, so one chest may receive several books.
 */
package com.github.belnoria.listener;

import com.github.belnoria.BelnoRia;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.enchantment.DrillType;

import java.util.List;
import java.util.Random;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;

public class LootTableListener implements Listener {

    private final BelnoRia plugin;
    private final DrillManager drillManager;
    /**
     * One Random is shared across all events for both the chance roll and the enchantment pick.
     */
    private final Random random = new Random();

    public LootTableListener(BelnoRia plugin) {
        this.plugin = plugin;
        this.drillManager = plugin.getDrillManager();
    }

    /**
     * HIGH priority runs after lower-priority listeners, and cancelled events are skipped.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onLootGenerate(LootGenerateEvent event) {
        FileConfiguration config = plugin.getConfig();
        if (!config.getBoolean("dungeon-loot.enabled", true)) return;

        // Нужна таблица лута с известным ключом
        if (event.getLootTable() == null || event.getLootTable().getKey() == null) return;

        // Lowercased so config keys match regardless of case, e.g.
        // "minecraft:chests/simple_dungeon".
        String tableKey = event.getLootTable().getKey().toString().toLowerCase();

        ConfigurationSection lootSection = config.getConfigurationSection("dungeon-loot.loot-tables");
        if (lootSection == null) return;

        // Проверяем, подходит ли данный loot table под наши правила
        for (String key : lootSection.getKeys(false)) {
            // Matching tries equality, then suffix, then substring. For the table above,
            // "simple_dungeon" matches by suffix and the full key by equality. A short key such as
            // "dungeon" would also match any table whose key contains that word.
            String targetKey = key.toLowerCase();
            // Поддержка сокращённых имён: "simple_dungeon" = "minecraft:chests/simple_dungeon"
            if (tableKey.equals(targetKey) || tableKey.endsWith(targetKey) || tableKey.contains(targetKey.replace("minecraft:chests/", ""))) {

                // Chance is a percentage with a default of 10. With 25, nextDouble()*100 falls in
                // [0,100), so about one roll in four passes. A value of 0 never passes, and 100 or
                // more always does.
                double chance = lootSection.getDouble(key + ".chance", 10.0);
                if (random.nextDouble() * 100 < chance) {
                    List<String> enchantNames = lootSection.getStringList(key + ".enchantments");
                    // An entry with no enchantment list consumes its roll and adds nothing.
                    if (enchantNames.isEmpty()) continue;

                    // Выбираем случайное зачарование из списка
                    String chosenName = enchantNames.get(random.nextInt(enchantNames.size()));
                    try {
                        // The name is uppercased first, so "smelter" in the config resolves to
                        // DrillType.SMELTER.
                        DrillType type = DrillType.valueOf(chosenName.toUpperCase());
                        ItemStack book = drillManager.createEnchantedBook(type);
                        // The book is appended to the generated loot, alongside the table's normal
                        // items.
                        event.getLoot().add(book);
                    } catch (IllegalArgumentException ignored) {
                        // Неверное имя зачарования в конфиге — тихо пропускаем
                    }
                }
            }
        }
    }
}
