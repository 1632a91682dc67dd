// Stand-in for the user-domain library: where the user's session stands.
package com.galdarix.uhome.uplus.foundation;

public enum UpUserLoginState {
    UN_LOGIN, LOGGING_IN, LOGGED_IN, LOGGING_OUT
}
