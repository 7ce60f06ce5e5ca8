package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Bukkit's CommandSender, here a class that also serves as the console. It prints
 * what it receives as "[NAME] text" and keeps it in messages.
 */
public class CommandSender {
    private final String name;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    public boolean hasPermission(String permission) {
        // An op holds every permission here; Bukkit withholds permissions whose default is false.
        return op || permissions.contains(permission.toLowerCase());
    }
}
