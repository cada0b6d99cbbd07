/*
 * Singleton timer task that re-arms itself with the interval from j.a().b(). Each time it fires,
 * it records the current time in f_2.E. If f_2.l is set, it logs "heartbeatReq" and calls
 * e_2.a().i().b(); otherwise it only schedules the next wait.
 */
package com.igexin.push.g.b;

import com.igexin.push.core.f_2;
import com.igexin.push.core.j;

import java.util.concurrent.TimeUnit;

public class b_2 extends g {

    public b_2() {
        super(j.a().b());
        o = true;
    }

    /**
     * Builds the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static b_2 i() {
        if (a == null) {
            a = new b_2();
        }
        return a;
    }

    @Override
    public void c() {
        super.c();
        // super.c() runs first; the countdown is restarted only while the inherited flag k is
        // false.
        if (!k) {
            j();
        }
    }

    @Override
    public final int b() {
        return -2147483642;
    }

    @Override
    public void d() {
    }

    public void k() {
    }

    @Override
    protected void a() {
        com.igexin.push.core.a.e_2.a().l();
        f_2.E = System.currentTimeMillis();
        if (f_2.l) {
            com.igexin.b.a.c.b_2.a("heartbeatReq");
            com.igexin.push.core.e_2.a().i().b();
        } else {
            com.igexin.b.a.c.b_2.a("HeartBeatTimerTask doTaskMethod isOnline = false, refresh wait time !!!!!!");
            j();
        }
    }

    public void j() {
        // Reads j.a().b() again on each call, so a changed interval takes effect at the next
        // re-arm.
        a(j.a().b(), TimeUnit.MILLISECONDS);
    }
    private static b_2 a;
}
