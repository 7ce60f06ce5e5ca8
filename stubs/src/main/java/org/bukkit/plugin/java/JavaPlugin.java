/*
 * Plug-in base for the stub server; init must run first, as the data folder, commands and config
 * all come from its arguments.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin, which here is also its own description (getDescription).
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private URLClassLoader loader;
    private String name;
    private String version;
    private File dataFolder;
    private FileConfiguration config;

    /**
     * Called by the stand-in server once it has built the plug-in from its plugin.yml.
     */
    public void init(Server server, URLClassLoader loader, String name, String version) {
        this.server = server;
        this.loader = loader;
        this.name = name;
        this.version = version;
        this.dataFolder = new File(server.getFolder(), "plugins/" + name);
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public JavaPlugin getDescription() {
        return this;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Copies a resource of the plug-in's jar into its data folder.
     */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        if (out.exists() && !replace) {
            return;
        }
        out.getParentFile().mkdirs();
        // A resource missing from the jar fails here with a NullPointerException, where Bukkit
        // throws IllegalArgumentException.
        try (InputStream in = loader.findResource(resourcePath).openStream()) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }
}
