// Stand-in for a task the stand-in server runs once its tick comes.
package org.bukkit.scheduler;

public class BukkitTask {
	private final long tick;
	private final Runnable runnable;
	private boolean cancelled;

	public BukkitTask(long tick, Runnable runnable) {
		this.tick = tick;
		this.runnable = runnable;
	}

	public long getTick() {
		return tick;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
