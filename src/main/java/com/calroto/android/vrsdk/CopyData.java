/*
 * Carries one copy-link share entry as a Parcelable. The base model's fields are written first,
 * then the icon URL, icon name and link, and the parcel constructor reads them back in that same
 * order. The share type is set to the COPY_LINK value whether the object is built empty or from a
 * parcel.
 */
package com.calroto.android.vrsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share entry of the copy-link kind: the row's icon and label and the link it copies.
 */
public class CopyData extends RsBaseShareModel implements Parcelable {
    /**
     * Parcel uses this to rebuild instances; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<CopyData> CREATOR = new Creator<CopyData>() {
        @Override
        public CopyData createFromParcel(Parcel in) {
            return new CopyData(in);
        }

        @Override
        public CopyData[] newArray(int size) {
            return new CopyData[size];
        }
    };

    private String iconUrl;
    private String iconName;
    private String url;

    public CopyData() {
        this.shareType = RsVrShareType.COPY_LINK.getVal();
    }

    protected CopyData(Parcel in) {
        super(in);
        this.iconUrl = in.readString();
        this.iconName = in.readString();
        this.url = in.readString();
        // Assigned after super(in), so it overrides any share type the base constructor read.
        this.shareType = RsVrShareType.COPY_LINK.getVal();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor: base fields, then iconUrl, iconName and
        // url. Reordering either side shifts every value read back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconName);
        dest.writeString(this.url);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "CopyData{iconUrl='" + iconUrl + "', iconName='" + iconName + "', url='" + url + "'}";
    }
}
