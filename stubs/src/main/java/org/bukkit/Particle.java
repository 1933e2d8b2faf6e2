// Stand-in of the Bukkit API.
package org.bukkit;

public enum Particle {
    SMOKE, HAPPY_VILLAGER
}
