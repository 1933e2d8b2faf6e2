// Stand-in of the Bukkit API.
package org.bukkit;

public enum Sound {
    ENTITY_HORSE_BREATHE, BLOCK_FIRE_EXTINGUISH
}
