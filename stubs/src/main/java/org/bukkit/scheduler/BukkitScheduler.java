// Stand-in for the Bukkit server API, written from the SocialLife plug-in's calls; not the real API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the main thread when the host ticks past their due tick. */
public class BukkitScheduler {
    private record Task(long dueTick, Runnable runnable) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs on the next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        tasks.add(new Task(currentTick + Math.max(1, delayTicks), task));
    }

    /** Advances one tick and runs, in the order they were scheduled, the tasks now due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.dueTick() <= currentTick && due.add(task));
        }
        due.forEach(task -> task.runnable().run());
    }
}
