package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

/** Stand-in for Bukkit's Plugin. */
public interface Plugin {

    String getName();

    boolean isEnabled();

    Logger getLogger();

    File getDataFolder();

    PluginDescriptionFile getDescription();
}
