/*
 * Routes a jump request from the inherited callback entry: missing type and target become empty
 * strings; if the main activity is alive, the app's task is brought forward and a "jump" request
 * with a target opens it through VirtualDomain, otherwise only the splash screen is started.
 */
package com.dordero.eguang.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.mall.splash.SplashActivity;
import com.galdarix.uhome.umengfoundation.wx.WXEntryBaseActivity;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * wxapi.微信回调
 */
public class WXEntryActivity extends WXEntryBaseActivity {

    @Override
    protected void jumpToTargetUrl(String type, String targetUrl) {
        dealJumpTargetUrl(type, targetUrl);
    }

    /**
     * 处理 跳转目标deepLink
     *
     * @param type   跳转类型
     * @param targetUrl 跳转目标deepLink
     */
    private void dealJumpTargetUrl(String type, String targetUrl) {
        // Null or empty values are replaced so the log line and the equality check below never see
        // null.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = "";
        }

        Log.logger().info("onReq,targetUrl={},type={}", targetUrl, type);

        if (ActivityLifecycle.getInstance().isMainActivityExist()) {
            appToTop();
            if (TextUtils.equals(type, "jump") && !TextUtils.isEmpty(targetUrl)) {
                VirtualDomain.getInstance().goToPage(targetUrl);
            }
        } else {
            // In this branch the target URL is not passed on, so only the splash screen opens.
            startActivity(new Intent(this, SplashActivity.class));
            android.util.Log.d("", "onReq, startActivity WelcomeActivity");
        }
    }

    /**
     * App退到最前台，直接显示最上层的Activity。
     */
    private void appToTop() {
        // With no tracked current activity, nothing is started and the app stays where it is.
        if (ActivityLifecycle.getInstance().getCurrentActivity() != null) {
            Intent intent = new Intent(this, ActivityLifecycle.getInstance().getCurrentActivity().getClass());
            // The launcher category and main action, plus these flags, make the intent resume the
            // existing task the way a launcher tap would.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
