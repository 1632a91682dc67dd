// Stand-in for the uplog library: the app facts a log upload carries.
package com.galdarix.uhome.uplog.upload.helper;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;

public interface AppInfoProvider {
    String getAppId();

    String getClientId();

    String getVersionName();

    int getVersionCode();

    String getUpmAppId();

    UpLogEnvDef getLogEnv();
}
