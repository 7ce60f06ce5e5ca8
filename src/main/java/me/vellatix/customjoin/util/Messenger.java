/*
 * Formats and sends chat text, turning '&' colour codes into Minecraft colours, and builds help
 * lines and the optional prefix from the plugin's settings.
 */
package me.vellatix.customjoin.util;

import me.vellatix.customjoin.CustomJoin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Messenger {
    
    private CustomJoin plugin;
    /**
     * Also fills the plugin's version, name, author and website fields, so pluginName is already
     * set when sendHelpLine uses it.
     */
    public Messenger(CustomJoin cj) {
        cj.version = "3.0.5";
        cj.pluginName = "CustomJoin";
        cj.author = "ExampleAuthor";
        cj.website = "http://author.example";
        plugin = cj;
    }

    public void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }
    /**
     * For command "reload", usage "file" and description "Reloads", this sends "/CustomJoin reload
     * [file] - Reloads" in yellow, with gray brackets, red usage and a gray description.
     */
    public void sendHelpLine(CommandSender sender, String command, String usage, String description) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/" + this.plugin.pluginName + " " + command + " &7[&c" + usage + "&7]" + " - &7" + description));
    }
    public void sendHelp(CommandSender sender, String command, String description) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/" + command + " - &7" + description));
    }
    public void log(String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }
    public void sendPrefixed(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getPrefix() + message));
    }
    public String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    /**
     * Returns the configured prefix plus one space when the prefix is enabled, otherwise an empty
     * string, so sendPrefixed then adds nothing.
     */
    public String getPrefix() {
        return plugin.config.prefixEnabled ? plugin.messages.prefix + " " : "";
    }
    public String stripColors(String message) {
        return ChatColor.stripColor(message);
    }

}
