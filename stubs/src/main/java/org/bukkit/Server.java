/*
 * A class here, where Bukkit's Server is an interface: one world named world, players joining at
 * 0.5 64 0.5, plugins read from plugin.yml, and all messages printed to one stream.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's Server, not a Minecraft server: one world named "world", the players who
 * joined, the plugins loaded from plugin.yml with their commands, and the output where everything
 * the players and the console receive is printed.
 */
public class Server {

    private final PrintStream out;
    private final File pluginsFolder;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + ChatColor.stripColor(message));
        }

        // Grants every permission, even those defaulting to false, unlike Bukkit's console.
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server whose plugins keep their data in root/plugins, printing to out. */
    public Server(File root, PrintStream out) {
        this.out = out;
        this.pluginsFolder = new File(root, "plugins");
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(line);
        out.flush();
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Matches only the whole name, ignoring case; Bukkit's getPlayer also matches the start of a
     * name.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /** The player joins at 0.5 64 0.5 of the world, or is returned if already online. */
    public Player join(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name, new Location(world, 0.5, 64, 0.5)));
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Loads the plugin that the class loader's plugin.yml names, with its commands and permissions. */
    public JavaPlugin loadPlugin(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml found");
            }
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            install(plugin, description);
            return plugin;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load the main class: " + e, e);
        }
    }

    /** Adds a plugin under the given description; its data folder is plugins/<name>. */
    public void install(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(description, new File(pluginsFolder, description.getName()));
        description.getCommands().forEach((name, keys) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            // A later command or alias with a taken name replaces the earlier one; Bukkit keeps
            // the first and prefixes the others with the plugin name.
            commands.put(name.toLowerCase(Locale.ROOT), command);
            if (keys.get("aliases") instanceof List<?> aliases) {
                aliases.forEach(alias -> commands.put(String.valueOf(alias).toLowerCase(Locale.ROOT), command));
            }
        });
        pluginManager.addPlugin(plugin);
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void disablePlugins() {
        List<Plugin> plugins = new ArrayList<>(List.of(pluginManager.getPlugins()));
        Collections.reverse(plugins);
        plugins.forEach(pluginManager::disablePlugin);
    }

    /** Runs a command line (without its slash) as the sender types it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        // A disabled plugin's command is reported as unknown here; Bukkit's PluginCommand refuses
        // it with an error saying that the plugin is disabled.
        if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            command.getPlugin().getLogger().log(Level.SEVERE, "Exception executing command '" + commandLine + "': " + t, t);
            return false;
        }
    }

    /** What tab completion offers for a partly typed command line (without its slash). */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] parts = partialLine.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        if (parts.length == 1) {
            return commands.keySet().stream().filter(name -> name.startsWith(parts[0].toLowerCase(Locale.ROOT))).toList();
        }
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
