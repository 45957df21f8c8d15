package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plugin. */
public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> loaded = new Yaml().load(stream);
        this.yaml = loaded == null ? Map.of() : loaded;
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.yaml = Map.of("name", pluginName, "version", pluginVersion, "main", mainClass);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** Each command's name with its keys (description, usage, aliases ...). */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /** Each permission's name with its keys (description, default ...). */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> section = new LinkedHashMap<>();
        if (yaml.get(key) instanceof Map<?, ?> entries) {
            entries.forEach((name, value) -> section.put(String.valueOf(name), value instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of()));
        }
        return section;
    }
}
