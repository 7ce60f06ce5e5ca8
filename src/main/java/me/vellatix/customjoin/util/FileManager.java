/*
 * Manages the plugin's YAML files in its data folder through one shared instance. setup must run
 * first: it stores the plugin, creates or copies config.yml, spawn.yml and data.yml, and copies
 * placeholders.yml when PlaceholderAPI is enabled. It then loads the first three into memory.
 * Callers read and change the in-memory configurations through the getters and write them back
 * with the matching save method. Each reload method replaces the in-memory object with a fresh
 * copy from disk.
 */
package me.vellatix.customjoin.util;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class FileManager {
    
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance, but plugin and every file field stay null until setup runs.
     */
    static FileManager instance = new FileManager();

    Plugin plugin;
    private FileManager() { }
    public static FileManager getInstance() {
        return instance;
    }

    private FileConfiguration config;
    private File configFile;

    private FileConfiguration spawnConfig;
    private File spawnFile;

    private FileConfiguration dataConfig;
    private File dataFile;
    
    private File placeholdersFile;
    
    public void setup(Plugin plugin) {
        this.plugin = plugin;
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        // Runs before configFile is assigned below, so ensureConfigFile builds the path itself and
        // copies the bundled default config.yml; saveResource with false leaves an existing file
        // untouched.
        ensureConfigFile();

        configFile = new File(plugin.getDataFolder(), "config.yml");
        spawnFile = new File(plugin.getDataFolder(), "spawn.yml");
        dataFile = new File(plugin.getDataFolder(), "data.yml");
        
        // For config.yml this only creates a file when the copy above did not produce one;
        // spawn.yml and data.yml are never copied from the jar and start out empty.
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            } catch (IOException ex) { }
        }
        if (!spawnFile.exists()) {
            try {
                spawnFile.createNewFile();
            } catch (IOException ex) { }
        }
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException ex) { }

        }
        // placeholders.yml is only copied into the data folder here and is never loaded into a
        // configuration.
        if (Bukkit.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            ensurePlaceholdersFile();
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        spawnConfig = YamlConfiguration.loadConfiguration(spawnFile);
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        try {
            config.save(configFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public void ensureConfigFile() {
        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
    }

    /**
     * Replaces the object, so a FileConfiguration obtained earlier from getConfig keeps the old
     * values, and changes made to it are not written by saveConfig.
     */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public FileConfiguration getSpawnConfig() {
        return spawnConfig;
    }

    public void saveSpawnConfig() {
        try {
            spawnConfig.save(spawnFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void reloadSpawnConfig() {
        spawnConfig = YamlConfiguration.loadConfiguration(spawnFile);
    }

    public FileConfiguration getDataConfig() {
        return dataConfig;
    }

    public void saveDataConfig() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void reloadDataConfig() {
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }
    
    public void ensurePlaceholdersFile() {
        if (placeholdersFile == null) {
            placeholdersFile = new File(plugin.getDataFolder(), "placeholders.yml");
        }
        if (!placeholdersFile.exists()) {
            plugin.saveResource("placeholders.yml", false);
        }
    }
}
