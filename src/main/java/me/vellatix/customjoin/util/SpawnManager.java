/*
 * Handles what happens to a player around spawn: it fills placeholders into configured text, runs
 * prefixed action strings, sends messages to a chosen audience, and stores and uses a spawn point.
 * The spawn point lives under the Spawn section of FileManager's spawn configuration. setSpawn
 * writes and saves it, and teleportToSpawn reads it back after checking that the section and its
 * world exist, warning staff otherwise.
 */
package me.vellatix.customjoin.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.clip.placeholderapi.PlaceholderAPI;
import me.vellatix.customjoin.CustomJoin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class SpawnManager {
    
    private CustomJoin plugin;
    public SpawnManager(CustomJoin cj) {
        plugin = cj;
    }
    
    public String replacePlaceholders(Player player, String text) {
        // A new formatter is built from the configured pattern on each call; an invalid pattern
        // makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(plugin.config.dateFormat);
        Date date = new Date();
        
        // Built-in tokens are replaced first, so for a player named Steve "{PLAYER_NAME} joined"
        // becomes "Steve joined" before PlaceholderAPI handles any remaining placeholders.
        if (text.contains("{PLAYER_NAME}")) {
            text = text.replace("{PLAYER_NAME}", player.getName());
        }
        if (text.contains("{PLAYER_NICK}")) {
            text = text.replace("{PLAYER_NICK}", player.getDisplayName());
        }
        if (text.contains("{TODAY_IS}")) {
            text = text.replace("{TODAY_IS}", format.format(date));
        }
        // Checked on every call, so the text passes through without PlaceholderAPI processing
        // whenever that plugin is not enabled.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            text = PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }
    
    // The prefix selects who runs the command; without one the text is sent to the player as a message.
    public void runAction(Player player, String command) {
        // Prefixes are matched case-sensitively and in this order, and only the first occurrence
        // is removed, so "CONSOLE:say hi" runs "say hi" as the console.
        if (command.startsWith("PLAYER:")) {
            command = command.replaceFirst("PLAYER:", "");
            player.performCommand(command);
            return;
        }
        if (command.startsWith("OP:")) {
            command = command.replaceFirst("OP:", "");
            if (player.isOp()) {
                player.performCommand(command);
            } else {
                // Grant op only for the duration of this command, also when it throws
                player.setOp(true);
                try {
                    player.performCommand(command);
                } finally {
                    player.setOp(false);
                }
            }
            return;
        }
        if (command.startsWith("CONSOLE:")) {
            command = command.replaceFirst("CONSOLE:", "");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            return;
        }
        if (command.startsWith("BROADCAST:")) {
            command = command.replaceFirst("BROADCAST:", "");
            Bukkit.broadcastMessage(plugin.messenger.colorize(command));
            return;
        }
        // Any other text, including a lowercase prefix such as "player:spawn", reaches the player
        // as a coloured chat message.
        player.sendMessage(plugin.messenger.colorize(command));
    }
    
    /**
     * Scope is matched ignoring case: "Players" sends to each online player, "Public" broadcasts,
     * and any other value sends nothing.
     */
    public void sendMessage(String scope, Player player, String message) {
        if (scope.equalsIgnoreCase("Private")) {
            player.sendMessage(plugin.messenger.colorize(message));
        } else if (scope.equalsIgnoreCase("Players")) {
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                onlinePlayer.sendMessage(plugin.messenger.colorize(message));
            }
        } else if (scope.equalsIgnoreCase("Public")) {
            Bukkit.broadcastMessage(plugin.messenger.colorize(message));
        }
    }
    
    public void setSpawn(Player player) {
        // Each value is read from the player's current location and stored under Spawn, with yaw
        // and pitch kept as floats.
        plugin.fileManager.getSpawnConfig().set("Spawn.World", player.getLocation().getWorld().getName());
        plugin.fileManager.getSpawnConfig().set("Spawn.X", player.getLocation().getX());
        plugin.fileManager.getSpawnConfig().set("Spawn.Y", player.getLocation().getY());
        plugin.fileManager.getSpawnConfig().set("Spawn.Z", player.getLocation().getZ());
        plugin.fileManager.getSpawnConfig().set("Spawn.Yaw", player.getLocation().getYaw());
        plugin.fileManager.getSpawnConfig().set("Spawn.Pitch", player.getLocation().getPitch());
        // Written to disk at once, so the spawn survives a restart without a separate save call.
        plugin.fileManager.saveSpawnConfig();
        plugin.messenger.sendPrefixed(player, "&aSpawn set!");
    }
    
    public void teleportToSpawn(Player player) {
        // The section check runs first, so the world lookup below only reads a name once a spawn
        // has been set.
        if (isSpawnMissing()) {
            // Only online players with either permission see the warning, and the player being
            // teleported stays where they are.
            for (Player warning : Bukkit.getOnlinePlayers()) {
                if (warning.hasPermission("CustomJoin.setspawn") || warning.hasPermission("CustomJoin.*")) {
                    warning.sendMessage("");
                    warning.sendMessage(plugin.messenger.colorize("                        &6⚠&e&lCustomJoin&6⚠"));
                    warning.sendMessage(plugin.messenger.colorize("&cThe spawn does not exist please set /cj setspawn!"));
                    warning.sendMessage("");
                }
            }
            return;
        }
        if (isSpawnWorldMissing()) {
            for (Player warning : Bukkit.getOnlinePlayers()) {
                if (warning.hasPermission("CustomJoin.setspawn") || warning.hasPermission("CustomJoin.*")) {
                    warning.sendMessage("");
                    warning.sendMessage(plugin.messenger.colorize("                           &6⚠&e&lCustomJoin2&6⚠"));
                    warning.sendMessage(plugin.messenger.colorize("&cThe world " + "&c&n" + plugin.fileManager.getSpawnConfig().getString("Spawn.World") + "&c does not exist please set /cj setspawn!"));
                    warning.sendMessage("");
                }
            }
            return;
        }
        World world = Bukkit.getServer().getWorld(plugin.fileManager.getSpawnConfig().getString("Spawn.World"));
        double x = plugin.fileManager.getSpawnConfig().getDouble("Spawn.X");
        double y = plugin.fileManager.getSpawnConfig().getDouble("Spawn.Y");
        double z = plugin.fileManager.getSpawnConfig().getDouble("Spawn.Z");
        // Yaw and pitch are read back as doubles and narrowed to float for the Location
        // constructor.
        float yaw = (float) plugin.fileManager.getSpawnConfig().getDouble("Spawn.Yaw");
        float pitch = (float) plugin.fileManager.getSpawnConfig().getDouble("Spawn.Pitch");
        Location spawn = new Location(world, x, y, z, yaw, pitch);
        player.teleport(spawn);
    }
    
    public World findWorld(String w) {
        return Bukkit.getWorld(w);
    }
    
    public boolean isSpawnWorldMissing() {
        // True when no loaded world matches the stored name, for example when that world is not
        // currently loaded.
        if (findWorld(plugin.fileManager.getSpawnConfig().getString("Spawn.World")) == null) {
            return true;
        }
        return false;
    }
    
    public boolean isSpawnMissing() {
        if (plugin.fileManager.getSpawnConfig().getConfigurationSection("Spawn") == null) {
            return true;
        }
        return false;
    }

}
