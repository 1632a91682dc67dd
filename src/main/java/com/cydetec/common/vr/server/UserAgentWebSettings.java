/*
 * A WebSettings implementation whose only live value is the user-agent string given to the
 * constructor. Every setter discards its argument, and every other getter returns a fixed default
 * of false, 0 or null, whatever was set before.
 */
package com.cydetec.common.vr.server;

import android.webkit.WebSettings;

public class UserAgentWebSettings extends WebSettings {
    /**
     * Fixed at construction; setUserAgentString ignores its argument, so this value never changes.
     */
    private final String userAgent;

    /**
     * No null check: a null stays null and getUserAgentString returns it.
     */
    public UserAgentWebSettings(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getUserAgentString() {
        return userAgent;
    }

    @Override
    public void setMixedContentMode(int i) {

    }

    @Override
    public int getMixedContentMode() {
        // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, reported whatever setMixedContentMode
        // received.
        return 0;
    }

    @Override
    public void setOffscreenPreRaster(boolean b) {

    }

    @Override
    public boolean getOffscreenPreRaster() {
        return false;
    }

    @Override
    public boolean enableSmoothTransition() {
        return false;
    }

    @Override
    public void setSafeBrowsingEnabled(boolean b) {

    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return false;
    }

    @Override
    public void setGeolocationDatabasePath(String s) {

    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {

    }

    @Override
    public void setDisabledActionModeMenuItems(int i) {

    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return 0;
    }

    @Override
    public void setLightTouchEnabled(boolean b) {

    }

    @Override
    public boolean getLightTouchEnabled() {
        return false;
    }

    @Override
    public void setLoadWithOverviewMode(boolean b) {

    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return false;
    }

    @Override
    public void setSupportZoom(boolean b) {

    }

    @Override
    public boolean supportZoom() {
        return false;
    }

    @Override
    public void setBuiltInZoomControls(boolean b) {

    }

    @Override
    public boolean getBuiltInZoomControls() {
        return false;
    }

    @Override
    public void setDisplayZoomControls(boolean b) {

    }

    @Override
    public boolean getDisplayZoomControls() {
        return false;
    }

    @Override
    public void setRenderPriority(RenderPriority renderPriority) {

    }

    @Override
    public void setDefaultZoom(ZoomDensity zoomDensity) {

    }

    @Override
    public ZoomDensity getDefaultZoom() {
        // Returns null instead of a ZoomDensity value, so callers that switch on the result must
        // handle null.
        return null;
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {

    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        // null rather than a LayoutAlgorithm value, independent of setLayoutAlgorithm.
        return null;
    }

    @Override
    public void setTextZoom(int i) {

    }

    @Override
    public int getTextZoom() {
        // Reports 0, not a 100 percent text zoom.
        return 0;
    }

    @Override
    public void setStandardFontFamily(String s) {

    }

    @Override
    public String getStandardFontFamily() {
        // Every font-family getter returns null, whatever family was set.
        return null;
    }

    @Override
    public void setFixedFontFamily(String s) {

    }

    @Override
    public String getFixedFontFamily() {
        return null;
    }

    @Override
    public void setSansSerifFontFamily(String s) {

    }

    @Override
    public String getSansSerifFontFamily() {
        return null;
    }

    @Override
    public void setSerifFontFamily(String s) {

    }

    @Override
    public String getSerifFontFamily() {
        return null;
    }

    @Override
    public void setCursiveFontFamily(String s) {

    }

    @Override
    public String getCursiveFontFamily() {
        return null;
    }

    @Override
    public void setFantasyFontFamily(String s) {

    }

    @Override
    public String getFantasyFontFamily() {
        return null;
    }

    @Override
    public void setMinimumFontSize(int i) {

    }

    @Override
    public int getMinimumFontSize() {
        // Font-size getters all report 0 regardless of the matching setters.
        return 0;
    }

    @Override
    public void setMinimumLogicalFontSize(int i) {

    }

    @Override
    public int getMinimumLogicalFontSize() {
        return 0;
    }

    @Override
    public void setDefaultFontSize(int i) {

    }

    @Override
    public int getDefaultFontSize() {
        return 0;
    }

    @Override
    public void setDefaultFixedFontSize(int i) {

    }

    @Override
    public int getDefaultFixedFontSize() {
        return 0;
    }

    @Override
    public void setLoadsImagesAutomatically(boolean b) {

    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return false;
    }

    @Override
    public void setBlockNetworkImage(boolean b) {

    }

    @Override
    public boolean getBlockNetworkImage() {
        return false;
    }

    @Override
    public void setBlockNetworkLoads(boolean b) {

    }

    @Override
    public boolean getBlockNetworkLoads() {
        return false;
    }

    @Override
    public void setJavaScriptEnabled(boolean b) {

    }

    @Override
    public boolean getJavaScriptEnabled() {
        // Reports false even right after setJavaScriptEnabled(true), since the setter stores
        // nothing.
        return false;
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean b) {

    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return false;
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean b) {

    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return false;
    }

    @Override
    public void setPluginState(PluginState pluginState) {

    }

    @Override
    public PluginState getPluginState() {
        return null;
    }

    @Override
    public void setDatabasePath(String s) {

    }

    @Override
    public String getDatabasePath() {
        return null;
    }

    @Override
    public void setGeolocationEnabled(boolean b) {

    }

    public void setAppCacheMaxSize(long l) {

    }

    public void setAppCachePath(String s) {

    }

    @Override
    public void setDatabaseEnabled(boolean b) {

    }

    @Override
    public boolean getDatabaseEnabled() {
        return false;
    }

    @Override
    public void setDomStorageEnabled(boolean b) {

    }

    @Override
    public boolean getDomStorageEnabled() {
        return false;
    }

    @Override
    public void setNeedInitialFocus(boolean b) {

    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {

    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return false;
    }

    @Override
    public void setDefaultTextEncodingName(String s) {

    }

    @Override
    public String getDefaultTextEncodingName() {
        return null;
    }

    public void setAppCacheEnabled(boolean b) {

    }

    /**
     * Discards the new value, so the constructor's user agent stays in force.
     */
    @Override
    public void setUserAgentString(String s) {

    }

    @Override
    public void setCacheMode(int i) {

    }

    @Override
    public int getCacheMode() {
        // 0, not LOAD_DEFAULT (-1), whatever setCacheMode received.
        return 0;
    }

    @Override
    public void setUseWideViewPort(boolean b) {

    }

    @Override
    public boolean getUseWideViewPort() {
        return false;
    }

    @Override
    public void setSupportMultipleWindows(boolean b) {

    }

    @Override
    public boolean supportMultipleWindows() {
        return false;
    }

    @Override
    public void setAllowFileAccess(boolean b) {

    }

    @Override
    public boolean getAllowFileAccess() {
        return false;
    }

    @Override
    public void setAllowContentAccess(boolean b) {

    }

    @Override
    public boolean getAllowContentAccess() {
        return false;
    }

    @Override
    public void setSaveFormData(boolean save) {

    }

    /**
     * Form-data and password saving both read false whatever their setters were given.
     */
    @Override
    public boolean getSaveFormData() {
        return false;
    }

    @Override
    public void setSavePassword(boolean save) {

    }

    @Override
    public boolean getSavePassword() {
        return false;
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean b) {

    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        // false regardless of setMediaPlaybackRequiresUserGesture.
        return false;
    }

    // Abstract in the SDK 35 WebSettings (some of them hidden there); fixed defaults like the rest.
    public void setAcceptThirdPartyCookies(boolean accept) {

    }

    public boolean getAcceptThirdPartyCookies() {
        // Like the other getters in this block, returns a constant, here false, whatever the
        // matching setter was given.
        return false;
    }

    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled) {

    }

    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return false;
    }

    public void setNavDump(boolean enabled) {

    }

    public boolean getNavDump() {
        return false;
    }

    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {

    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return false;
    }

    public void setUserAgent(int ua) {

    }

    public int getUserAgent() {
        // A numeric setting unrelated to getUserAgentString; it always reads 0.
        return 0;
    }

    public void setPluginsEnabled(boolean flag) {

    }

    public boolean getPluginsEnabled() {
        // false; setPluginsEnabled stores nothing.
        return false;
    }
}
