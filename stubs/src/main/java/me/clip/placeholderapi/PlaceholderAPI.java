package me.clip.placeholderapi;

import org.bukkit.entity.Player;

/**
 * Stand-in for PlaceholderAPI: it fills %player_name% only.
 */
public class PlaceholderAPI {

    /**
     * Fills only %player_name%, unlike PlaceholderAPI, which fills every registered placeholder.
     */
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
