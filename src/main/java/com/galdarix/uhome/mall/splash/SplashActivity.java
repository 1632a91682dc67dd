/*
 * Splash entry screen: after the privacy agreement handled by its base class, it opens the main
 * screen with no transition animation and closes itself.
 */
package com.galdarix.uhome.mall.splash;

import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.privacy.EntryBaseActivity;

public class SplashActivity extends EntryBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPrivacyAgree() {
        super.onPrivacyAgree();
        // 同意协议后，将页面跳转到主页
        jumpToHomePage();
        // Finishing after the jump takes the splash off the back stack, so Back does not return
        // here.
        finish();
    }

    public void jumpToHomePage() {
        startActivity(new Intent(this, MainActivity.class));
        // 过渡动画为0
        this.overridePendingTransition(0, 0);
    }
}
