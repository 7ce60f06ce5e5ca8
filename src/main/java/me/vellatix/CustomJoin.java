/*
 * Plugin entry point: on enable it stores itself statically, writes the default config, sets up
 * the shared FileManager, logs its version, and registers the command executor and event listener.
 */
package me.vellatix;

import me.vellatix.customjoin.util.FileManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomJoin extends JavaPlugin {

    public static FileManager settings = FileManager.getInstance();
    public static CustomJoin plugin;

    public void onEnable() {
        plugin = this;
        saveDefaultConfig();
        settings.setup(this);
        Bukkit.getConsoleSender().sendMessage("§cCustomJoin §ethis now enabled §7- §eVersion Using:§b " + getDescription().getVersion());
        getCommand("CustomJoin").setExecutor(new CommandsCustomJoin(this));
        getServer().getPluginManager().registerEvents(new CommandsCustomJoin(this), this);
    }

    /**
     * Example: "&aHi" becomes "§aHi", which shows green in chat.
     */
    public static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

}
