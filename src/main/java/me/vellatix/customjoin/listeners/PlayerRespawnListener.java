/*
 * On respawn, if the respawn option is enabled, schedules a teleport to the stored spawn 5 ticks
 * later.
 */
package me.vellatix.customjoin.listeners;

import me.vellatix.customjoin.CustomJoin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerRespawnListener implements Listener {
    public PlayerRespawnListener(CustomJoin cj) {
        this.plugin = cj;
    }

    private CustomJoin plugin;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        final Player player = event.getPlayer();

        // This depends only on JoinSpawn.Using_Respawn, not on JoinSpawn.Enable.
        if (!this.plugin.config.joinSpawnUsingRespawn) return;

        // Delaying lets the teleport take place after the respawn itself has completed.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
            public void run() {
                PlayerRespawnListener.this.plugin.spawnManager.teleportToSpawn(player);
            }
        }, 5L);
    }
}
