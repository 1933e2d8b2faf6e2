// Stand-in of the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's event, it has no cancel flag.
 */
public record PlayerToggleSneakEvent(Player player, boolean sneaking) {
    public Player getPlayer() {
        return player;
    }

    public boolean isSneaking() {
        return sneaking;
    }
}
