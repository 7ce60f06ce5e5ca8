/*
 * Holds the prefix and message texts as public fields. load overwrites them from the same main
 * config file that JoinConfig reads, so the initializer values apply only before the first load.
 */
package me.vellatix.customjoin.config;

import java.util.List;

import me.vellatix.customjoin.CustomJoin;

import org.bukkit.configuration.file.FileConfiguration;

public class MessageConfig {

    private CustomJoin plugin;

    public MessageConfig(CustomJoin cj) {
        this.plugin = cj;
    }

    // Available messages
    public String prefix = "&7[&cCustomJoin&7]:";
    public String noPermissionMessage = "&cYou don't have permission.";
    public String configReloadedMessage = "&aConfig reloaded";

    /**
     * Null until load, after which they are lists, empty when their keys are absent.
     */
    public List<String> joinMessages = null;
    public List<String> firstJoinMessages = null;
    public List<String> quitMessages = null;

    public void load() {
        FileConfiguration msg = this.plugin.fileManager.getConfig();

        this.joinMessages = msg.getStringList("Join.Message.Message");
        this.firstJoinMessages = msg.getStringList("FirstJoin.Message.Message");
        this.quitMessages = msg.getStringList("Quit.Message.Message");

        // getString gives null for a missing key, replacing the default text above.
        this.prefix = msg.getString("Prefix.Prefix");

        this.noPermissionMessage = msg.getString("NoPermission");
        this.configReloadedMessage = msg.getString("ConfigReload");
    }
}
