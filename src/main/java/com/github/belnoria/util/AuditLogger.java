package com.github.belnoria.util;

import com.github.belnoria.BelnoRia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Appends timestamped, tagged lines to audit.log in the data folder. Each line is flushed as it
 * is written, so the file is current even if the server stops abruptly.
 */
public class AuditLogger {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BelnoRia plugin;
    private BufferedWriter writer;

    public AuditLogger(BelnoRia plugin) {
        this.plugin = plugin;
        try {
            // Append mode keeps the entries of earlier runs.
            writer = new BufferedWriter(new FileWriter(new File(plugin.getDataFolder(), "audit.log"), true));
        } catch (IOException e) {
            plugin.getLogger().warning("Could not open audit.log: " + e.getMessage());
        }
    }

    public void logSystem(String message) {
        write("[SYSTEM] " + message);
    }

    public void logAdmin(String senderName, String action) {
        write("[ADMIN] " + senderName + ": " + action);
    }

    public void logViolation(Player player, Location location, String reason) {
        write("[VIOLATION] " + player.getName() + " at " + location.getWorld().getName() + " "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + ": " + reason);
    }

    public void close() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException e) {
            plugin.getLogger().warning("Could not close audit.log: " + e.getMessage());
        }
        writer = null;
    }

    private void write(String line) {
        // Nothing is written if the file could not be opened or the logger is already closed.
        if (writer == null) return;
        try {
            writer.write("[" + LocalDateTime.now().format(FORMAT) + "] " + line);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            plugin.getLogger().warning("Could not write to audit.log: " + e.getMessage());
        }
    }
}
