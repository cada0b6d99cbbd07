/*
 * Holds one weekday row for the repeat picker: its bit position, its label resource and a check
 * flag that the adapter flips.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

public class ItemWeekRepeat {

    /**
     * The bit position that DialogScheduleRepeat uses in combineData.
     */
    private int index;//0-6


    /**
     * A string resource id, resolved through ResourceUtils.getString2.
     */
    private int res;
    private boolean isCheck;

    public ItemWeekRepeat(int index, int res, boolean isCheck) {
        this.index = index;

        this.res = res;
        this.isCheck = isCheck;
    }


    //-- getter --
    public int getIndex() {
        return index;
    }

    public int getRes() {
        return res;
    }

    public boolean isCheck() {
        return isCheck;
    }
    //-- setter --


    public void setCheck(boolean check) {
        isCheck = check;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
