/*
 * Handles player joins with three handlers that Bukkit runs in priority order: LOWEST, then LOW,
 * then MONITOR. onJoin clears the server join message, runs the join actions, and sends the join
 * messages. onJoinTeleport schedules a teleport to the stored spawn. onFirstJoin runs last and
 * acts only when the data file has no section for the player's UUID. It records the saveFirst
 * values there and runs the first-join actions and messages. Settings are read at event time, so a
 * reload takes effect on the next join.
 */
package me.vellatix.customjoin.listeners;

import me.vellatix.customjoin.CustomJoin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private CustomJoin plugin;

    public PlayerJoinListener(CustomJoin cj) {
        this.plugin = cj;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoinTeleport(PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        if (!this.plugin.config.joinSpawnEnabled) return; // Return if false

        // Runs on the main thread 5 ticks after the join, using the player captured in the final
        // local.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
            public void run() {
                PlayerJoinListener.this.plugin.spawnManager.teleportToSpawn(player);
            }
        }, 5L);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (!this.plugin.config.usingJoin) return;
        // The server join message is cleared before the section check, so it is suppressed even
        // when the config has no Join section.
        event.setJoinMessage(null);

        if (this.plugin.fileManager.getConfig().getConfigurationSection("Join") == null) return;

        // ---------- Actions ----------
        for (String actions : this.plugin.config.joinActions) {
            actions = this.plugin.spawnManager.replacePlaceholders(player, actions);
            this.plugin.spawnManager.runAction(player, actions);
        }
        // Actions run whether or not join messages are enabled.
        if (!this.plugin.config.joinMessageEnabled) {
            return;
        }

        // Using PlaceHolders
        for (String msg : this.plugin.messages.joinMessages) {
            msg = this.plugin.spawnManager.replacePlaceholders(player, msg);
            this.plugin.spawnManager.sendMessage(this.plugin.config.joinMessageType, player, msg);
        }
    }

    /**
     * MONITOR runs after onJoin, so a new player receives the normal join actions and messages as
     * well as the first-join ones.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onFirstJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (!this.plugin.config.usingFirst) return;
        if (this.plugin.fileManager.getConfig().getConfigurationSection("FirstJoin") == null) return;
        // A section keyed by the player's UUID marks someone already seen, and its presence skips
        // everything below.
        if (this.plugin.fileManager.getDataConfig().getConfigurationSection(player.getUniqueId() + "") != null) return;

        // Each key under saveFirst is stored under UUID.key in the data file, after placeholders
        // are replaced; for example, key joined goes to UUID.joined. With no keys nothing is
        // written, so the UUID check above still finds no section on the next join.
        for (String key : this.plugin.fileManager.getConfig().getConfigurationSection("saveFirst.").getKeys(false)) {

            String setph = this.plugin.fileManager.getConfig().getString("saveFirst." + key);
            setph = this.plugin.spawnManager.replacePlaceholders(player, setph);

            this.plugin.fileManager.getDataConfig().set(player.getUniqueId() + "." + key, setph);
            // The data file is saved once per key rather than once after the loop.
            this.plugin.fileManager.saveDataConfig();
        }

        // ---------- Actions ----------
        for (String actions : this.plugin.config.firstJoinActions) {
            actions = this.plugin.spawnManager.replacePlaceholders(player, actions);
            this.plugin.spawnManager.runAction(player, actions);
        }

        // First-join actions have already run even if first-join messages are disabled.
        if (!this.plugin.config.firstJoinMessageEnabled) return;

        // Sending messages
        for (String msg : this.plugin.messages.firstJoinMessages) {
            msg = this.plugin.spawnManager.replacePlaceholders(player, msg);
            this.plugin.spawnManager.sendMessage(this.plugin.config.firstJoinMessageType, player, msg);
        }
    }
}
