/*
 * A Parcelable holder for a list's scroll position, so it can be saved and restored across
 * instance state. Both values start at 0.
 */
package com.cydetec.common.vr.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Scroll position of a list: the first visible item and its top offset in pixels.
 */
public class RecycleViewPosition implements Parcelable {

    private int lastPosition;
    private int lastOffset;

    public RecycleViewPosition() {
    }

    /**
     * Reads position and then offset, the same order writeToParcel writes them. Changing one order
     * without the other swaps the values.
     */
    protected RecycleViewPosition(Parcel in) {
        lastPosition = in.readInt();
        lastOffset = in.readInt();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lastPosition);
        dest.writeInt(lastOffset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<RecycleViewPosition> CREATOR = new Creator<RecycleViewPosition>() {
        @Override
        public RecycleViewPosition createFromParcel(Parcel in) {
            return new RecycleViewPosition(in);
        }

        @Override
        public RecycleViewPosition[] newArray(int size) {
            return new RecycleViewPosition[size];
        }
    };
}
