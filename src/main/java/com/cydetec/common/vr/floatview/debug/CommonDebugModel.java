/*
 * Title-and-description entry for the debug list. When autoValue is true, the constructor stamps
 * value once with DateUtils.formatNowMillis; value is never refreshed afterwards, not even by
 * setDes.
 */
package com.cydetec.common.vr.floatview.debug;

import com.cydetec.common.vr.cache.util.DateUtils;

public class CommonDebugModel {

    private String title;
    private String des;
    private String value = "";
    private boolean autoValue;

    public CommonDebugModel(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public CommonDebugModel(String title, String des, boolean autoValue) {
        this(title, des);
        this.autoValue = autoValue;
        // Without autoValue, value keeps its initial "".
        if(autoValue) {
            this.value = DateUtils.formatNowMillis();
        }
    }

    public String getDes() {
        return des;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAutoValue() {
        return autoValue;
    }

    /**
     * Leaves out value and autoValue.
     */
    @Override
    public String toString() {
        return "CommonDebugModel{" +
                "title='" + title + '\'' +
                ", des='" + des + '\'' +
                '}';
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
