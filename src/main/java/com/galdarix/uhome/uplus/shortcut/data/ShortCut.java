/*
 * Plain mutable holder for a shortcut with no checks of its own. Every field is read and written
 * through a matching getter and setter pair. Fields left unset stay null or false, so readers must
 * allow for a missing icon, map or trace code.
 */
package com.galdarix.uhome.uplus.shortcut.data;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A launcher shortcut to pin: its id, label, description, in-app target URL (detailUrl), icon
 * (a bitmap, or a "data:...;base64," image string), and the trace codes and parameters sent when
 * it is added, cancelled, opened for help or clicked.
 */
public class ShortCut {
    /**
     * Identifier of the shortcut; nothing here checks that it is set or unique.
     */
    private String id;
    private String name;
    private String describe;
    private String detailUrl;
    /**
     * Decoded icon; may be null when the icon comes as the image string instead.
     */
    private Bitmap imageBitMap;
    /**
     * Icon as text in the data-URI form; either icon field may be unset.
     */
    private String imageStr;
    private boolean showCorner;
    private boolean needCheckUser;
    /**
     * Stored and returned as the same reference, not a copy, so changes through either side show
     * in the shortcut.
     */
    private HashMap<String, String> paramMap;
    private String traceClickCode;
    private String traceAddCode;
    private String traceCancelCode;
    private String traceHelpCode;

    /**
     * Leaves every field unset: strings, bitmap and map null, and both flags false.
     */
    public ShortCut() {
    }

    /**
     * Sets only the four text fields; the icon, flags, parameter map and trace codes stay unset
     * until their setters run.
     */
    public ShortCut(String id, String name, String describe, String detailUrl) {
        this.id = id;
        this.name = name;
        this.describe = describe;
        this.detailUrl = detailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public Bitmap getImageBitMap() {
        return imageBitMap;
    }

    public void setImageBitMap(Bitmap imageBitMap) {
        this.imageBitMap = imageBitMap;
    }

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    public boolean isShowCorner() {
        return showCorner;
    }

    public void setShowCorner(boolean showCorner) {
        this.showCorner = showCorner;
    }

    public boolean isNeedCheckUser() {
        return needCheckUser;
    }

    public void setNeedCheckUser(boolean needCheckUser) {
        this.needCheckUser = needCheckUser;
    }

    /**
     * Returns the stored map itself, or null when none was set.
     */
    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    /**
     * Keeps the caller's map; a later change to it by the caller is seen by this shortcut.
     */
    public void setParamMap(HashMap<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * Null unless set, so a reader sending the click trace must allow for a missing code.
     */
    public String getTraceClickCode() {
        return traceClickCode;
    }

    public void setTraceClickCode(String traceClickCode) {
        this.traceClickCode = traceClickCode;
    }

    public String getTraceAddCode() {
        return traceAddCode;
    }

    public void setTraceAddCode(String traceAddCode) {
        this.traceAddCode = traceAddCode;
    }

    public String getTraceCancelCode() {
        return traceCancelCode;
    }

    public void setTraceCancelCode(String traceCancelCode) {
        this.traceCancelCode = traceCancelCode;
    }

    public String getTraceHelpCode() {
        return traceHelpCode;
    }

    public void setTraceHelpCode(String traceHelpCode) {
        this.traceHelpCode = traceHelpCode;
    }
}
