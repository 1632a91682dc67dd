/*
 * Describes one mini-program share target as an int type plus a set of strings, on top of the
 * extraData kept by RsBaseShareModel, and moves it across processes as a Parcelable. Both
 * constructors set shareType to RsVrShareType.MINI_PROGRAM's value, 1, because shareType itself is
 * never written to the parcel. writeToParcel and the parcel constructor first let the parent
 * handle extraData and then move nine fields in one fixed order, so a new field must go at the
 * same position in both.
 */
package com.calroto.android.vrsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniProgramData extends RsBaseShareModel implements Parcelable {
    /**
     * Used when BaseShareEntity's readArrayList rebuilds each list item.
     */
    public static final Creator<MiniProgramData> CREATOR = new Creator<MiniProgramData>() {
        @Override
        public MiniProgramData createFromParcel(Parcel in) {
            return new MiniProgramData(in);
        }

        @Override
        public MiniProgramData[] newArray(int size) {
            return new MiniProgramData[size];
        }
    };
    public String getDes() {
        return des;
    }

    public String getHdImageData() {
        return hdImageData;
    }

    public String getIconBase64String() {
        return iconBase64String;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public void setHdImageData(String hdImageData) {
        this.hdImageData = hdImageData;
    }

    public void setIconBase64String(String iconBase64String) {
        this.iconBase64String = iconBase64String;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * extraData comes from the parent, so the text shows everything writeToParcel writes, though
     * not shareType.
     */
    @Override
    public String toString() {
        return "MiniProgramData{" +
                "miniprogramType=" + miniprogramType + ", "  +
                "path='" + path + "', " +
                "title='" + title + "', " +
                "des='" + des + "', " +
                "userName='" + userName + "', " +
                "hdImageData='" + hdImageData + "', " +
                "iconUrl='" + iconUrl + "', " +
                "iconName='" + iconName + "', " +
                "iconBase64String='" + iconBase64String + "', " +
                "extraData='" + extraData + "'"+
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes extraData first and the parcel constructor's super(in) reads it first,
        // so this call must stay ahead of the subclass fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.miniprogramType);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeString(this.des);
        dest.writeString(this.userName);
        dest.writeString(this.hdImageData);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconName);
        dest.writeString(this.iconBase64String);
    }

    /**
     * Travels as an int in the parcel and is separate from shareType, which this class fixes at 1.
     */
    private int miniprogramType;
    private String path;
    private String title;
    private String des;
    private String userName;
    private String hdImageData;
    private String iconUrl;
    private String iconName;
    private String iconBase64String;

    /**
     * Reads in exactly the order writeToParcel writes: extraData through super, then
     * miniprogramType and the eight strings.
     */
    protected MiniProgramData(Parcel in) {
        super(in);
        this.miniprogramType = in.readInt();
        this.path = in.readString();
        this.title = in.readString();
        this.des = in.readString();
        this.userName = in.readString();
        this.hdImageData = in.readString();
        this.iconUrl = in.readString();
        this.iconName = in.readString();
        this.iconBase64String = in.readString();
        // shareType is not in the parcel, so without this line an unparceled object would have
        // shareType 0.
        this.shareType = RsVrShareType.MINI_PROGRAM.getVal();
    }

    public MiniProgramData() {
        this.shareType = RsVrShareType.MINI_PROGRAM.getVal();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
