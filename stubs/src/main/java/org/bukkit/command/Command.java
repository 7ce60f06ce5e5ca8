package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for a plug-in's command from its plugin.yml: a name, aliases, a usage and an executor.
 */
public class Command {
    private final String name;
    private final List<String> aliases;
    private final String usage;
    private CommandExecutor executor;

    public Command(String name, List<String> aliases, String usage) {
        this.name = name;
        this.aliases = aliases;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Hands the command to its executor; when that returns false, the sender also gets the usage.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unset executor throws; Bukkit falls back to the owning plugin.
        boolean done = executor.onCommand(sender, this, label, args);
        if (!done && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return done;
    }
}
