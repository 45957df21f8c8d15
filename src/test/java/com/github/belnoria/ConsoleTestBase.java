package com.github.belnoria;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the plugin loaded from its own plugin.yml and feeds it console lines. */
abstract class ConsoleTestBase {

    @TempDir
    File root;
    StandInServer server;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int read;
    /** What the start printed. */
    String startup;

    @BeforeEach
    void start() {
        server = new StandInServer(root, getClass().getClassLoader(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        startup = run();
    }

    @AfterEach
    void stop() {
        server.run("stop");
    }

    /** Runs the lines and returns what they printed, echoes included. */
    String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        String all = bytes.toString(StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    File dataFile(String path) {
        return new File(root, "plugins/DrillEnchant/" + path);
    }

    String read(String path) throws IOException {
        return Files.readString(dataFile(path).toPath());
    }

    /** Replaces text in the plugin's config.yml, then reloads it. */
    void editConfig(String from, String to) throws IOException {
        String config = read("config.yml");
        if (!config.contains(from)) {
            throw new IllegalArgumentException(from);
        }
        Files.writeString(dataFile("config.yml").toPath(), config.replace(from, to));
        run("drill reload");
    }
}
