// Stand-in for the user-domain library: told of each session event ("onLogInSuccess",
// "onRefreshUserSuccess", "onRefreshTokenSuccess", "onTokenInvalid", "onLogOut", ...).
package com.galdarix.uhome.uplus.foundation;

public interface UpUserDomainListener {
    void onReceived(String action, UpUserDomain domain);
}
