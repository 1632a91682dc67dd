/*
 * Decides whether a VR panorama can be drawn natively from cached cube-face images, and if so
 * creates, finds and controls that native view inside a parent ViewGroup. shouldShowNativeVr
 * parses the URL and loads the cache setting for its work code and pano index into CacheManager.
 * It then checks that all six face bitmaps are in VrImageCache. addNativeVrView builds a
 * NativeVRView from CacheManager's server data and tags it "native_vr". The pause, resume,
 * release, reset and touch helpers find the view by that tag in the same parent, so they do
 * nothing until it has been added.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.cydetec.common.vr.VrImageCache;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.bridge.ResultListener;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.cache.VrCacheData;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.cache2.CacheConfig;
import com.cydetec.common.vr.view.NativeVRView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class NativeVrHelper {
    /**
     * Tag that links the view created in addNativeVrView to findNativeVrView; both must use the
     * same value.
     */
    private static final String VIEW_TAG = "native_vr";
    public static final float DEFAULT_SCALE = 2.75f;

    /**
     * 判断是否可以使用 native 渲染 VR（六个面的图片均已缓存）
     */
    public static boolean shouldShowNativeVr(Context context, String url, ResultListener listener) {
        VrLog.logFormat("%s checkShowNativeVr url %s", "vr_cache", url);

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The URL is decoded once before every check, so query text such as live%3D1 becomes
        // live=1 and is caught by the plain checks. The encoded form of live=1 is also tested,
        // which still matches text that was encoded twice.
        url = URLDecoder.decode(url);
        try {
            // Realtime, live and loadingType=2 pages never use native rendering. UTF-8 is always
            // supported in Java, but the checked exception must still be caught, and it is treated
            // as a refusal.
            if(url.contains("realtime") || url.contains("live=1")
                    || url.contains(URLEncoder.encode("live=1", "UTF-8"))
                    || url.contains("loadingType=2")
                    ) {
                VrLog.logFormat("%s checkShowNativeVr 带看不走native渲染", "vr_cache");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        if (url.contains("feedback")) {
            VrLog.logFormat("%s checkShowNativeVr feedback不走native渲染", "vr_cache");
            return false;
        }
        String workCodeFromUrl;
        Integer panoIndexFromUrl;
        // The work code is the first 16-character path segment, and the pano index comes from the
        // pano_index query parameter. Either may be null; both are passed to queryCache unchanged.
        workCodeFromUrl = getWorkCodeFromUrl(url);
        panoIndexFromUrl = getPanoIndexFromUrl(url);
        VrLog.logFormat("%s checkShowNativeVr workCodeFromUrl = %s panoIndexFromUrl = %s", "vr_cache", workCodeFromUrl, panoIndexFromUrl);
        // Without the shared store there is no saved config to look up, so native rendering is
        // refused.
        if(VrSdk.getSharedUtil()==null){
            return false;
        }
        CacheConfig configDataFromSP = VrSdk.getSharedUtil().queryCache(workCodeFromUrl, panoIndexFromUrl);

        if (configDataFromSP == null) {
            return false;
        }

        CacheSettingBean cacheSettingBean = null;

        try {
            cacheSettingBean = CacheManager.getInstance().getCacheSetting();
            // The in-memory setting is reused only if its work code appears in this URL. Otherwise
            // the stored JSON config is parsed with Gson and handed to CacheManager.applyConfig.
            if (null != cacheSettingBean && null != cacheSettingBean.getData()
                    && url.contains(cacheSettingBean.getData().getWork_code())) {
                VrLog.logFormat("%s checkShowNativeVr 使用内存实例", "vr_cache");
                // 内存中有缓存实例
            } else {
                String setting = configDataFromSP.configAsString();
                Gson gson = new Gson();
                cacheSettingBean = gson.fromJson(setting, CacheSettingBean.class);
                CacheManager.getInstance().applyConfig(context, cacheSettingBean);
            }

            if (null == cacheSettingBean) {
                VrLog.logFormat("%s checkShowNativeVr cacheSettingBean is null", "vr_cache");
                return false;
            }

            // When native rendering is disabled in the config, the method logs this and falls
            // through to false.
            if (cacheSettingBean.getConfig().isNavive_render_enable()) {
                CacheSettingBean.DataBean dataBean = cacheSettingBean.getData();
                if(null == dataBean){
                    VrLog.logFormat("%s checkShowNativeVr DataBean is null", "vr_cache");
                    return false;
                }

                // Server data is used only when this URL contains the setting's work code;
                // otherwise the result is false.
                if(url.contains(dataBean.getWork_code())){
                    VrCacheData vrCacheData = CacheManager.getInstance().getServer();
                    CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean panorama = vrCacheData.getPanorama();
                    CacheSettingBean.DataBean.InitialBean initial = vrCacheData.getInitial();
                    CacheSettingBean.DataBean.InitialBean.QuaternionBean quaternionBean = initial.getQuaternion();
                    if(panorama != null && initial != null && quaternionBean != null){
                        String left = panorama.getLeft();
                        String right = panorama.getRight();
                        String back = panorama.getBack();
                        String front = panorama.getFront();
                        String up = panorama.getUp();
                        String down = panorama.getDown();
                        // The image cache is switched off for the six lookups and back on right
                        // after. True is returned only when every face bitmap is non-null, so one
                        // missing face gives false.
                        VrImageCache.getInstance().setCacheEnabled(false);
                        Bitmap leftBitmap = VrImageCache.getInstance().getBitmap(left);
                        Bitmap rightBitmap = VrImageCache.getInstance().getBitmap(right);
                        Bitmap backBitmap = VrImageCache.getInstance().getBitmap(back);
                        Bitmap frontBitmap = VrImageCache.getInstance().getBitmap(front);
                        Bitmap upBitmap = VrImageCache.getInstance().getBitmap(up);
                        Bitmap downBitmap = VrImageCache.getInstance().getBitmap(down);
                        VrImageCache.getInstance().setCacheEnabled(true);
                        if(!(leftBitmap==null||rightBitmap==null||backBitmap==null
                            ||frontBitmap==null||upBitmap==null||downBitmap==null)){
                            return true;
                        }
                    }
                }
                return false;
            }
            VrLog.logFormat("%s checkShowNativeVr isNavive_render_enable = %s", "vr_cache", Boolean.FALSE);

        }catch (Exception e){
            // Any runtime error while parsing or reading the cache, such as a malformed JSON
            // setting that Gson rejects, is logged and reported as false.
            e.printStackTrace();
            VrLog.logFormat("%s checkShowNativeVr error %s", "vr_cache", e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Returns the first path segment exactly 16 characters long, so path /vr/0123456789abcdef/view
     * gives 0123456789abcdef. An empty path or no such segment gives null. The query string is not
     * searched.
     */
    public static String getWorkCodeFromUrl(String webUrl) {
        Uri uri = Uri.parse(webUrl);

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String[] arrays = path.split("/");

        for (String s : arrays) {
            if (s.length() == 16) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns null for a null parent or when no child carries the tag. A tagged view of another
     * type would make the cast throw ClassCastException.
     */
    public static NativeVRView findNativeVrView(ViewGroup parent) {
        if(parent != null) {
            return (NativeVRView) parent.findViewWithTag(VIEW_TAG);
        }
        return null;
    }

    public static void pauseNativeVr(ViewGroup parent) {
        NativeVRView vrView = findNativeVrView(parent);
        if(vrView != null) {
            vrView.onPause();
        }
    }

    public static void resumeNativeVr(ViewGroup parent) {
        NativeVRView vrView = findNativeVrView(parent);
        if(vrView != null) {
            vrView.onResume();
        }
    }

    /**
     * Releasing only stops auto scroll; the view stays attached to parent.
     */
    public static void releaseNativeVr(ViewGroup parent) {
        NativeVRView vrView = findNativeVrView(parent);
        if(vrView != null) {
            vrView.stopAutoScroll();
        }
    }

    /**
     * Reset restarts auto scroll by calling startAutoScroll with 0.
     */
    public static void resetNativeVr(ViewGroup parent) {
        NativeVRView vrView = findNativeVrView(parent);
        if(vrView != null) {
            vrView.startAutoScroll(0);
        }
    }

    /**
     * Returns pano_index as an Integer, so ?pano_index=3 gives 3. A missing or non-numeric value
     * makes parseInt throw; the exception is caught and null is returned.
     */
    public static Integer getPanoIndexFromUrl(String url) {
        Integer panoIndex = null;

        Uri uri = Uri.parse(url);
        try {
            panoIndex = Integer.parseInt(uri.getQueryParameter("pano_index"));
        } catch (Exception e) {
        }

        return panoIndex;
    }

    /**
     * 添加 native vr view 到 parent
     * @param context
     * @param parent
     */
    public static void addNativeVrView(Context context, Activity activity, final ViewGroup parent, NativeVRView.Listener listener) {

        // A null parent or activity cannot host the view, so onReady is called at once and nothing
        // is added.
        if(parent == null) {
            if(listener != null) {
                listener.onReady();
            }
            return;
        }

        if(activity == null) {
            if(listener != null) {
                listener.onReady();
            }
            return;
        }

        // Reads CacheManager's current setting and server data. When either is null, the method
        // returns without adding a view or calling the listener.
        VrCacheData vrCacheData = CacheManager.getInstance().getServer();
        CacheSettingBean cacheSettingBean = CacheManager.getInstance().getCacheSetting();

        if(vrCacheData == null || cacheSettingBean == null) {
            return;
        }

        if(!cacheSettingBean.getConfig().isNavive_render_enable()) {
            if(listener != null) {
                listener.onReady();
            }
            return;
        }


        CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean panorama = vrCacheData.getPanorama();
        CacheSettingBean.DataBean.InitialBean initial = vrCacheData.getInitial();
        // initial is null-checked before its quaternion is read. A missing panorama, initial or
        // quaternion leads to the else branch that calls onReady.
        CacheSettingBean.DataBean.InitialBean.QuaternionBean quaternionBean = initial != null ? initial.getQuaternion() : null;
        if(panorama != null && initial != null && quaternionBean != null){
            String left = panorama.getLeft();
            String right = panorama.getRight();
            String back = panorama.getBack();
            String front = panorama.getFront();
            String up = panorama.getUp();
            String down = panorama.getDown();
            float latitude = (float)initial.getLatitude();
            float longitude = (float)initial.getLongitude();

            // Each cached field goes to the builder setter on its line. This pairing is fixed
            // here, so moving a line changes which image or limit the view receives. The listener
            // becomes the view's callback rather than being called directly.
            GLSurfaceView nativeVRView = new NativeVRView.Builder()
                    .setFaceUp(back)
                    .setFaceFront(left)
                    .setFaceBack(right)
                    .setFaceDown(front)
                    .setFaceLeft(up)
                    .setFaceRight(down)
                    .setSampleSize((int) initial.getFov())
                    .setScaleLevels(initial.getPosition())
                    .setMinYaw(quaternionBean.getX())
                    .setMaxYaw(quaternionBean.getY())
                    .setMaxPitch(quaternionBean.getZ())
                    .setMinPitch(quaternionBean.getW())
                    .setInitialFov(latitude)
                    .setMaxFov(longitude)
                    .setCallback(listener)
                    .create(context);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );

            // The tag lets the other helpers find this view. Index 0 places it beneath parent's
            // existing children, and MATCH_PARENT makes it fill the parent.
            nativeVRView.setTag(VIEW_TAG);
            parent.addView(nativeVRView, 0, layoutParams);
        }else {
            if(listener != null) {
                listener.onReady();
            }
        }
    }

    /**
     * After 400 ms on the parent's message queue, hides the whole parent and switches the GL view
     * to render only on request, which stops continuous redraws. parent must not be null, since
     * postDelayed is called on it directly.
     */
    public static void hideNativeVrDelayed(final ViewGroup parent) {
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.setVisibility(View.GONE);

                NativeVRView vrView = findNativeVrView(parent);
                if(vrView != null) {
                    vrView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
            }
        }, 400);
    }

    /**
     * Turns touch input on the native view on or off; does nothing when no tagged view exists.
     */
    public static void setNativeVrEnabled(ViewGroup parents, boolean isEnabled) {
        NativeVRView vrView = findNativeVrView(parents);
        if(vrView != null) {
            vrView.setTouchEnabled(isEnabled);
        }
    }

    /**
     * 直接返回传入的缩放比例
     *
     * @param activity
     * @param scale  屏幕缩放比例
     * @return
     */
    private static float applyScale(Activity activity, float scale) {
        return scale;
    }
}
