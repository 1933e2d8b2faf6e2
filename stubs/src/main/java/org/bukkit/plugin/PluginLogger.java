// Stand-in of the Bukkit API.
package org.bukkit.plugin;

public record PluginLogger(String name) {
    public void info(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
