// Stand-in of the Bukkit API: a player at a fixed spot, who reads messages on the console.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    /** Set by the stand-in server's console lines. */
    public boolean online = true;
    public boolean op;
    public final Set<String> deniedPermissions = new HashSet<>();

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return !deniedPermissions.contains(permission) && server.isPermitted(permission, op);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public World getWorld() {
        return server.getWorld();
    }

    public boolean isOnline() {
        return online;
    }

    /** A fresh copy on each call, so that changing it does not move the player. */
    public Location getLocation() {
        return new Location(0.5, 64, 0.5);
    }

    public void addPotionEffect(PotionEffect effect) {
        System.out.println("[" + name + "] gets " + effect);
    }
}
