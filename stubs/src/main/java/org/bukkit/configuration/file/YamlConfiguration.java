package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: reads a YAML file into a configuration.
 */
public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /**
     * A missing, empty or unreadable file gives an empty configuration, as in Bukkit.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = null;
        try {
            map = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            // Prints even for a missing file; Bukkit stays silent there.
            System.err.println("Cannot load " + file + ": " + e);
        }
        return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
    }
}
