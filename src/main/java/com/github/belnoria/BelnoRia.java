/*
 * Starts the plugin and holds its shared services. On enable it saves the default config, then
 * builds the language manager, audit logger, WorldGuard hook and drill manager in that order, and
 * then registers seven event listeners and the drill command executor and tab completer, each
 * handed this plugin. Other code reaches the services through the getters or the static instance,
 * which is set at the start of enable and cleared on disable. A reload rereads the config and then
 * asks each built service to refresh itself.
 */
package com.github.belnoria;

import com.github.belnoria.command.DrillCommand;
import com.github.belnoria.command.DrillTabCompleter;
import com.github.belnoria.enchantment.DrillManager;
import com.github.belnoria.integration.WorldGuardHook;
import com.github.belnoria.listener.AnvilListener;
import com.github.belnoria.listener.BlockBreakListener;
import com.github.belnoria.listener.EnchantTableListener;
import com.github.belnoria.listener.GrindstoneListener;
import com.github.belnoria.listener.GuiListener;
import com.github.belnoria.listener.LootTableListener;
import com.github.belnoria.listener.PlayerInteractListener;
import com.github.belnoria.util.AuditLogger;
import com.github.belnoria.util.LanguageManager;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class BelnoRia extends JavaPlugin {

    /**
     * Set as the first step of onEnable and nulled at the end of onDisable, so it is null before
     * enable and after disable.
     */
    private static BelnoRia instance;
    private LanguageManager languageManager;
    private DrillManager drillManager;
    private WorldGuardHook worldGuardHook;
    private AuditLogger auditLogger;

    @Override
    public void onEnable() {
        instance = this;
        // Start timestamp; the difference with the end timestamp is reported in the final enable
        // message.
        long startTime = System.currentTimeMillis();

        // 1. Load default config
        saveDefaultConfig();

        // 2. Initialize LanguageManager
        this.languageManager = new LanguageManager(this);

        // 3. Initialize AuditLogger
        this.auditLogger = new AuditLogger(this);
        // The audit logger comes after the language manager because this startup entry reads the
        // current language from it.
        auditLogger.logSystem("DrillEnchant v" + getDescription().getVersion() + " is starting up (Language: " + languageManager.getCurrentLanguage() + ")...");

        // 4. Hook WorldGuard if present
        this.worldGuardHook = new WorldGuardHook(this);
        // Only the startup message differs here; whether the hook attached is decided inside
        // WorldGuardHook.
        if (worldGuardHook.isHooked()) {
            getLogger().info("Successfully hooked into WorldGuard! Region protection active.");
        } else {
            getLogger().info("WorldGuard not detected. Region checks disabled.");
        }

        // 5. Init the main Engine Manager
        this.drillManager = new DrillManager(this);

        // 6. Register Listeners
        registerListeners();

        // 7. Register Commands
        registerCommands();

        // Listeners and commands are registered only after all four services exist, since each is
        // constructed with this plugin and may read them through the getters.
        long endTime = System.currentTimeMillis();
        getLogger().info("DrillEnchant enabled successfully in " + (endTime - startTime) + "ms! [Locale: " + languageManager.getCurrentLanguage() + "]");
    }

    @Override
    public void onDisable() {
        // auditLogger is still null if onEnable stopped before creating it, so the shutdown entry
        // and close are skipped in that case.
        if (auditLogger != null) {
            // The shutdown entry is written before close so that it still reaches the log.
            auditLogger.logSystem("DrillEnchant plugin disabled.");
            auditLogger.close();
        }
        getLogger().info("DrillEnchant has been disabled.");
        instance = null;
    }

    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new BlockBreakListener(this), this);
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new AnvilListener(this), this);
        pm.registerEvents(new GrindstoneListener(this), this);
        pm.registerEvents(new GuiListener(this), this);
        pm.registerEvents(new EnchantTableListener(this), this);
        pm.registerEvents(new LootTableListener(this), this);
    }

    private void registerCommands() {
        DrillCommand drillCmd = new DrillCommand(this);
        DrillTabCompleter tabCompleter = new DrillTabCompleter(this);

        // getCommand returns null when the "drill" command is not declared for this plugin, and
        // requireNonNull turns that into an immediate exception during enable.
        Objects.requireNonNull(getCommand("drill")).setExecutor(drillCmd);
        Objects.requireNonNull(getCommand("drill")).setTabCompleter(tabCompleter);
    }

    /**
     * The config is reread first, before the services refresh. Each service is skipped while it is
     * null, which is the case only if onEnable has not yet created it.
     */
    public void reloadPluginConfig() {
        reloadConfig();
        if (languageManager != null) {
            languageManager.reload();
        }
        if (drillManager != null) {
            drillManager.reload();
        }
        if (worldGuardHook != null) {
            worldGuardHook.checkHook();
        }
    }

    /**
     * Translates the language config message based on current locale.
     */
    public String getMessage(String path) {
        // Delegates to the language manager, so it needs onEnable to have run first.
        return languageManager.getMessage(path);
    }

    /**
     * Retrieves raw translation value.
     */
    public String getRawMessage(String path) {
        return languageManager.getRawMessage(path);
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public static BelnoRia getInstance() {
        return instance;
    }

    public DrillManager getDrillManager() {
        return drillManager;
    }

    public WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    public AuditLogger getAuditLogger() {
        return auditLogger;
    }
}
