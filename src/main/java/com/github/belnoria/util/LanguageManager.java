package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads messages from lang/<language>.yml in the data folder, where the config's "language" key
 * names the file.
 */
public class LanguageManager {

    private final BelnoRia plugin;
    private FileConfiguration langConfig;
    private String currentLanguage;

    public LanguageManager(BelnoRia plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Reads the language from the current config, so it runs after the config itself is reloaded.
     */
    public void reload() {
        currentLanguage = plugin.getConfig().getString("language", "en");
        String resourcePath = "lang/" + currentLanguage + ".yml";
        File langFile = new File(plugin.getDataFolder(), resourcePath);
        // The bundled file is copied only when missing, so edits made on the server are kept.
        if (!langFile.exists()) {
            plugin.saveResource(resourcePath, false);
        }
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * The message with the language file's prefix in front, colour codes translated.
     */
    public String getMessage(String path) {
        return ColorUtil.colorize(langConfig.getString("prefix", "") + langConfig.getString(path, "&cString not found: " + path));
    }

    /**
     * The message alone, colour codes translated. A missing key gives the not-found text
     * untranslated, which DrillManager checks for.
     */
    public String getRawMessage(String path) {
        String msg = langConfig.getString(path);
        if (msg == null) {
            return "&cString not found: " + path;
        }
        return ColorUtil.colorize(msg);
    }
}
