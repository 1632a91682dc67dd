/*
 * Swaps a WebView's fullscreen video view in and out of the window's root view and keeps a loading
 * indicator in step with playback. onShowCustomView adds the FrameLayout that the WebView supplies
 * to the root view captured at construction, stores its callback and sets isFullScreen.
 * onHideCustomView, exitFullScreen and MediaPlayer completion all remove that view and clear the
 * same state. When the focused child is a VideoView, this helper becomes its prepared, completion
 * and error listener. The optional listener is told of each change in both directions.
 */
package com.cydetec.common.vr.webview;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.growingio.android.sdk.autotrack.inject.WebViewInjector;

/**
 *  用于解决全屏时加载的loading和videoview的处理
 */
public class FullScreenVideoHelper extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface FullScreenListener {
        void onFullScreenChanged(boolean isFullScreen);
    }

    /**
     * Root view of the WebView, taken once in the constructor; the fullscreen container is added
     * to and removed from this same view.
     */
    private final ViewGroup contentContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private FullScreenListener fullScreenListener;
    private boolean isFullScreen;
    private View loadingView;
    private WebView webView;

    public FullScreenVideoHelper(View loadingView, WebView webView) {
        this.loadingView = loadingView;
        this.webView = webView;
        this.contentContainer = (ViewGroup) webView.getRootView();
        this.isFullScreen = false;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    private View getContentView() {
        return webView.getRootView().findViewById(android.R.id.content);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Returns true only when a fullscreen view was actually closed and false when nothing was
     * showing, so the caller can tell whether the request did anything.
     */
    public boolean exitFullScreen() {
        if (isFullScreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    /**
     * Makes the supplied loading view visible before handing it to the WebView; onPrepared hides
     * it again once a VideoView's media is ready. Without a loading view, the default from
     * WebChromeClient is used.
     */
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    public void onHideCustomView() {
        // Because of the isFullScreen guard, repeated calls (for example completion followed by
        // exitFullScreen) do nothing after the first.
        if (isFullScreen) {
            contentContainer.removeView(customViewContainer);
            // Callbacks whose class name contains ".chromium." are not sent onCustomViewHidden;
            // any other callback is notified before the state is cleared.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            isFullScreen = false;
            customViewContainer = null;
            customViewCallback = null;
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenChanged(false);
            }
        }
    }

    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A view that is not a FrameLayout is ignored entirely: no state changes, no listener
        // call, and the callback is not kept.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();
            isFullScreen = true;
            customViewContainer = frameLayout;
            customViewCallback = callback;
            // -1 is MATCH_PARENT for both width and height, so the video container fills the root
            // view.
            contentContainer.addView(customViewContainer, new ViewGroup.LayoutParams(-1, -1));
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else if (webView != null && webView.getSettings().getJavaScriptEnabled() && (focusedChild instanceof SurfaceView)) {
                String playVideo = "javascript:var _ytrp_html5_video_last;" + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];"
                        + "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                String playVideo2 = playVideo + "_ytrp_html5_video_last = _ytrp_html5_video;";
                String ksyplayer = ((playVideo2 + "function _ytrp_html5_video_ended() {") + "_VideoEnabledWebView.notifyVideoEnd();") + "}";
                String ksyplayer2 = (ksyplayer + "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);") + "}";
                WebViewInjector.webkitWebViewLoadUrl(webView, ksyplayer2);
                webView.loadUrl(ksyplayer2);
            }
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenChanged(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    /**
     * Returning false makes MediaPlayer go on to call onCompletion, so a playback error also
     * leaves fullscreen.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
