/*
 * Reacts to players joining, joining for the first time, respawning and leaving, and handles the
 * /CustomJoin command. Each handler reads on/off switches under the CustomJoin key of the shared
 * settings config. When a switch is on, it broadcasts configured message lines or runs configured
 * command lists as the player, as the player with temporary op, or as the console. Before that it
 * fills in the {PLAYER}, {OnlinePlayers} and {MaxPlayers} placeholders. First joins are detected
 * by a per-UUID section in the data config; the spawn point lives in the spawn config, written by
 * the setspawn subcommand and read by the join and respawn handlers.
 */
package me.vellatix;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class CommandsCustomJoin implements CommandExecutor, Listener {

    /**
     * Owning plugin, used to schedule the one-tick delayed tasks and to read its description and
     * its own config for the NoPermission and ConfigReload texts.
     */
    private final CustomJoin plugin;

    public CommandsCustomJoin(CustomJoin plugin) {
        this.plugin = plugin;
    }

    /**
     * The name is written and saved before any command runs, so the UUID section exists from then
     * on and every later join skips this whole block, even if a command below throws. Enabled
     * groups run in a fixed order: player commands, op commands, console commands, then the
     * broadcast.
     */
    public void JoinFirst(Player p) {
        // The double negation makes this true only when no section named after the player's UUID
        // exists yet.
        if (!(CustomJoin.settings.getDataConfig().getConfigurationSection(p.getUniqueId() + "") != null)) {
            CustomJoin.settings.getDataConfig().set(p.getUniqueId() + ".name", p.getName());
            CustomJoin.settings.saveDataConfig();
            if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinFirstCommandExecutedPlayer")) {
                for (String FirstJoinCommandExecutorPlayer : CustomJoin.settings.getConfig().getStringList("FirstJoin.CommandExecutedPlayer")) {
                    // Example: for player Ann with 5 of 20 slots filled, the entry "msg {PLAYER}
                    // {OnlinePlayers}/{MaxPlayers}" runs as "msg Ann 5/20"; the count is the
                    // length of the online-players array at that moment.
                    p.performCommand(FirstJoinCommandExecutorPlayer.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                }
            }

            if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinFirstCommandExecutedPlayerOP")) {
                for (String FirstJoinCommandExecutedPlayerOP : CustomJoin.settings.getConfig().getStringList("FirstJoin.CommandExecutedPlayerOP")) {
                    // A player who is already op runs the command directly, so only non-ops go
                    // through the grant-and-revoke path and an existing op never loses op status
                    // here.
                    if (p.isOp()) {
                        p.performCommand(FirstJoinCommandExecutedPlayerOP.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                    } else {
                        // A non-op gets op only for the length of this one command and loses it
                        // again afterwards, also when the command throws.
                        p.setOp(true);
                        try {
                            p.performCommand(FirstJoinCommandExecutedPlayerOP.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                        } finally {
                            p.setOp(false);
                        }
                    }
                }
            }

            if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinFirstCommandExecutedConsole")) {
                for (String FirstJoinCommandExecutedConsole : CustomJoin.settings.getConfig().getStringList("FirstJoin.CommandExecutedConsole")) {
                    // Console commands run with the console sender's rights, so no op handling is
                    // needed for this list.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), FirstJoinCommandExecutedConsole.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                }
            }

            if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinFirstMessage")) {
                FirstJoinMenssage(p);
            }
        }
    }

    /**
     * Sends each configured line to each online player in list order, translating '&' color codes
     * through CustomJoin.color; placeholders are filled again for every recipient.
     */
    public void FirstJoinMenssage(Player p) {
        for (Player allplayers : Bukkit.getOnlinePlayers()) {
            for (String FirstJoinMessage : CustomJoin.settings.getConfig().getStringList("FirstJoin.Message")) {
                allplayers.sendMessage(CustomJoin.color(FirstJoinMessage.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers()))));
            }
        }
    }

    /**
     * When no Spawn section has been saved yet, the player stays where they are. Every online
     * holder of CustomJoin.setspawn or CustomJoin.* is warned instead, and this can include the
     * joining player.
     */
    public void JoinSpawn(Player p) {
        if (CustomJoin.settings.getSpawnConfig().getConfigurationSection("Spawn") == null) {
            for (Player warning : Bukkit.getOnlinePlayers()) {
                if (warning.hasPermission("CustomJoin.setspawn") || warning.hasPermission("CustomJoin.*")) {
                    warning.sendMessage("                              §6⚠§e§lWarring§6⚠");
                    warning.sendMessage("§cThe global spawn does not exist please set with /cj setspawn!");
                }
            }
        } else {
            // A missing or unloaded world name gives a null world; the player then stays put.
            World w = Bukkit.getServer().getWorld(CustomJoin.settings.getSpawnConfig().getString("Spawn.World"));
            if (w == null)
                return;
            // Coordinates missing from the section read as 0.
            double x = CustomJoin.settings.getSpawnConfig().getDouble("Spawn.X");
            double y = CustomJoin.settings.getSpawnConfig().getDouble("Spawn.Y");
            double z = CustomJoin.settings.getSpawnConfig().getDouble("Spawn.Z");
            // Yaw and pitch are stored as doubles and narrowed to the float type Location takes.
            float yaw = (float) CustomJoin.settings.getSpawnConfig().getDouble("Spawn.Yaw");
            float pitch = (float) CustomJoin.settings.getSpawnConfig().getDouble("Spawn.Pitch");
            p.teleport(new Location(w, x, y, z, yaw, pitch));
        }
    }

    /**
     * Same broadcast pattern as the first-join message, but taken from the Join.Message list.
     */
    public void JoinMenssage(Player p) {
        for (Player allplayers : Bukkit.getOnlinePlayers()) {
            for (String JoinMenssage : CustomJoin.settings.getConfig().getStringList("Join.Message")) {
                allplayers.sendMessage(CustomJoin.color(JoinMenssage.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers()))));
            }
        }
    }

    /**
     * onQuit calls this one tick after the quit, so the online list and the {OnlinePlayers} count
     * are read at that later moment.
     */
    public void QuitMenssage(Player p) {
        for (Player allplayers : Bukkit.getOnlinePlayers()) {
            for (String QuitMenssage : CustomJoin.settings.getConfig().getStringList("Leave.Message")) {
                allplayers.sendMessage(CustomJoin.color(QuitMenssage.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers()))));
            }
        }
    }

    /**
     * Steps run in order: join broadcast, first-join handling, which can broadcast again, spawn
     * teleport, and only then the per-join command lists. Those commands therefore run after the
     * player has already been moved to the spawn.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        final Player p = e.getPlayer();
        // The server's join message is cleared only when CustomJoin.JoinMessage is on. If
        // Join.MessageEnable is then off, the join is silent. If CustomJoin.JoinMessage is off,
        // the default message stays and Join.Message is never sent.
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinMessage")) {
            e.setJoinMessage(null);
            if (CustomJoin.settings.getConfig().getBoolean("Join.MessageEnable"))
                JoinMenssage(p);
        }
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinFirst"))
            JoinFirst(p);

        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinSpawn"))
            JoinSpawn(p);

        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinCommandExecutedPlayer")) {
            for (String CommandExecutorPlayer : CustomJoin.settings.getConfig().getStringList("Join.CommandExecutedPlayer")) {
                p.performCommand(CommandExecutorPlayer.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
            }
        }
        // Works like the first-join op list: ops run the command directly, while non-ops get op
        // for one command and lose it in the finally block even when the command throws.
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinCommandExecutedPlayerOP")) {
            for (String CommandExecutorPlayerOP : CustomJoin.settings.getConfig().getStringList("Join.CommandExecutedPlayerOP")) {
                if (p.isOp()) {
                    p.performCommand(CommandExecutorPlayerOP.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                } else {
                    p.setOp(true);
                    try {
                        p.performCommand(CommandExecutorPlayerOP.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                    } finally {
                        p.setOp(false);
                    }
                }
            }
        }
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinCommandExecutedConsole")) {
            for (String CommandExecutorConsole : CustomJoin.settings.getConfig().getStringList("Join.CommandExecutedConsole")) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), CommandExecutorConsole.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
            }
        }
    }

    /**
     * Quit commands run during the event itself, before the deferred quit broadcast.
     */
    @EventHandler
    public void onQuit(final PlayerQuitEvent e) {
        final Player p = e.getPlayer();
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.LeaveMessage")) {
            e.setQuitMessage(null);
            // The broadcast is delayed one tick so it happens after the quit event has been
            // handled. Leave.MessageEnable is read only then, so the default quit message is
            // cleared even when no custom one follows.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                @Override
                public void run() {
                    if (CustomJoin.settings.getConfig().getBoolean("Leave.MessageEnable"))
                        QuitMenssage(p);
                }
            }, 1L);
        }

        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.LeaveCommandExecutedPlayer")) {
            for (String CommandExecutorPlayer : CustomJoin.settings.getConfig().getStringList("Leave.CommandExecutedPlayer")) {
                p.performCommand(CommandExecutorPlayer.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
            }
        }
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.LeaveCommandExecutedPlayerOP")) {
            for (String CommandExecutorPlayerOP : CustomJoin.settings.getConfig().getStringList("Leave.CommandExecutedPlayerOP")) {
                if (p.isOp()) {
                    p.performCommand(CommandExecutorPlayerOP.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                } else {
                    p.setOp(true);
                    try {
                        p.performCommand(CommandExecutorPlayerOP.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
                    } finally {
                        p.setOp(false);
                    }
                }
            }
        }
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.LeaveCommandExecutedConsole")) {
            for (String CommandExecutorConsole : CustomJoin.settings.getConfig().getStringList("Leave.CommandExecutedConsole")) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), CommandExecutorConsole.replace("{PLAYER}", p.getName()).replace("{OnlinePlayers}", String.valueOf(Bukkit.getOnlinePlayers().length)).replace("{MaxPlayers}", String.valueOf(Bukkit.getMaxPlayers())));
            }
        }
    }

    /**
     * Sends the player back to the stored spawn on respawn, but only when both
     * CustomJoin.JoinSpawn in the main config and Spawn.Respawn in the spawn config are true.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        final Player p = e.getPlayer();
        if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinSpawn") && CustomJoin.settings.getSpawnConfig().getBoolean("Spawn.Respawn")) {
            // The teleport waits one tick so it runs after the respawn event has finished rather
            // than inside it. If no spawn is stored, JoinSpawn warns permission holders instead.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                @Override
                public void run() {
                    JoinSpawn(p);
                }
            }, 1L);
        }
    }

    /**
     * Console senders always get the info block and a false result, which makes Bukkit print the
     * command's usage text. Players get help with no arguments, or the setspawn, reload or about
     * subcommand, each gated by its own permission or CustomJoin.*.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§a-------------------------------");
            sender.sendMessage("§f§l           CustomJoin");
            sender.sendMessage("§eVersion of plugin: §7" + plugin.getDescription().getVersion());
            sender.sendMessage("§eWebsite: §7http://plugin-site.example");
            sender.sendMessage("§eAuthor: §7ExampleDev");
            sender.sendMessage("");
            sender.sendMessage("§a-------------------------------");
            return false;
        }
        Player p = (Player) sender;

        // With no arguments, the help or no-permission text is sent and control falls through to
        // the final block, which returns false.
        if (args.length < 1) {
            if (!p.hasPermission("CustomJoin") && !p.hasPermission("CustomJoin.*")) {
                p.sendMessage(CustomJoin.color(plugin.getConfig().getString("NoPermission")));
            } else {
                p.sendMessage("§a---------------------------");
                p.sendMessage("§f§l           Commands");
                p.sendMessage("§e/CustomJoin setspawn - §7Set global spawn");
                p.sendMessage("§e/CustomJoin reload - §7Reload config file");
                p.sendMessage("§e/CustomJoin about - §7Plugin info");
                p.sendMessage("");
                p.sendMessage("§a---------------------------");
            }
        } else {
            if (args[0].equalsIgnoreCase("setspawn")) {
                if (!p.hasPermission("CustomJoin.setspawn") && !p.hasPermission("CustomJoin.*")) {
                    p.sendMessage(CustomJoin.color(plugin.getConfig().getString("NoPermission")));
                } else {
                    // A spawn can only be stored while CustomJoin.JoinSpawn is on; otherwise only
                    // a warning is sent and nothing is written.
                    if (CustomJoin.settings.getConfig().getBoolean("CustomJoin.JoinSpawn")) {
                        // Checked before the coordinates are written, which would create the section
                        boolean firstSpawn = CustomJoin.settings.getSpawnConfig().getConfigurationSection("Spawn") == null;
                        CustomJoin.settings.getSpawnConfig().set("Spawn.World", p.getLocation().getWorld().getName());
                        CustomJoin.settings.getSpawnConfig().set("Spawn.X", p.getLocation().getX());
                        CustomJoin.settings.getSpawnConfig().set("Spawn.Y", p.getLocation().getY());
                        CustomJoin.settings.getSpawnConfig().set("Spawn.Z", p.getLocation().getZ());
                        CustomJoin.settings.getSpawnConfig().set("Spawn.Yaw", p.getLocation().getYaw());
                        CustomJoin.settings.getSpawnConfig().set("Spawn.Pitch", p.getLocation().getPitch());
                        // A brand-new spawn switches respawn teleporting on. Setting it again
                        // keeps whatever Respawn value is stored and just reports it.
                        if (firstSpawn) {
                            CustomJoin.settings.getSpawnConfig().set("Spawn.Respawn", true);
                            p.sendMessage("§aSpawn set!");
                        } else {
                            p.sendMessage("§aSpawn set!");
                            if (CustomJoin.settings.getSpawnConfig().getBoolean("Spawn.Respawn")) {
                                p.sendMessage("§eRespawn: §aEnable");
                            } else {
                                p.sendMessage("§eRespawn: §cDisable");
                            }
                        }
                        CustomJoin.settings.saveSpawnConfig();
                        CustomJoin.settings.reloadSpawnConfig();
                    } else {
                        p.sendMessage("         §6⚠§e§lWarring§6⚠");
                        p.sendMessage("§cThe joinspawn that disable!");
                    }
                }
                return true;
            } else if (args[0].equalsIgnoreCase("reload")) {
                if (!p.hasPermission("CustomJoin.reload") && !p.hasPermission("CustomJoin.*")) {
                    p.sendMessage(CustomJoin.color(plugin.getConfig().getString("NoPermission")));
                } else {
                    // All three files are reloaded: main config, player data and spawn; the reply
                    // text is read from plugin.getConfig().
                    CustomJoin.settings.reloadConfig();
                    CustomJoin.settings.reloadDataConfig();
                    CustomJoin.settings.reloadSpawnConfig();
                    p.sendMessage(CustomJoin.color(plugin.getConfig().getString("ConfigReload")));
                }
                return true;
            } else if (args[0].equalsIgnoreCase("about")) {
                if (!p.hasPermission("CustomJoin.about") && !p.hasPermission("CustomJoin.*")) {
                    p.sendMessage(CustomJoin.color(plugin.getConfig().getString("NoPermission")));
                } else {
                    p.sendMessage("§a-------------------------------");
                    p.sendMessage("§f§l           CustomJoin");
                    p.sendMessage("§eVersion of plugin: §7" + plugin.getDescription().getVersion());
                    p.sendMessage("§eWebsite: §7http://plugin-site.example");
                    p.sendMessage("§eAuthor: §7ExampleDev");
                    p.sendMessage("");
                    p.sendMessage("§a-------------------------------");
                }
                return true;
            }
        }

        // Reached either with no arguments, which returns false after the help or no-permission
        // text, or with an unknown first argument, which gets the no-permission text or Invalid
        // Arguments and returns true.
        if (args.length == 0) {
            return false;
        } else if (!p.hasPermission("CustomJoin") && !p.hasPermission("CustomJoin.*")) {
            p.sendMessage(CustomJoin.color(plugin.getConfig().getString("NoPermission")));
        } else {
            p.sendMessage("§cInvalid Arguments");
        }
        return true;
    }

}
