/*
 * Collects the options for opening one VR page, its URL, cover and logo addresses, loading look
 * and an optional source view, with setters that return this so calls chain. RsVrSdk.openVr reads
 * every field, though query parameters in the VR URL can replace the cover, logo and loading type.
 */
package com.calroto.android.vrsdk;

import android.view.View;

public class RsVrEntity {
    private String vrUrl;
    private String coverUrl;
    private String logoUrl;
    private boolean showDefaultCover;
    private boolean hideLoadingProgress = false;
    private RsLoadingType loadingType = RsLoadingType.LOADING_COMMON;
    /**
     * When set and openVr is given an Activity, its visible on-screen rect becomes the launch
     * intent's source bounds; otherwise it is ignored.
     */
    private View targetView;

    public RsVrEntity() {
    }

    public RsVrEntity(String vrUrl) {
        this.vrUrl = vrUrl;
    }


    public String getVrUrl() {
        return vrUrl; }

    /**
     * For example, new RsVrEntity().setVrUrl(u).setCoverUrl(c) returns the same entity.
     */
    public RsVrEntity setVrUrl(String vrUrl) {
        this.vrUrl = vrUrl;
        return this;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public RsVrEntity setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public boolean isShowDefaultCover() {
        return showDefaultCover;
    }

    public RsVrEntity setShowDefaultCover(boolean showDefaultCover) {
        this.showDefaultCover = showDefaultCover;
        return this;
    }

    public boolean isHideLoadingProgress() {
        return hideLoadingProgress;
    }

    public RsVrEntity setHideLoadingProgress(boolean hideLoadingProgress) {
        this.hideLoadingProgress = hideLoadingProgress;
        return this;
    }

    public RsLoadingType getLoadingType() {
        return loadingType;
    }

    public RsVrEntity setLoadingType(RsLoadingType loadingType) {
        this.loadingType = loadingType;
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    public RsVrEntity setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public RsVrEntity setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        return this;
    }
}
