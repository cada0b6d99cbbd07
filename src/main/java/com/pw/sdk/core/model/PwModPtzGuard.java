/*
 * Holds guard-preset settings: an enable flag, a count, and a list of PwModGuardCFG entries, with
 * the list stored by reference.
 */
package com.pw.sdk.core.model;

import java.util.ArrayList;

public class PwModPtzGuard {
    private boolean mEnable;
    /**
     * mNum is stored apart from mGuard. No method keeps it equal to the list's size, so callers
     * must update both together.
     */
    private int mNum;
    private ArrayList<PwModGuardCFG> mGuard;

    public ArrayList<PwModGuardCFG> getmGuard() {
        return mGuard;
    }

    public int getmNum() {
        return mNum;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    public void setmGuard(ArrayList<PwModGuardCFG> mGuard) {
        this.mGuard = mGuard;
    }

    public void setmNum(int mNum) {
        this.mNum = mNum;
    }

    public PwModPtzGuard(boolean mEnable, int mNum, ArrayList<PwModGuardCFG> mGuard) {
        this.mEnable = mEnable;
        this.mNum = mNum;
        this.mGuard = mGuard;
    }

    public PwModPtzGuard() {
    }
}
