/*
 * Transparent entry activity for external scheme links: the base class handles privacy consent and
 * calls onPrivacyAgree, which routes the launch intent. Relaunches from recents go to the main
 * page, URIs whose host is "target" open their remaining path through OpenLink, and other URIs are
 * only logged. The activity finishes after routing.
 */
package com.galdarix.uhome.mall.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.mall.application.OpenLink;
import com.galdarix.uhome.mall.privacy.EntryBaseActivity;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * 一个为了用作入口的透明页面，主要用来处理外部的scheme协议拉活.
 * <p>
 * 先询问隐私，再走业务逻辑
 */
public class EguangSchemeLaunchActivity extends EntryBaseActivity {

    private String mainPageUrl = "https://mall.example/mallapp/home/index.html";

    private static final String KEY_MESSAGE_NAME_MAIN_PAGE_SHOW = "message_name_main_page_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Dropping the window background keeps this entry page transparent; a failure is only
            // logged.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            UpPluginLog.logger().error("getWindow().setBackgroundDrawable error " + e);
        }
    }

    @Override
    protected void onPrivacyAgree() {
        super.onPrivacyAgree();
        launchPage();
    }

    private void launchPage() {
        Intent intent = getIntent();
        if (intent != null) {
            launchSchemePage(intent);
        } else {
            jumpMainPage();
        }
        // Finishes after every route so the transparent entry does not stay on the back stack.
        finish();
    }


    private void launchSchemePage(Intent intent) {
        // intent的Flags匹配到以下情况时，转入主页面
        Uri uri = intent.getData();
        int flag = intent.getFlags();
        UpPluginLog.logger().info("launcherSchemePage Uri = " + uri);
        // A launch from recents carries the original URI again, so it goes to the main page
        // instead of reopening that link.
        if ((flag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            jumpMainPage();
            return;
        }

        if (uri == null) {
            return;
        }

        String targetPage = uri.getHost();
        String scheme = uri.getScheme();
        String pageUrl = uri.toString().replace(scheme + "://" + targetPage + "/", "");
        UpPluginLog.logger().info("launcherSchemePage host = {}, pageUrl = {}", targetPage, pageUrl);
        if (TextUtils.equals(targetPage, "target")) {
                OpenLink.getInstance().startLink(getApplicationContext(), pageUrl);
        } else {
            UpPluginLog.logger().error("unknown uri, Uri = " + uri);
        }
    }

    private void jumpMainPage() {
        VirtualDomain.getInstance().goToPage(mainPageUrl);
    }

}
