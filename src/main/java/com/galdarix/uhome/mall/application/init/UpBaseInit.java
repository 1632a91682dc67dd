/*
 * Does its base setup in preInit. It installs the Android cache factory for UpCaches and replaces
 * the app-info provider so the channel comes from the APK's Walle channel data. The resolved
 * channel is then logged.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppInfoProvider;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.meituan.android.walle.WalleChannelReader;

public class UpBaseInit implements IUpInit {

    @Override
    public void preInit(Application application) {
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(application));

        // The provider is set before the log line, so getAppChannel there already uses the Walle
        // reader.
        AppInfo.getInstance().setProvider(new ChannelProvider(application));
        Log.i("ChannelInit", "c:" + AppUtils.getAppChannel());
    }

    @Override
    public void initialize(Application application) {

    }

    /**
     * Inherits the default app info and replaces only the channel lookup.
     */
    static class ChannelProvider extends AppInfoProvider.DefaultProvider {
        private Application application;

        public ChannelProvider(Application application) {
            this.application = application;
        }
        @Override
        public String getAppChannel() {
            // The second argument is the fallback Walle returns when the APK carries no channel
            // information.
            return WalleChannelReader.getChannel(application.getApplicationContext(), "haiercom");
        }
    }
}
