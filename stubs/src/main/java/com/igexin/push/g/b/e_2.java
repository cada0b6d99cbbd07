/*
 * Stand-in for the Getui push SDK: holder of the single polling task d_2.
 */
package com.igexin.push.g.b;

class e_2 {
    static final d_2 a = new d_2();
}
