/*
 * Player stub whose UUID is hashed from its name, as on offline-mode servers, and whose teleport
 * always succeeds.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit player: an offline-mode UUID, a location, and commands run through the
 * server.
 */
public class Player extends CommandSender {
    private Location location;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    public String getDisplayName() {
        return getName();
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }
}
