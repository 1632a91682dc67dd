/*
 * Sets up the main module's routing and user tracking. preInit registers a login-auth patch with
 * the VirtualDomain router, which points login redirects at a Flutter page. initialize subscribes
 * a UserDomainListener to user-domain events.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.mall.application.UserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.loginpatch.LoginAuthPatch;
import com.galdarix.uhome.vdn.VirtualDomain;

public class MainModuleInit implements IUpInit {

    @Override
    public void preInit(Application application) {
        initMainVdn();
    }

    @Override
    public void initialize(Application application) {
        UpUserDomainInjection.provideUserDomain().registerListener(new UserDomainListener(application));
    }

    private void initMainVdn() {
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        LoginAuthPatch loginAuthPatch = new LoginAuthPatch();
        // This Flutter route is the page that the patch sends navigation to when login is
        // required.
        loginAuthPatch.setLoginAuthUrl("flutter://eshop.main/login");
        settings.registerLogicPatch(loginAuthPatch);
    }
}
