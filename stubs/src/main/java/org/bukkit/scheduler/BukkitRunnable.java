// Stand-in of the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private long ticksLeft;
    private long period;
    private boolean cancelled;

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return runTaskTimer(plugin, delay, 0);
    }

    /**
     * Unlike Bukkit, scheduling the same runnable twice is not refused.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        ticksLeft = Math.max(1, delay);
        this.period = period;
        plugin.getServer().schedule(this);
        return this;
    }

    public void tick() {
        if (!cancelled && --ticksLeft == 0) {
            run();
            ticksLeft = period;
            cancelled |= period == 0;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
