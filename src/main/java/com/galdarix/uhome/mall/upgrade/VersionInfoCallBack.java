/*
 * Receives a version check's outcome: a flag and the recommended version, or null.
 */
package com.galdarix.uhome.mall.upgrade;

import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

interface VersionInfoCallBack {
    void callBack(boolean hasCallBack, VersionInfo versionInfo);
}
