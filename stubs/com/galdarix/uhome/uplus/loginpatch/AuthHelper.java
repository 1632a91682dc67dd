// Stand-in for the maker's login-patch library: whether a user is signed in.
package com.galdarix.uhome.uplus.loginpatch;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;

public final class AuthHelper {
    private AuthHelper() {
    }

    public static boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }
}
