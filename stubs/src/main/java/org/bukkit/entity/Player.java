// Stand-in of the Bukkit API: a player at a fixed spot.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public record Player(Server server, String name) implements CommandSender {
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return server.isPermitted(this, permission);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public World getWorld() {
        return new World();
    }

    public boolean isOnline() {
        return server.isOnline(this);
    }

    /** A fresh copy on each call, as add changes it. */
    public Location getLocation() {
        return new Location(0.5, 64, 0.5);
    }

    public void addPotionEffect(PotionEffect effect) {
        System.out.println("[" + name + "] gets " + effect);
    }
}
