// Stand-in for the UPlusKit library: sets each library up for the app and environment given.
package com.galdarix.uhome.uplus.kit.upluskit;

import android.app.Application;

import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogInit;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainInit;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UPlusKitManager implements UPlusKit {
    private final Application application;
    private final UPlusKitEnvironment environment;

    public UPlusKitManager(Application application, UPlusKitEnvironment environment) {
        this.application = application;
        this.environment = environment == null ? UPlusKitEnvironment.UNKNOWN : environment;
    }

    public UPlusKitEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public void initUpLog(UPlusKitUpLogParam param) {
        new UPlusKitUpLogInit().init(application, environment, param);
    }

    @Override
    public void initUpCloud(UPlusKitUpCloudParam param) {
        UpCloud.getInstance().initialize(application, param.getAliHttpDns(), param.getLanguage(), param.getTimeZone());
        UpCloud.getInstance().setHttpDnsEnabled(param.isHttpDnsEnabled());
    }

    @Override
    public void initStorage(UPlusKitStorageParam param) {
        UpStorageInjection.INSTANCE.initialize(application, param.getStorageName());
    }

    @Override
    public void initUpUserDomain(UPlusKitUpUserDomainParam param) {
        new UPlusKitUpUserDomainInit().init(application, environment, param);
    }

    @Override
    public void initUpResource(UPlusKitResourceParam param) {
        UpResourceInjection.initialize(application, param.getEnv(), param.getTracker(), param.getInterval());
    }

    @Override
    public void initUpVdn(UPlusKitUpVdnParam param) {
        VirtualDomain.getInstance().initialize(application);
        VirtualDomain.getInstance().getSettings().setRemoveDefaultLauncher(param.isRemoveDefaultLauncher());
    }

    @Override
    public void initPageTrace(UPlusKitPageTraceParam param) {
        PageTraceInjection.initialize(application, param.getUploader());
    }

    @Override
    public void initUpPush() {
        PushCenter.initialize(application);
    }

    /** Settles the device's client id, which the libraries send with every request. */
    @Override
    public void initCommon() {
        UPlusKitLog.logger().info("UPlusKit common init for {}, clientId {}", environment, ClientId.getInstance().get());
    }
}
