// Stand-in of the Bukkit API.
package org.bukkit;

/**
 * Prints each call instead of sending it to nearby players.
 */
public class World {
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("Sound " + sound + " at " + location + ", volume " + volume + ", pitch " + pitch);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("Particles " + count + " " + particle + " at " + location + ", spread " + offsetX + " " + offsetY + " " + offsetZ + ", speed " + extra);
    }
}
