/*
 * Stand-in for the Getui push SDK: the base class of the SDK's scheduled tasks (timers such as the
 * heartbeat and polling tasks in com.igexin.push.g.b). It only keeps the task's delay and flags;
 * the push service that runs the tasks is a host and is not rebuilt here.
 */
package com.igexin.b.a.d;

import java.util.concurrent.TimeUnit;

public abstract class e_2 {
    /** Priority the task was created with. */
    protected final int priority;
    /** Delay before the next run, in ms, as last set by a(long, TimeUnit). */
    protected long delay;
    /** The task runs again after each run (a cyclic timer). */
    protected boolean o;
    /** The task is cancelled: it is not rescheduled. */
    protected boolean k;

    public e_2(int priority) {
        this.priority = priority;
    }

    /**
     * Sets the delay before the next run.
     */
    public void a(long time, TimeUnit unit) {
        delay = unit.toMillis(time);
    }

    /**
     * The task's type id.
     */
    public abstract int b();

    /**
     * Base work of a run; subclasses do their own step after it.
     */
    public void b_() {
    }

    /**
     * Called when a run is done.
     */
    public void c() {
    }

    /**
     * Called when the task is disposed of.
     */
    public void d() {
    }

    /**
     * Called when the task is cancelled.
     */
    protected void e() {
    }
}
