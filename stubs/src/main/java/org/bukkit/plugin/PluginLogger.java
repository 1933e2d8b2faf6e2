// Stand-in of the Bukkit API: a plugin's log, printed with the plugin's name.
package org.bukkit.plugin;

public record PluginLogger(String name) {
    public void info(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
