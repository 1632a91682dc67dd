// Stand-in for the maker's user plugin: "getUserInfoForUser" answers {isLogin, userId, ucUserId, username}; "logoutForUser" signs the user out.
package com.galdarix.uhome.uplus.plugin.upuserplugin;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginUserManager {
    private static final UpPluginUserManager INSTANCE = new UpPluginUserManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpPluginUserManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("getUserInfoForUser", UpPluginAction.of((action, params, activity, callBack) -> {
            UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
            User user = domain.getUser();
            callBack.onSuccess(UpPluginAction.json("isLogin", AuthHelper.isLogin(),
                    "userId", user == null ? null : user.uHomeUserId(),
                    "ucUserId", domain.getAuthData() == null ? null : domain.getAuthData().getUcUserId(),
                    "username", user == null || user.getInfo() == null ? null : user.getInfo().getUsername()));
        }));
        PluginActionManager.getInstance().appendAction("logoutForUser", UpPluginAction.of((action, params, activity, callBack) ->
                UpUserDomainInjection.provideUserDomain().logOut(result -> {
                    if (result.isSuccessful()) {
                        callBack.onSuccess(new org.json.JSONObject());
                    } else {
                        callBack.onError(result.getErrorCode(), result.getErrorInfo(), new org.json.JSONObject());
                    }
                })));
    }
}
