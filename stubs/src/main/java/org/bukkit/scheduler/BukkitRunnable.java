// Stand-in of the Bukkit API: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private long nextTick;
    private long period;
    private boolean cancelled;

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return runTaskTimer(plugin, delay, 0);
    }

    /** A period of 0 runs the task once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.period = period;
        nextTick = plugin.getServer().schedule(this) + Math.max(1, delay);
        return this;
    }

    /** Called by the stand-in server on each tick. */
    public void tick(long currentTick) {
        if (!cancelled && currentTick == nextTick) {
            run();
            nextTick += period;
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
