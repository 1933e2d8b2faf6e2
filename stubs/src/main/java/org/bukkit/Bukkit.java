// Stand-in of the Bukkit API.
package org.bukkit;

public final class Bukkit {
    static Server server;

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }
}
