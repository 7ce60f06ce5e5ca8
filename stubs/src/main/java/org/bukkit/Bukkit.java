package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's static entry point: it hands each call on to the running stand-in server.
 */
public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Server getPluginManager() {
        return server;
    }

    public static Server getScheduler() {
        return server;
    }

    public static Player[] getOnlinePlayers() {
        return server.online.toArray(new Player[0]);
    }

    /**
     * Always 20 here, unlike Bukkit, which returns the server's configured player limit.
     */
    public static int getMaxPlayers() {
        return 20;
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        server.console.sendMessage(message);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
