/*
 * Bootstraps the plugin and is the shared hub that every other class reaches through its public
 * fields. On enable it stores itself in a static field and prepares the file manager. It then
 * loads message and join settings, registers the command executor and three event listeners, and
 * starts metrics. reloadConfig re-reads the three files through the file manager, then reapplies
 * both settings objects, so handlers see new values on the next event.
 */
package me.vellatix.customjoin;

import java.io.IOException;

import me.vellatix.customjoin.config.JoinConfig;
import me.vellatix.customjoin.config.MessageConfig;
import me.vellatix.customjoin.listeners.PlayerJoinListener;
import me.vellatix.customjoin.listeners.PlayerQuitListener;
import me.vellatix.customjoin.listeners.PlayerRespawnListener;
import me.vellatix.customjoin.util.FileManager;
import me.vellatix.customjoin.util.Messenger;
import me.vellatix.customjoin.util.SpawnManager;
import me.vellatix.customjoin.metrics.Metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class CustomJoin extends JavaPlugin {
    /**
     * Assigned only in onEnable, so it is null before the plugin is enabled.
     */
    public static CustomJoin instance;

    public MessageConfig messages;
    public JoinConfig config;
    /**
     * Obtained when the object is constructed, but unusable for reads until setup runs in
     * initManagers.
     */
    public FileManager fileManager = FileManager.getInstance();
    public Messenger messenger;
    public SpawnManager spawnManager;

    public String version;
    public String pluginName;
    public String author;
    public String website;

    /**
     * Messenger and SpawnManager are built here, before onEnable, so they already exist when the
     * config objects and listeners are created.
     */
    public CustomJoin() {
        this.messenger = new Messenger(this);
        this.spawnManager = new SpawnManager(this);
    }

    @Override
    public void onEnable() {
        instance = this;

        // Settings load before commands and listeners are registered, so no handler sees the null
        // action and message lists that the config objects start with.
        initManagers();
        registerCommands();
        registerListeners();
        startMetrics();

        // pluginName and version are filled in by Messenger's constructor.
        this.messenger.log("&c" + pluginName + " &ethis now enabled "
                + "&7- &eVersion Using: &a" + version);
    }

    private void registerCommands() {
        // Needs a command named CustomJoin declared in plugin.yml, since getCommand gives null for
        // undeclared commands.
        this.getCommand("CustomJoin").setExecutor(new CustomJoinCommand(this));
    }

    private void registerListeners() {
        this.getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        this.getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        this.getServer().getPluginManager().registerEvents(new PlayerRespawnListener(this), this);
    }

    private void initManagers() {
        // Must come before the config objects load, because both read their values through
        // fileManager.getConfig().
        this.fileManager.setup(this);
        this.messages = new MessageConfig(this);
        this.config = new JoinConfig(this);

        this.messages.load();
        this.config.load();
    }

    /**
     * Overrides JavaPlugin.reloadConfig so a reload goes through the file manager's three files
     * and then copies fresh values into messages and config.
     */
    public void reloadConfig() {
        this.fileManager.reloadConfig();
        this.fileManager.reloadSpawnConfig();
        this.fileManager.reloadDataConfig();

        this.messages.load();
        this.config.load();
    }

    private void startMetrics() {
        // Metrics
        try {
            new Metrics(this).start();
        } catch (IOException e) {
            // A metrics failure is only logged, and the plugin stays enabled.
            e.printStackTrace();
            this.getLogger().info("CustomJoin Error, can't start metrics, please report this!");
        }
    }
}
