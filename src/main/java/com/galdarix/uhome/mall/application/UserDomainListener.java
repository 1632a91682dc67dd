/*
 * Turns user-domain events into navigation. A logout opens a portal page, an invalid token reopens
 * the mall home page with a login request, and a token/device mismatch shows a toast. Every action
 * is logged, and actions with no case produce only that log line.
 */
package com.galdarix.uhome.mall.application;

import android.content.Context;

import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UserDomainListener implements UpUserDomainListener {

    private static final String ACTION_IS_ALREADY_LOGIN = "isAlreadyLogin";
    private final Context context;

    public UserDomainListener(Context context) {
        this.context = context;
        // When the user is already logged in at construction, a synthetic isAlreadyLogin action is
        // delivered. It matches no case in onReceived, so its only effect is the log entry.
        if (AuthHelper.isLogin()) {
            onReceived(ACTION_IS_ALREADY_LOGIN, UpUserDomainInjection.provideUserDomain());
        }
    }

    @Override
    public void onReceived(String action, UpUserDomain domain) {

        Log.logger()
                .info("receive {}", action);

        switch (action) {
            case "onLogOut":
                jumpHomePage();
                break;
            case "onTokenInvalid":
                onTokenInvalid();
                break;
            case "onTokenMismatchDevice":

                new MToast(context, context.getString(R.string.clientid_changed));
                break;
        }
    }

    private void onTokenInvalid() {
        // Without the main activity there is nothing to route from, so the event is logged and
        // dropped.
        if (!ActivityLifecycle.getInstance().isMainActivityExist()) {
            Log.logger().warn("app not start");
            return;
        }
        VirtualDomain.getInstance()
                .goToPageForResult("https://mall.example/mallapp/home/index.html?needAuthLogin=1", bundle -> {
                    if (!AuthHelper.isLogin()) {
                        VirtualDomain.getInstance()
                                .goToPage("https://mall.example/mallapp/home/index.html");
                    }
                });
    }

    private void jumpHomePage() {
        VirtualDomain.getInstance()
                .goToPage("http://portal.example/mall/main.html");
    }

}
