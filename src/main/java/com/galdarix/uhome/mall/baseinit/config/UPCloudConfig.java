/*
 * Configures the cloud networking module. It builds a parameter object with an HttpDNS resolver
 * that pre-resolves a fixed host list, sets language "zh-cn" and time zone "8", and hands the
 * object to the kit.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;

import java.util.Arrays;
import java.util.List;

/**
 * UPCloud的初始化
 */
public class UPCloudConfig extends UPBaseConfig {
    /**
     * The dispatcher registers this step under this key, and the init sequence calls it by the
     * same string.
     */
    public final static String CONFIG_KEY = "config_cloud";

    public UPCloudConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam param) {
        // UPCloud
        UPlusKitUpCloudParam upCloudParam = new UPlusKitUpCloudParam();

        AliHttpDns aliHttpDns = new AliHttpDns(application);
        // 预解析 HttpDNS
        List<String> httpDnsLists = Arrays.asList("haier.vhallyun.com", "uhome.haier.net", "uws.haier.net",
                "data.haier.net", "healthapp.haier.net");
        aliHttpDns.setPreResolveHosts(httpDnsLists);
        upCloudParam.setAliHttpDns(aliHttpDns);
        upCloudParam.setLanguage("zh-cn");
        upCloudParam.setTimeZone("8");

        // HttpDNS is flagged off even though the resolver above is configured and attached.
        upCloudParam.setHttpDnsEnabled(false);
        uPlusKit.initUpCloud(upCloudParam);
    }

}
