/*
 * When quit handling is enabled and the config has a Quit section, clears the server quit message,
 * runs each quit action, then sends each quit message. Placeholders are replaced per player before
 * each action or message.
 */
package me.vellatix.customjoin.listeners;

import me.vellatix.customjoin.CustomJoin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    public PlayerQuitListener(CustomJoin cj) {
        this.plugin = cj;
    }

    // Main Class
    private CustomJoin plugin;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (!this.plugin.config.usingQuit) return;
        // Unlike the join handler, the section check comes before suppression, so without a Quit
        // section the server quit message stays.
        if (this.plugin.fileManager.getConfig().getConfigurationSection("Quit") == null) return;
        event.setQuitMessage(null);

        // ---------- Actions ----------
        for (String actions : this.plugin.config.quitActions) {
            actions = this.plugin.spawnManager.replacePlaceholders(player, actions);
            this.plugin.spawnManager.runAction(player, actions);
        }
        // Quit actions have already run even when quit messages are disabled.
        if (!this.plugin.config.quitMessageEnabled) return;

        // ---------- Sending messages ----------
        for (String msg : this.plugin.messages.quitMessages) {
            msg = this.plugin.spawnManager.replacePlaceholders(player, msg);
            this.plugin.spawnManager.sendMessage(this.plugin.config.quitMessageType, player, msg);
        }
    }
}
