/*
 * Holds the join, first-join and quit settings as public fields that the listeners read on each
 * event. load copies every field from the main config obtained through the file manager, so the
 * initializer values apply only until the first load. Missing boolean keys become false, missing
 * strings become null, and missing lists become empty, unless the configuration supplies defaults.
 */
package me.vellatix.customjoin.config;

import java.util.List;

import me.vellatix.customjoin.CustomJoin;

import org.bukkit.configuration.file.FileConfiguration;

public class JoinConfig {
    private CustomJoin plugin;

    public JoinConfig(CustomJoin cj) {
        this.plugin = cj;
    }

    // Stuff From Config
    public boolean prefixEnabled = true;

    public boolean joinMessageEnabled = true;
    public boolean firstJoinMessageEnabled = true;
    public boolean quitMessageEnabled = true;

    /**
     * Passed unchanged as the first argument of spawnManager.sendMessage for each join message.
     */
    public String joinMessageType = "Players";
    public String firstJoinMessageType = "Private";
    public String quitMessageType = "Players";

    /**
     * Null until load runs, and the listeners iterate these lists directly.
     */
    public List<String> joinActions = null;
    public List<String> firstJoinActions = null;
    public List<String> quitActions = null;

    public boolean joinSpawnEnabled = true;
    public boolean joinSpawnUsingRespawn = true;

    /**
     * Loaded from the key DataFormat.
     */
    public String dateFormat = "MM/dd/yy HH:mm:ss";

    /**
     * Master switches that the listeners test first; when one is false that event is left entirely
     * to the server, including its default message.
     */
    public boolean usingJoin = true;
    public boolean usingFirst = true;
    public boolean usingQuit = true;

    public void load() {
        FileConfiguration cnfg = this.plugin.fileManager.getConfig();

        // A missing Enable key reads as false and turns that message off.
        this.joinMessageEnabled = cnfg.getBoolean("Join.Message.Enable");
        this.firstJoinMessageEnabled = cnfg.getBoolean("FirstJoin.Message.Enable");
        this.quitMessageEnabled = cnfg.getBoolean("Quit.Message.Enable");

        this.joinMessageType = cnfg.getString("Join.Message.Type");
        this.firstJoinMessageType = cnfg.getString("FirstJoin.Message.Type");
        this.quitMessageType = cnfg.getString("Quit.Message.Type");

        // getStringList yields an empty list for a missing key, so the action loops simply run
        // zero times.
        this.joinActions = cnfg.getStringList("Join.Actions");
        this.firstJoinActions = cnfg.getStringList("FirstJoin.Actions");
        this.quitActions = cnfg.getStringList("Quit.Actions");

        this.joinSpawnEnabled = cnfg.getBoolean("JoinSpawn.Enable");
        this.joinSpawnUsingRespawn = cnfg.getBoolean("JoinSpawn.Using_Respawn");

        this.dateFormat = cnfg.getString("DataFormat");

        this.usingJoin = cnfg.getBoolean("Settings.Using_Join");
        this.usingFirst = cnfg.getBoolean("Settings.Using_First");
        this.usingQuit = cnfg.getBoolean("Settings.Using_Quit");

        this.prefixEnabled = cnfg.getBoolean("Prefix.Enable");
    }
}
