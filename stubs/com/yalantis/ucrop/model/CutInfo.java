// Stand-in for the uCrop fork bundled with PictureSelector (not served here): one item of a multi-crop, with its source and cropped paths.
package com.yalantis.ucrop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CutInfo implements Parcelable {
    private long id;
    private String path;
    private String cutPath;
    private String androidQToPath;
    private String realPath;
    private String mimeType;
    private int imageWidth;
    private int imageHeight;
    private long duration;
    private boolean isCut;

    public CutInfo() {
    }

    protected CutInfo(Parcel in) {
        id = in.readLong();
        path = in.readString();
        cutPath = in.readString();
        androidQToPath = in.readString();
        realPath = in.readString();
        mimeType = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        duration = in.readLong();
        isCut = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(cutPath);
        dest.writeString(androidQToPath);
        dest.writeString(realPath);
        dest.writeString(mimeType);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeLong(duration);
        dest.writeByte((byte) (isCut ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CutInfo> CREATOR = new Creator<CutInfo>() {
        @Override
        public CutInfo createFromParcel(Parcel in) {
            return new CutInfo(in);
        }

        @Override
        public CutInfo[] newArray(int size) {
            return new CutInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    @Override
    public String toString() {
        return "CutInfo{id=" + id + ", path='" + path + "', cutPath='" + cutPath + "', isCut=" + isCut + '}';
    }
}
