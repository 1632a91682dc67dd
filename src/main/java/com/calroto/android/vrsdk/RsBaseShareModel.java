/*
 * Base for share entries: a numeric shareType set by subclasses and an optional extraData string
 * that, when present, can be passed to ObjectFormatter to build a caller-chosen class. Only
 * extraData is parceled.
 */
package com.calroto.android.vrsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cydetec.common.vr.helper.json.ObjectFormatter;

public class RsBaseShareModel implements Parcelable {
    protected int shareType;
    protected String extraData;

    public RsBaseShareModel() {
    }

    protected RsBaseShareModel(Parcel in) {
        this.extraData = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.extraData);
    }

    public void readFromParcel(Parcel source) {
        this.extraData = source.readString();
    }

    /**
     * Returns null when tClass is null or extraData is null or empty; otherwise the result is
     * whatever ObjectFormatter.fromJson gives for extraData.
     */
    public <T> T convertToShareModel(Class<T> tClass) {
        if (tClass != null && isOutSideImpl()) {
            return ObjectFormatter.fromJson(extraData, tClass);
        }
        return null;
    }

    public boolean isOutSideImpl() {
        return !TextUtils.isEmpty(extraData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RsBaseShareModel> CREATOR = new Creator<RsBaseShareModel>() {
        @Override
        public RsBaseShareModel createFromParcel(Parcel source) {
            // Objects rebuilt here have shareType 0, since it is not read from the parcel.
            return new RsBaseShareModel(source);
        }

        @Override
        public RsBaseShareModel[] newArray(int size) {
            return new RsBaseShareModel[size];
        }
    };
}
