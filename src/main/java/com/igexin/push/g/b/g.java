/*
 * Base timer task that computes an initial delay, stores it in d and schedules it as soon as it is
 * constructed. When b_() fires, the parent's b_() runs first and then the subclass's a().
 */
package com.igexin.push.g.b;

import java.util.concurrent.TimeUnit;

public abstract class g extends com.igexin.b.a.d.e_2 {

    public g(long deadline, long delay) {
        super(5);
        // With a positive deadline, the time left until it is added: deadline = now + 2000 and
        // delay 500 give d = 2500.
        if (deadline > 0) {
            // target time is provided
            delay += deadline - System.currentTimeMillis();
        }
        this.d = delay;
        a(this.d, TimeUnit.MILLISECONDS);
    }

    public g(long delay) {
        this(0, delay);
    }

    protected abstract void a();

    @Override
    protected void e() {

    }

    @Override
    public final void b_() {
        super.b_();
        a();
    }

    long d;
}
