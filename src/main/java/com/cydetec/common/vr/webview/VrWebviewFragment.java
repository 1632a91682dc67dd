/*
 * Hosts a VrView web page inside a fragment and manages what covers it while the page loads. When
 * the view is created it either adopts the VrView held by FloatViewManager's small window, if the
 * from_small argument is "true", or loads the URL from its arguments. On the container's first
 * layout it records the cover size and chooses between a native VR preview and the cover and
 * loading flow. The page calls back through VrViewCallback.saveImage, which routes "common" host
 * URIs by path and answers through evaluateJs. The firstLoad flag, saved across recreation, gates
 * the cover and native VR until hideCoverAndShowWeb clears it.
 */
package com.cydetec.common.vr.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autotrack.inject.FragmentInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.growingio.android.sdk.autotrack.inject.WebViewInjector;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.VrViewCallback;
import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.cache.CacheCallbacks;
import com.cydetec.common.vr.floatview.DebugService;
import com.cydetec.common.vr.floatview.FloatViewManager;
import com.cydetec.common.vr.jsbridge.JsBridge;
import com.cydetec.common.vr.server.SocketServiceManager;
import com.cydetec.common.vr.util.ActivityUtil;
import com.cydetec.common.vr.util.BitmapUtil;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.NativeVrHelper;
import com.cydetec.common.vr.util.NetworkUtils;
import com.cydetec.common.vr.util.OverlayPermissionUtil;
import com.cydetec.common.vr.util.ProcessUtils;
import com.cydetec.common.vr.util.UrlUtils;
import com.cydetec.common.vr.view.AbstractLoadingGroup;
import com.cydetec.common.vr.view.CircleLoadingGroup;
import com.cydetec.common.vr.view.NativeVRView;
import com.cydetec.common.vr.view.ProgressLayout;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.log.VrLog;
import com.calroto.vr.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to the VrView through setOnHandlerActionListenerCallBack(this), so messages relayed by
 * the VrView arrive in onMessage.
 */
public class VrWebviewFragment extends Fragment implements MessageHandler.MessageCallback {

    /**
     * Delay before the activity is finished on /closeWebView. The evaluateJs reply is issued right
     * after the post, so the page gets its "1" before the activity goes away 500 ms later.
     */
    public static final long DELAY_MS = 500L;

    /**
     * Read as a string argument. Only the exact value "true" makes onViewCreated adopt the small
     * window's VrView.
     */
    public static final String KEY_FROM_SMALL = "from_small";
    public static final String TAG = "VrWebviewFragment";
    /**
     * Several keys come in pairs, such as cover_url/coverUrl and logo_url/logoUrl.
     * getArgumentOrFallback reads the first key and uses the second only when the first is empty.
     */
    protected static final String KEY_URL = "key_url";
    protected static final String KEY_COVER_URL = "cover_url";
    protected static final String KEY_COVER_URL_CAMEL = "coverUrl";
    protected static final String KEY_LOADING_TYPE = "loading_type";
    protected static final String KEY_LOADING_TYPE_LEGACY = "loadingType";
    protected static final String KEY_LOGO_URL = "logo_url";
    protected static final String KEY_LOGO_URL_CAMEL = "logoUrl";
    /**
     * Read with getBoolean, not through getArgumentOrFallback, so it has no fallback key and
     * defaults to false.
     */
    protected static final String KEY_SHOW_DEFAULT_COVER = "show_default_cover";
    protected static final String KEY_HIDE_LOADING_PROGRESS = "hide_loading_progress";
    /**
     * Read with getFloat in animateFromSource, defaulting to 0, and passed to loadCoverImage.
     */
    public static final String KEY_OFFSET_X = "OFFSET_X";
    public static final String KEY_OFFSET_Y = "OFFSET_Y";

    /**
     * True until hideCoverAndShowWeb runs once. It is saved as "is_first" and restored in
     * onCreate, so a recreated fragment whose cover was already dismissed does not show it again.
     */
    private boolean firstLoad = true;
    /**
     * May be replaced in onViewCreated by the small window's instance, so other methods must read
     * this field and not keep their own reference.
     */
    private VrView vrView;
    private ViewGroup webViewContainer;
    private ViewGroup containerLayout;
    private CircleLoadingGroup loadingGroup;
    private ImageView coverImage;
    /**
     * Filled from webViewContainer's size on its first global layout. Until then both are 0, so
     * cover layouts built earlier would have zero size.
     */
    private int coverWidth;
    private int coverHeight;
    private ViewGroup nativeVrContainer;
    /**
     * Set to true when the layout listener picks the native preview, and back to false whenever
     * startLoading runs.
     */
    private boolean showingNativeVr;

    /**
     * Set in onAttach only when the attaching context implements MessageHandler, and cleared in
     * onDetach. Null means no host channel: onCreate and setupNativeVr then take their local
     * paths.
     */
    private MessageHandler hostCallback;

    /**
     * Non-null only while DebugService is connected. sendToService silently drops messages while
     * it is null.
     */
    private Messenger serviceMessenger;
    /**
     * The result of bindService. onDetach unbinds only when this is true, so unbindService is
     * never called for a bind that failed or never happened.
     */
    private boolean serviceBound = false;
    /**
     * Used as replyTo for outgoing service messages. Its handler has no cases, so any replies are
     * discarded.
     */
    private Messenger replyMessenger = new Messenger(new IgnoreHandler());

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    /**
     * The switch has no cases, so every message delivered here is ignored.
     */
    private static class IgnoreHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 18110 goes to the VrView's file chooser. Every other result goes both to
        // the VrView and to FloatViewManager, which receives permission results there.
        if (requestCode == 18110) {
            vrView.handleFileChooserResult(requestCode, resultCode, data);
        } else {
            vrView.handleActivityResult(requestCode, resultCode, data);
            FloatViewManager.getInstance().onPermissionResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Only an activity that implements MessageHandler becomes hostCallback. Otherwise the
        // field keeps its previous value.
        if (context instanceof MessageHandler) {
            this.hostCallback = (MessageHandler) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (vrView != null) {
            vrView.onOrientationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            firstLoad = savedInstanceState.getBoolean("is_first");
        }
        // onAttach runs before onCreate, so hostCallback is already known here. In-process mode is
        // turned on only when the SDK is initialized and the host can exchange messages.
        VrSdk.setInProcess(VrSdk.isInitialized() && hostCallback != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VrLog.logFormat("onCreateView ");
        return LayoutInflater.from(getContext()).inflate(R.layout.cl_vr_webview_layout, container, false);
    }

    @Override
    public void onDestroy() {
        // The VrView is closed before super.onDestroy. After that, only a process that
        // ProcessUtils marks as special schedules the socket service to stop.
        if (vrView != null) {
            vrView.close();
        }
        super.onDestroy();
        if (ProcessUtils.isSpecialProcess(getActivity())) {
            SocketServiceManager.getInstance().scheduleStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // minimize runs before the small-mode check. If the page asked to go to the small window,
        // the fragment's callback is detached, because it closes over this fragment's views. The
        // same VrView is then handed to FloatViewManager with the page URL and shown as a floating
        // window.
        vrView.minimize();
        FloatViewManager.getInstance().clearStateListener();
        if (vrView.isInSmallMode()) {
            vrView.setCallBack(null);
            FloatViewManager.getInstance().attachVrView(vrView, getArgumentOrFallback(KEY_URL, ""), true);
            FloatViewManager.getInstance().showSmallWindow(getActivity());
        }
        // Reports the view destruction to the autotrack FragmentInjector. The other
        // FragmentInjector and injector calls below do the same for their own events.
        FragmentInjector.androidxFragmentOnDestroyView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinds only a service that was actually bound, then resets the flag so a second detach
        // cannot unbind twice.
        if (serviceBound) {
            getContext().unbindService(serviceConnection);
            serviceBound = false;
        }

        if (hostCallback != null && vrView != null) {
            // The host is told, through setEnabled, whether the VrView moved to small mode. It is
            // then dropped so the fragment holds no reference to the activity.
            hostCallback.setEnabled(vrView.isInSmallMode());
        }
        this.hostCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        vrView.pause();
        // The native VR preview is paused and resumed only while firstLoad is true. Once
        // hideCoverAndShowWeb has run, the preview has been hidden and is no longer driven.
        if (firstLoad) {
            NativeVrHelper.pauseNativeVr(nativeVrContainer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        vrView.resume();
        if (firstLoad) {
            NativeVrHelper.resumeNativeVr(nativeVrContainer);
        }
        FragmentInjector.androidxFragmentOnResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_first", firstLoad);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with disable in onStop, so the VrView is active only while the fragment is
        // started.
        vrView.enable();
    }

    @Override
    public void onStop() {
        super.onStop();
        vrView.disable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. Listeners are set before setUpWebView, and webViewContainer and
        // loadingGroup are looked up before initViews, because initViews registers a layout
        // listener on the container and startLoading uses the loading group.
        bindDebugService();
        vrView = view.findViewById(R.id.vrView);
        vrView.setActionListener(hostCallback);
        vrView.setOnHandlerActionListenerCallBack(this);
        vrView.setUpWebView(getActivity());

        webViewContainer = view.findViewById(R.id.webView_container);
        loadingGroup = view.findViewById(R.id.circleProgressGroup);

        initViews(view);
        // The small window's VrView is read, then FloatViewManager is released whether or not that
        // view is reused below.
        VrView smallView = FloatViewManager.getInstance().getVrView();
        FloatViewManager.getInstance().release();
        if (smallView != null) {
            String fromSmall = getArgumentOrFallback(KEY_FROM_SMALL, "false");
            // The already-loaded small view takes the inflated VrView's layout params. The
            // inflated view loses its listeners so it no longer refers to this fragment. No
            // loadData call is made, because the page is already running.
            if ("true".equals(fromSmall)) {
                smallView.getListener();
                webViewContainer.setVisibility(View.VISIBLE);

                ViewGroup parent = (ViewGroup) vrView.getParent();
                parent.removeView(vrView);
                parent.addView(smallView, vrView.getLayoutParams());
                vrView.setActionListener(null);
                vrView.setOnHandlerActionListenerCallBack(null);
                vrView = smallView;
                vrView.setActionListener(hostCallback);
                vrView.setOnHandlerActionListenerCallBack(this);
                // Clears small mode so that onDestroyView does not send this view back to a
                // floating window.
                vrView.setInSmallMode(false);

                hideStateLayout();
                showLoadResult(true);
            } else {
                // Loads the URL argument together with the html URL string argument. The second
                // value comes from "htmlUrlString" or, when that is empty, "htmlurlstring".
                vrView.loadData(getArgumentOrFallback(KEY_URL, ""), getArgumentOrFallback("htmlUrlString", "htmlurlstring"));
            }
        } else {
            vrView.loadData(getArgumentOrFallback(KEY_URL, ""), getArgumentOrFallback("htmlUrlString", "htmlurlstring"));
        }

        VrLog.logFormat("onViewCreated ");
        // Of this callback's methods, only setTextWithFlag, showToast, setVisible and saveImage do
        // work. setText and setProgress ignore their input.
        vrView.setCallBack(new VrViewCallback() {
            @Override
            public void setText(String text) {

            }

            @Override
            public void setProgress(int progress) {

            }

            @Override
            public void setTextWithFlag(String text, boolean success) {
                // A false flag leads showLoadResult to show the error state and dismiss the cover.
                // A true flag changes nothing.
                showLoadResult(success);
            }

            @Override
            public void showToast(String text) {
                // The toast text is ignored. The call only hides the state layout.
                hideStateLayout();
            }

            @Override
            public void setVisible(boolean isVisible) {
                // Keeps the screen on while the page reports itself visible and lets it turn off
                // otherwise.
                ActivityUtil.setKeepScreenOn(isVisible, getActivity());
            }

            // Acts as a router for URIs whose host is "common". Each handled path returns true,
            // and most reply through evaluateJs(callbackName, "1" or "0"). A null URI, another
            // host or an unknown path returns false. For example,
            // common/setOrientation?orientation=x passes "x" to ActivityUtil.setOrientationByName
            // and replies "1".
            @Override
            public boolean saveImage(Uri uri, final String callbackName) {
                if (uri == null) {
                    return false;
                }
                final Activity activity = getActivity();
                if (TextUtils.equals("common", uri.getHost())) {
                    if (TextUtils.equals("/minimize", uri.getPath())) {
                        // moveToFloatWindow waits on a permission check, but "1" is replied at
                        // once, before the permission outcome is known.
                        moveToFloatWindow(callbackName);
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/closeLoading", uri.getPath())) {
                        hideCoverAndShowWeb();
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/setOrientation", uri.getPath())) {
                        ActivityUtil.setOrientationByName(uri.getQueryParameter("orientation"), activity);
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/goBack", uri.getPath())) {
                        goBackOrClose();
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/keepScreenLight", uri.getPath())) {
                        String enableStr = uri.getQueryParameter("enable");
                        // Starts at 0 so that a missing or non-numeric value counts as off.
                        // Integer.parseInt(null) also throws NumberFormatException, so an absent
                        // parameter is covered by the same catch. For example, enable=1 turns the
                        // screen on, while enable=abc leaves it off.
                        int enable = 0;
                        try {
                            enable = Integer.parseInt(enableStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        //万一是其他int值都认为是不亮屏
                        ActivityUtil.setKeepScreenOn(Boolean.valueOf(enable == 1), activity);
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/copyString", uri.getPath())) {
                        String str = uri.getQueryParameter("str");
                        // Replies only when the string is non-empty and the activity exists. The
                        // path is still reported as handled, so the page gets no reply otherwise.
                        if (!TextUtils.isEmpty(str) && activity != null) {
                            ActivityUtil.copyToClipboard(activity, str);
                            vrView.evaluateJs(callbackName, "1");
                        }
                        return true;
                    }
                    if (TextUtils.equals("/webReady", uri.getPath())) {
                        // Runs only when a native preview exists. It is disabled and released, and
                        // its route string is passed straight into the page function named by
                        // callbackName. JSONObject.quote makes the string a valid quoted
                        // JavaScript literal. This path never sends the usual "1".
                        final NativeVRView nativeVRView = NativeVrHelper.findNativeVrView(nativeVrContainer);
                        if (nativeVRView != null) {
                            NativeVrHelper.setNativeVrEnabled(nativeVrContainer, false);
                            NativeVrHelper.releaseNativeVr(nativeVrContainer);
                            String routeBackBeanStr = nativeVRView.getRouteBackBeanStr();
                            if (!TextUtils.isEmpty(routeBackBeanStr)) {
                                vrView.loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(routeBackBeanStr) + ")");
                            }
                        }
                        return true;
                    }
                    //更新加载进度
                    if (TextUtils.equals("/loadProgress", uri.getPath())) {
                        String strProgress = uri.getQueryParameter("progress");
                        // Defaults to 0. The broad catch also covers Float.parseFloat(null), which
                        // throws NullPointerException when the progress parameter is missing.
                        float progress = 0.0f;
                        try {
                            progress = Float.parseFloat(strProgress);
                        } catch (Exception ex) {

                        }
                        getLoadingGroup().setProgress(progress);
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/closeAndRestartWeb", uri.getPath())) {
                        // The whole URI is handed to VrView.handleUrlScheme, which decides how to
                        // close and restart the page.
                        vrView.handleUrlScheme("", uri);
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/customerServices", uri.getPath())) {
                        // The telephone parameter becomes a tel: ACTION_VIEW intent. It is sent
                        // and answered with "1" only when the number is non-empty.
                        String activity_no = uri.getQueryParameter("telephone");
                        if (!TextUtils.isEmpty(activity_no)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("tel:" + activity_no));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            vrView.evaluateJs(callbackName, "1");
                        }
                        return true;
                    }
                    if (TextUtils.equals("/closeWebView", uri.getPath())) {
                        vrView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtil.finishActivity(getActivity());
                            }
                        }, DELAY_MS);
                        vrView.evaluateJs(callbackName, "1");
                        return true;
                    }
                    if (TextUtils.equals("/saveImage2Album", uri.getPath())) {
                        // An empty base64 parameter replies "0" at once. Otherwise the save runs
                        // on a new thread, and its result is posted back to the VrView so the
                        // toast and the JS reply run on the UI thread.
                        final String base64 = uri.getQueryParameter("base64");
                        if (TextUtils.isEmpty(base64)) {
                            vrView.evaluateJs(callbackName, "0");
                            return true;
                        }
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                ActivityUtil.runWithStoragePermission(base64, activity, new ActivityUtil.SaveCallback() {
                                    @Override
                                    public void onResult(final boolean success) {
                                        vrView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    ActivityUtil.showToast("保存成功", activity);
                                                } else {
                                                    ActivityUtil.showToast("保存失败", activity);
                                                }
                                                if (success) {
                                                    vrView.evaluateJs(callbackName, "1");
                                                } else {
                                                    vrView.evaluateJs(callbackName, "0");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        };
                        thread.start();
                        return true;
                    }
                    if (TextUtils.equals("/preload", uri.getPath())) {
                        // Expects urls to be a JSON array of strings, keyed by index. For example,
                        // ["a","b"] becomes {"0":"a","1":"b"}. An empty array or a JSON parse
                        // error replies "0". Otherwise the reply waits for CacheManager's preload
                        // result.
                        String json = uri.getQueryParameter("urls");
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            int count = jsonArray.length();
                            if (count > 0) {
                                Map<String, String> urls = new HashMap<>();
                                for (int i = 0; i < count; i++) {
                                    String url = jsonArray.getString(i);
                                    urls.put("" + i, url);
                                }
                                CacheManager.getInstance().setHeadersWithCallback(urls, new CacheCallbacks.PreloadCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            vrView.evaluateJs(callbackName, "1");
                                        } else {
                                            vrView.evaluateJs(callbackName, "0");
                                        }
                                    }
                                });
                            } else {
                                vrView.evaluateJs(callbackName, "0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            vrView.evaluateJs(callbackName, "0");
                        }

                        return true;
                    }
                }

                // Anything that is not a handled "common" path is reported as unhandled.
                return false;
            }

        });
    }

    /**
     * Reached from the layout listener, or after the native preview is ready. The logo is applied
     * first, then one of four cases is chosen. A loading type of "0" shows the web view at once. A
     * cover URL starts the cover animation on first load. The default-cover flag on first load
     * shows the gradient cover with loading. In every other case the web view is shown. coverUrl
     * was resolved in initViews before this can run.
     */
    private void startLoading() {
        applyLogo();
        showingNativeVr = false;
        if (TextUtils.equals(getArgumentOrFallback(KEY_LOADING_TYPE, KEY_LOADING_TYPE_LEGACY), "0")) {
            webViewContainer.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(coverUrl)) {
            if (firstLoad) {
                showLoadingAnimation();
            }
        } else if (getArguments().getBoolean(KEY_SHOW_DEFAULT_COVER, false) && firstLoad) {
            applyCoverLayout();
            boolean hideLoading = getArguments().getBoolean(KEY_HIDE_LOADING_PROGRESS, false);
            // The hide flag is passed to setLoading. The same step is taken in
            // showLoadingAnimation.
            getLoadingGroup().setLoading(hideLoading);
        } else {
            webViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void goBackOrClose() {
        // Steps back in the page's history while there is any. Otherwise it finishes the activity.
        if (vrView != null && vrView.canGoBack()) {
            vrView.goBack();
        } else {
            ActivityUtil.finishActivity(getActivity());
        }
    }

    private void setupNativeVr() {
        // onReady must reach startLoading on the UI thread, so each path posts to
        // nativeVrContainer. With a host available, message 200001 is sent first and loading
        // starts only when the host replies. Without one, loading starts right away. onTap resets
        // the preview, and onError is ignored.
        NativeVrHelper.addNativeVrView(getContext(), getActivity(), nativeVrContainer, new NativeVRView.Listener() {
            @Override
            public void onReady() {
                VrLog.logFormat("%s onLoadTextureFail", "vr_cache");
                if (VrSdk.isInitialized() && hostCallback != null) {
                    hostCallback.sendMessage(MessageUtils.createEmptyMessage(200001), new MessageHandler.MessageCallback() {
                        @Override
                        public void onMessage(Message message) {
                            nativeVrContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    startLoading();
                                }
                            });
                        }
                    });
                } else {
                    nativeVrContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            startLoading();
                        }
                    });
                }
            }

            @Override
            public void onTap() {
                nativeVrContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeVrHelper.resetNativeVr(nativeVrContainer);
                    }
                });
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private AbstractLoadingGroup getLoadingGroup() {
        return loadingGroup;
    }

    /**
     * shouldHideCover returns false, so the cover stays after the transition until
     * hideCoverAndShowWeb removes it.
     */
    private void showLoadingAnimation() {
        animateFromSource(new LoadCallback() {
            @Override
            public boolean shouldHideCover() {
                return false;
            }

            @Override
            public void onCoverReady() {

            }
        });
        boolean hideLoading = getArguments().getBoolean(KEY_HIDE_LOADING_PROGRESS, false);
        getLoadingGroup().setLoading(hideLoading);
    }

    private void hideStateLayout() {
        setStateVisibility(View.GONE);
    }

    private void applyLogo() {
        // The logo URL comes from logo_url or, when that is empty, logoUrl. Relative URLs are
        // resolved through UrlUtils, and an empty result leaves the logo unchanged.
        String url = getArgumentOrFallback(KEY_LOGO_URL, KEY_LOGO_URL_CAMEL);
        if (!TextUtils.isEmpty(url)) {
            if (UrlUtils.isRelativeUrl(url)) {
                url = UrlUtils.resolveUrl(url);
            }
            getLoadingGroup().loadLogo(url);
        }
    }

    private void resetCover() {
        // Empties the cover ImageView and hands the visual over to the loading group's logo
        // animation.
        BitmapUtil.clearImageView(coverImage);
        getLoadingGroup().animateLogo();
    }

    /**
     * Sizes the cover to the measured container and paints a two-color bottom-to-top gradient as
     * its background. It depends on coverWidth and coverHeight, which are set before startLoading
     * runs.
     */
    private void applyCoverLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coverWidth, coverHeight);
        GradientDrawable vrDefaultCover = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.argb(255, 72, 85, 119), Color.argb(255, 20, 26, 37)});
        coverImage.setBackground(vrDefaultCover);
        coverImage.setLayoutParams(params);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void sendToService(String tabId, String msg) {
        // Sends only in cross-process mode and while DebugService is connected. Otherwise the call
        // does nothing. Each message uses what 100 and carries msg and tabId in its data bundle.
        // On RemoteException the stack trace is printed and the message is lost.
        if (!VrManager.isCrossProcess() || serviceMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, 100);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("tabId", tabId);
        message.setData(bundle);
        message.replyTo = replyMessenger;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void bindDebugService() {
        VrLog.logInfo("VrWebviewFragment bindDebugService: " + VrSdk.isDebug());
        // Binds only in debug or cross-process mode, and only after the overlay permission check
        // grants access. The bind result is stored so onDetach knows whether to unbind.
        if (VrSdk.isDebug() || VrManager.isCrossProcess()) {
            OverlayPermissionUtil.checkOverlayPermission(getActivity(), new OverlayPermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(getContext(), DebugService.class);
                    serviceBound = getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }

                @Override
                public void onResult(boolean granted) {
                    // Shows the overlay permission dialog for any result, whatever the granted
                    // flag holds.
                    OverlayPermissionUtil.showOverlayPermissionDialog(getActivity());
                }
            });
        }
    }

    // 优先取 key 对应的参数，为空时取 fallbackKey 对应的参数
    private String getArgumentOrFallback(String key, String fallbackKey) {
        // Returns null when the fragment has no arguments. An empty string under the main key
        // counts as missing, so an empty cover_url with a non-empty coverUrl yields the latter.
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }

        String result = args.getString(key);
        if (TextUtils.isEmpty(result)) {
            result = args.getString(fallbackKey);
        }

        return result;
    }

    protected void initViews(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        // Adds a full-size white ProgressLayout into the state layout. showLoadResult later
        // switches it to an error view.
        progressLayout = new ProgressLayout(getContext());
        progressLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        stateLayout.addView(progressLayout);
        // 初始状态是不可见
        setStateVisibility(View.GONE);
        coverImage = view.findViewById(R.id.iv_cover);
        containerLayout = view.findViewById(R.id.container_layout);
        nativeVrContainer = view.findViewById(R.id.vr_native);
        coverUrl = getArgumentOrFallback(KEY_COVER_URL, KEY_COVER_URL_CAMEL);
        // Resolves a relative cover URL here so startLoading and the cover loaders all see the
        // final URL.
        if (UrlUtils.isRelativeUrl(coverUrl)) {
            coverUrl = UrlUtils.resolveUrl(coverUrl);
        }
        // 先取得外壳容器的尺寸，再初始化其他事项。
        webViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Returns without removing the listener, so the check is retried on the next
                // layout pass until arguments exist.
                if (getArguments() == null) {
                    return;
                }
                // Removed on the first usable pass so the cover size and the native-or-web choice
                // are made once. The redirect URL, built from the URL and the html URL string,
                // decides whether the native preview is shown.
                webViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                coverWidth = webViewContainer.getWidth();
                coverHeight = webViewContainer.getHeight();
                String realUrl = getArgumentOrFallback(KEY_URL, "");
                String redirectUrl = UrlUtils.resolveRedirectUrl(realUrl, getArgumentOrFallback("htmlUrlString", "htmlurlstring"));
                boolean shouldShowNative = NativeVrHelper.shouldShowNativeVr(getContext(), redirectUrl, null);
                VrLog.logFormat("%s showNativeVr = %S", "vr_cache", shouldShowNative);
                showingNativeVr = false;
                if (shouldShowNative) {
                    showingNativeVr = true;
                    setupNativeVr();
                } else {
                    startLoading();
                }
            }
        });
    }

    /**
     * Posted to coverImage so it runs after pending layout work. On Lollipop and above, the bounds
     * and image matrix animate over 500 ms from the current layout to the full container size, and
     * the callback runs when the transition ends. On older systems the same result is applied at
     * once. In both paths onCoverReady runs before shouldHideCover is checked.
     */
    public void runCoverTransition(final LoadCallback callback) {
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coverWidth, coverHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ChangeImageTransform imageTransform = new ChangeImageTransform();
                    AutoTransition boundsTransform = new AutoTransition();
                    imageTransform.setDuration(500);
                    boundsTransform.setDuration(500);
                    TransitionSet transitionSet = new TransitionSet();
                    transitionSet.addTransition(boundsTransform);
                    transitionSet.addTransition(imageTransform);
                    transitionSet.addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            callback.onCoverReady();
                            if (callback.shouldHideCover()) {
                                coverImage.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });

                    TransitionManager.beginDelayedTransition(containerLayout, transitionSet);
                    coverImage.setLayoutParams(params);
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    callback.onCoverReady();
                    if (!callback.shouldHideCover()) {
                        coverImage.setLayoutParams(params);
                        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        coverImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void hideCoverAndShowWeb() {
        // Works only on the first call. It clears the cover, hides the native preview after a
        // delay, dismisses loading and shows the web view. Clearing firstLoad makes later calls,
        // and native pause and resume, no-ops.
        if (firstLoad) {
            coverImage.setVisibility(View.GONE);
            resetCover();
            NativeVrHelper.hideNativeVrDelayed(nativeVrContainer);
            coverImage.setVisibility(View.GONE);
            getLoadingGroup().dismiss();
            firstLoad = false;
            webViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the cover flows ask whether the cover should be hidden once it is ready. onCoverReady
     * fires first.
     */
    private interface LoadCallback {
        boolean shouldHideCover();

        void onCoverReady();
    }

    protected void showLoadResult(boolean success) {

        // Only failure does anything. The state layout appears over a dismissed cover.
        // Connectivity picks between the generic error view and the network error view, and retry
        // reloads the VrView.
        if (!success) {
            // 出现错误时显示
            setStateVisibility(View.VISIBLE);
            hideCoverAndShowWeb();
            if (NetworkUtils.isNetworkConnected(getContext())) {
                progressLayout.showErrorView();
            } else {
                progressLayout.showNetworkErrorView();
            }
            progressLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    //重新请求
                    vrView.reload();
                }
            });
        }
    }

    /**
     * Found in initViews and null before it, which is why setStateVisibility checks for null.
     */
    protected FrameLayout stateLayout;
    private ProgressLayout progressLayout;

    /**
     * 设置状态布局的可见性
     */
    private void setStateVisibility(int visible) {
        // Accepts only GONE or VISIBLE. INVISIBLE or any other value is ignored.
        if (stateLayout != null && (visible == View.GONE || visible == View.VISIBLE)) {
            stateLayout.setVisibility(visible);
        }
    }

    /**
     * sourceWidth and sourceHeight are computed from sourceBounds, the rectangle the launching
     * intent gave as its source.
     */
    private int sourceWidth;
    private int sourceHeight;
    private String coverUrl;
    private Rect sourceBounds;

    private void animateFromSource(final LoadCallback loadCallback) {
        // The source bounds come from the activity's launch intent and are null when the launcher
        // gave none. For example, bounds from left 100, top 200 to right 400, bottom 500 produce a
        // 300×300 cover at left 100, top 200. runCoverTransition then grows it to the container
        // size.
        sourceBounds = getActivity().getIntent().getSourceBounds();
        Context context = getActivity().getApplicationContext();
        if (sourceBounds != null) {
            sourceWidth = sourceBounds.right - sourceBounds.left;
            sourceHeight = sourceBounds.bottom - sourceBounds.top;
            // 与起点的尺寸保持一致
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceWidth, sourceHeight);
            params.setMargins(sourceBounds.left, sourceBounds.top, sourceBounds.right, sourceBounds.bottom);
            coverImage.setLayoutParams(params);
            coverImage.setScaleType(ImageView.ScaleType.MATRIX);
            loadCoverImage(getArguments().getFloat(KEY_OFFSET_X, 0f), getArguments().getFloat(KEY_OFFSET_Y, 0f), context, null, false);
            runCoverTransition(loadCallback);
        } else {
            // Without source bounds there is nothing to animate from. The callback runs at once,
            // and the cover fills the container, showing the gradient as a Glide placeholder until
            // coverUrl loads.
            loadCallback.onCoverReady();
            if (!loadCallback.shouldHideCover()) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(coverWidth, coverHeight);
                coverImage.setLayoutParams(params);
                GradientDrawable vrDefaultCover = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{Color.argb(255, 72, 85, 119), Color.argb(255, 20, 26, 37)});
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getActivity())
                        .load(coverUrl)
                        .apply(new RequestOptions().placeholder(vrDefaultCover))
                        .into(coverImage);
            } else {
                coverImage.setVisibility(View.GONE);
            }
        }

    }

    private void loadCoverImage(float offsetX, float offsetY, final Context context, Bitmap bitmap, boolean resetWrapSize) {
        // Loads coverUrl into coverImage through Glide with the given context. The caller passes
        // the application context.
        Glide.with(context)
                .load(coverUrl)
                .into(coverImage);
    }


    void moveToFloatWindow(final String callbackName) {
        // The floating window requires API 23 or higher. Once permission is granted, the callback
        // name is stored as FloatViewManager's event name, small mode is set and the activity
        // finishes with no animation. onDestroyView then sees small mode and hands the VrView to
        // the floating window. Denial reports state 0 for the VrView.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            FloatViewManager.getInstance().checkAndRequestPermission(getActivity(), new FloatViewManager.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    // The fragment may have detached while the permission request was open, so
                    // nothing is done without a context.
                    if (getContext() == null) {
                        return;
                    }
                    FloatViewManager.getInstance().setEventName(callbackName);
                    vrView.setInSmallMode(true);
                    ActivityUtil.finishActivity(getActivity());
                    getActivity().overridePendingTransition(0, 0);
                    FloatViewManager.getInstance().clearStateListener();
                }

                @Override
                public void onPermissionDenied() {
                    FloatViewManager.getInstance().clearStateListener();
                    FloatViewManager.getInstance().reportState(0, vrView);
                }
            });
        } else {
            Toast.makeText(getActivity(), "6.0 以下 Android 系统不支持小窗功能", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        // The host activity forwards key events here, and the return value is whatever the VrView
        // reports as handled.
        return vrView.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessage(Message msg) {
        VrLog.logInfo("VrWebviewFragment: onBack~" + msg);
        // Only three codes are handled, and any other message is ignored. 200006 asks the VrView
        // to request the listed permissions. 200007 shows a permission tip and sends the denied
        // permission number to funcName as a string. 200031 loads a URL.
        switch (msg.what) {
            case 200006: {
                Bundle bundle = msg.getData();
                final int requestCode = bundle.getInt("requestCode");
                final String[] permissions = bundle.getStringArray("permissions");
                vrView.requestPermissions(permissions, requestCode);
            }
            break;
            case 200007: {
                Bundle bundle = msg.getData();
                final String title = bundle.getString("title");
                final String des = bundle.getString("des");
                final String funcName = bundle.getString("funcName");
                vrView.showPermissionTip(title, des, funcName, new JsBridge.PermissionDeniedCallback() {
                    @Override
                    public void onDenied(int permission) {
                        vrView.evaluateJs(funcName, permission + "");
                    }
                });
            }
            break;
            case 200031: {
                final String url = MessageUtils.getStringValue(msg);
                // Posted to the WebView so the load runs on its thread. WebViewInjector is
                // notified with the same URL just before loadUrl.
                vrView.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = vrView.getWebView();
                        WebViewInjector.webkitWebViewLoadUrl(webView, url);
                        webView.loadUrl(url);
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentInjector.androidxFragmentOnHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentInjector.androidxFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
