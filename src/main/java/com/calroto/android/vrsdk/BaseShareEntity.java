/*
 * Holds the share options for one item, a list of mini-program entries and a copy-link entry, and
 * moves them between components as a Java Serializable and as an Android Parcelable. The parcel
 * constructor and writeToParcel must keep the same field order, list first and copy second, or the
 * reading side misaligns.
 */
package com.calroto.android.vrsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

class BaseShareEntity implements Serializable, Parcelable {
    private static final long serialVersionUID = -5256704943567100512L;

    /**
     * Reads in the order writeToParcel wrote; the list comes back as an ArrayList whose
     * MiniProgramData items are rebuilt through their own CREATOR.
     */
    protected BaseShareEntity(Parcel in) {
        this.miniprogram = in.readArrayList(MiniProgramData.class.getClassLoader());
        this.copy = in.readParcelable(CopyData.class.getClassLoader());
    }

    public static final Creator<BaseShareEntity> CREATOR = new Creator<BaseShareEntity>() {
        @Override
        public BaseShareEntity createFromParcel(Parcel in) {
            return new BaseShareEntity(in);
        }

        @Override
        public BaseShareEntity[] newArray(int size) {
            return new BaseShareEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public CopyData getCopy() {
        return copy;
    }

    public List<MiniProgramData> getMiniprogram() {
        return miniprogram;
    }

    public void setCopy(CopyData copy) {
        this.copy = copy;
    }

    public void setMiniprogram(List<MiniProgramData> miniprogram) {
        this.miniprogram = miniprogram;
    }

    @Override
    public String toString() {
        return "BaseShareEntity{" +
                ", miniprogram=" + miniprogram +
                "', copy=" + copy +
                "'}";
    }

    private List<MiniProgramData> miniprogram;
    private CopyData copy;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(miniprogram);
        dest.writeParcelable(copy,flags);
    }
}
