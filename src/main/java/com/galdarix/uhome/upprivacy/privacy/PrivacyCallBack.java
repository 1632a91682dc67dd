package com.galdarix.uhome.upprivacy.privacy;

/**
 * Told when the user accepts the launch privacy policy, so the app can start the work that needs
 * consent.
 */
public interface PrivacyCallBack {

    void notifyUserAgreePrivacy();
}
