/*
 * Handles the CustomJoin command by dispatching on the first argument, matched case-insensitively.
 * No argument, help or ? shows the help list, and setspawn or ss stores a spawn from an in-game
 * player. about or plugin shows plugin info, and reload or rl reloads files and settings. Each
 * guarded branch accepts its own permission node or the CustomJoin.* wildcard, and the about
 * branch checks no permission at all. A false return makes Bukkit also print the command's usage
 * text, which happens on denial, on bad input, and after the no-argument help.
 */
package me.vellatix.customjoin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CustomJoinCommand implements CommandExecutor {
    private CustomJoin plugin;

    public CustomJoinCommand(CustomJoin cj) {
        this.plugin = cj;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the CustomJoin command is handled; any other command name falls straight to the
        // final false.
        if (command.getName().equalsIgnoreCase("CustomJoin")) {

            // With no arguments the help list is shown, guarded by the same permission as the help
            // subcommand.
            if (args.length < 1) {
                if (sender.hasPermission("CustomJoin.Help") || sender.hasPermission("CustomJoin.*")) {
                    this.plugin.messenger.sendMessage(sender, "&a-------------------------------------");
                    this.plugin.messenger.sendMessage(sender, "&f&l           Commands");
                    this.plugin.messenger.sendHelpLine(sender, "", "cj", "Main Command!");
                    this.plugin.messenger.sendHelpLine(sender, "setspawn", "SS", "Set join spawn");
                    this.plugin.messenger.sendHelpLine(sender, "Reload", "RL", "Reload config file");
                    this.plugin.messenger.sendHelpLine(sender, "Plugin", "About", "Plugin info");
                    this.plugin.messenger.sendMessage(sender, "");
                    this.plugin.messenger.sendMessage(sender, "&a-------------------------------------");
                    // Returns false after showing help, unlike the help subcommand, so Bukkit adds
                    // its usage text here as well.
                    return false;
                } else {
                    this.plugin.messenger.sendPrefixed(sender, this.plugin.messages.noPermissionMessage);
                    return false;
                }
            }

            if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {

                if (sender.hasPermission("CustomJoin.Help") || sender.hasPermission("CustomJoin.*")) {
                    this.plugin.messenger.sendMessage(sender, "&a-------------------------------------");
                    this.plugin.messenger.sendMessage(sender, "&f&l           Commands");
                    this.plugin.messenger.sendHelpLine(sender, "", "cj", "Main Command!");
                    this.plugin.messenger.sendHelpLine(sender, "setspawn", "SS", "Set join spawn");
                    this.plugin.messenger.sendHelpLine(sender, "Reload", "RL", "Reload config file");
                    this.plugin.messenger.sendHelpLine(sender, "Plugin", "About", "Plugin info");
                    this.plugin.messenger.sendMessage(sender, "");
                    this.plugin.messenger.sendMessage(sender, "&a-------------------------------------");
                    return true;
                } else {
                    this.plugin.messenger.sendPrefixed(sender, this.plugin.messages.noPermissionMessage);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("setSpawn") || args[0].equalsIgnoreCase("ss")) {

                // The sender type is checked before permission, so the console gets this message
                // whatever permissions it has.
                if (!(sender instanceof Player)) {
                    this.plugin.messenger.sendPrefixed(sender, "&cYou must be in the game");
                    return false;
                }

                if (sender.hasPermission("CustomJoin.setSpawn") || sender.hasPermission("CustomJoin.*")) {
                    Player player = (Player) sender;
                    this.plugin.spawnManager.setSpawn(player);
                    return true;
                } else {
                    this.plugin.messenger.sendPrefixed(sender, this.plugin.messages.noPermissionMessage);
                    return false;
                }
            } else if (args[0].equalsIgnoreCase("About") || args[0].equalsIgnoreCase("plugin")) {
                // No permission check, so any sender can see the name, version, website and author
                // held on the plugin.
                this.plugin.messenger.sendMessage(sender, "&a-------------------------------------");
                this.plugin.messenger.sendMessage(sender, "&f&l              " + this.plugin.pluginName);
                this.plugin.messenger.sendMessage(sender, "&eVersion of plugin: &a" + this.plugin.version);
                this.plugin.messenger.sendMessage(sender, "&eWebsite: &7" + this.plugin.website);
                this.plugin.messenger.sendMessage(sender, "&eAuthor: &7" + this.plugin.author);
                this.plugin.messenger.sendMessage(sender, "");
                this.plugin.messenger.sendMessage(sender, "&a-------------------------------------");
                return true;
            } else if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
                if (sender.hasPermission("CustomJoin.Reload") || sender.hasPermission("CustomJoin.*")) {
                    // The confirmation below is read after the reload, so it uses the newly loaded
                    // text.
                    this.plugin.reloadConfig();
                    this.plugin.messenger.sendPrefixed(sender, this.plugin.messages.configReloadedMessage);
                    return true;
                } else {
                    this.plugin.messenger.sendPrefixed(sender, this.plugin.messages.noPermissionMessage);
                    return false;
                }
            }

            // Reached only when the first argument matched no subcommand, because every matched
            // branch returns. The no-argument case returned earlier, so this test always holds
            // here. For example, /cj foo prints Invalid Argument and returns false.
            if (args.length != 0) {

                if (sender.hasPermission("CustomJoin.Help") || sender.hasPermission("CustomJoin.*")) {
                    this.plugin.messenger.sendPrefixed(sender, "&cInvalid Argument");
                } else {
                    this.plugin.messenger.sendPrefixed(sender, this.plugin.messages.noPermissionMessage);
                    return false;
                }
            }
        }
        return false;
    }
}
