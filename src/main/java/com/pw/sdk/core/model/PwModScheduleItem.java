/*
 * Represents one schedule slot as a start and end minute, occupied and active flags, an extra int,
 * and a combined byte. Equality and hashing look only at the two minutes and combineData. As a
 * result, slots that differ only in occupied, active or isExtern state count as the same item in
 * collections.
 */
package com.pw.sdk.core.model;

import java.util.Objects;

public class PwModScheduleItem implements Cloneable{
    boolean isOccupied;//是否有数据
    boolean isActived;//是否被激活
    /**
     * No check ties endMinute to startMinute or keeps either inside a daily range.
     */
    int startMinute;//start,以minute为单位
    int endMinute;//end,以minute为单位

    int isExtern;
    byte combineData;

    /**
     * All fields are primitives, so the shallow copy is independent of the original.
     */
    @Override
    public Object clone () throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 是否被占用
     * @return
     */
    public boolean isOccupied() {
        return isOccupied;
    }

    /**
     * 是否被激活
     * @return
     */
    public boolean isActived() {
        return  isActived;
    }

    public void setActived(boolean actived) {
        isActived = actived;
    }

    /**
     * 设置是否被占用
     */
    public void setOccupied(boolean occupied) {
        isOccupied = occupied;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getIsExtern() {
        return isExtern;
    }

    public void setIsExtern(int isExtern) {
        this.isExtern = isExtern;
    }

    public byte getCombineData() {
        return combineData;
    }

    public void setCombineData(byte CombineData) {
        this.combineData = CombineData;
    }

    public PwModScheduleItem ( ) {
        super();
    }

    //指定时间段；时间段被激活
    public PwModScheduleItem ( int startMinute, int endMinute ) {
        super();

        this.isOccupied = true;
        this.isActived = true;

        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    /**
     * Two slots match when their minutes and combineData agree. For example, new
     * PwModScheduleItem(60, 120) equals a default item given start 60 and end 120, even though
     * only the first is occupied and active.
     */
    @Override
    public boolean equals ( Object o ) {
        if ( this == o )
            return true;

        if ( o == null || getClass() != o.getClass() )
            return false;

        PwModScheduleItem that = ( PwModScheduleItem )o;

        if ( this.startMinute != that.startMinute )
            return false;

        if ( this.endMinute != that.endMinute )
            return false;

        if ( this.combineData != that.combineData )
            return false;

        return true;

    }

    /**
     * Hashes the same three fields that equals compares, so equal items always produce equal hash
     * codes.
     */
    @Override
    public int hashCode ( ) {
        return Objects.hash( combineData, startMinute, endMinute );
    }
}
