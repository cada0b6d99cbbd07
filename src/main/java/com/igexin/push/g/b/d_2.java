/*
 * Polling timer task that starts with a 604800000 ms wait, which is seven days. Each firing
 * re-arms for m.G ms and then checks its gates: f_2.l must be false, f_2.h and f_2.i must be true,
 * a_2.a(now) must not forbid, and a_2.b() must pass. Only when all of them hold does it call
 * e.b_2.a().g(), set f_2.D to 100 and restart f's timer. j() registers with c_2 once and then
 * reschedules, while k() pushes the next run back to seven days.
 */
package com.igexin.push.g.b;

import com.igexin.push.config.m;
import com.igexin.push.core.f_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class d_2 extends g {
    private long a = m.G;
    private AtomicBoolean b = new AtomicBoolean(false);

    public d_2() {
        super(604800000);
        o = true;
    }

    private void a(long delay) {
        a(delay, TimeUnit.MILLISECONDS);
    }

    public static d_2 i() {
        // Returns the instance held in e_2.a rather than creating one here.
        return e_2.a;
    }

    @Override
    public int b() {
        return 20160629;
    }

    @Override
    protected void a() {
        // Re-arming before the checks keeps polling going even when every gate fails.
        a(this.a, TimeUnit.MILLISECONDS);
        boolean sucess = false;
        boolean forbidSDK = com.igexin.push.util.a_2.a(System.currentTimeMillis());
        if (!f_2.l && f_2.h && f_2.i && !forbidSDK) {
            if (com.igexin.push.util.a_2.b()) {
                sucess = true;
            }
        }
        if (sucess) {
            com.igexin.b.a.c.b_2.a("PollingTimerTask|run = true");
            com.igexin.push.e.b_2.a().g();
            f_2.D = 100L;
            f.i().j();
        }
    }

    public void j() {
        // b keeps the c_2 registration to the first call; later calls only reschedule with
        // interval a.
        if (!b.get()) {
            com.igexin.b.a.b.c_2.b().a(this, false, true);
            b.set(true);
        }
        a(this.a);
    }

    public void k() {
        a(604800000, TimeUnit.MILLISECONDS);
    }
}
