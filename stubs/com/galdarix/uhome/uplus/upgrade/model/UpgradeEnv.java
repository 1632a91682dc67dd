// Stand-in for the maker's upgrade library: which upgrade server to ask.
package com.galdarix.uhome.uplus.upgrade.model;

public enum UpgradeEnv {
    TEST, PRODUCT
}
