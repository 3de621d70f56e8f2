/*
 * Queues runnables to run on a later server tick, using a tick counter that Events advances once
 * per server tick. Due jobs are first removed into a separate list and only then run, so a job
 * that schedules another one does not change the list while it is being filtered.
 */
package com.jalridex;

import java.util.ArrayList;
import java.util.List;

/** Delayed actions counted in server ticks. */
public final class Later {

    private record Job(long at, Runnable action) {}

    private static final List<Job> JOBS = new ArrayList<>();
    private static long tick;

    public static void run(int delayTicks, Runnable action) {
        // A delay of 0 or less runs on the next tick.
        JOBS.add(new Job(tick + Math.max(1, delayTicks), action));
    }

    static void tick() {
        tick++;
        if (JOBS.isEmpty()) return;
        List<Job> due = new ArrayList<>();
        JOBS.removeIf(job -> {
            if (job.at() <= tick) { due.add(job); return true; }
            return false;
        });
        for (Job job : due) {
            try {
                job.action().run();
            } catch (RuntimeException e) {
                JalriDex.LOGGER.warn("It Learns: delayed job failed", e);
            }
        }
    }

    static void clear() {
        JOBS.clear();
    }

    private Later() {}
}
