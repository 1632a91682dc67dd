// Stand-in for the upprivacy library: told when the launch privacy acceptance is granted or withdrawn.
package com.galdarix.uhome.upprivacy;

public interface PrivacyStateChangeListener {

    void onPrivacyStateChange(boolean isAccept);
}
