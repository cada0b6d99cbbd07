/*
 * Stand-in for the Getui push SDK: the SDK's task scheduler. It keeps the tasks handed to it; the
 * push service that would run them is a host and is not rebuilt here.
 */
package com.igexin.b.a.b;

import com.igexin.b.a.d.e_2;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private static final c_2 instance = new c_2();

    private final List<e_2> tasks = new ArrayList<>();

    public static c_2 b() {
        return instance;
    }

    /**
     * Takes a task to run; returns whether it was accepted.
     */
    public synchronized boolean a(e_2 task, boolean highPriority, boolean replace) {
        if (task == null) {
            return false;
        }
        if (replace) {
            tasks.remove(task);
        }
        return tasks.add(task);
    }
}
