/*
 * Starts the virtual-domain module with the default launcher kept, then registers an
 * address-rewrite patch. Link mappings are read from the addressLinkMap.json asset under vdnconfig
 * and given to the AddressLinkTranslatePatch singleton, which is then registered as a logic patch
 * on the VirtualDomain settings.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.autopatch.AddressLinkTranslatePatch;
import com.galdarix.uhome.vdn.autopatch.AssetFileLoad;

/**
 * @description: Vdn配置
 */
public class UPVdnConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_vdn";

    public UPVdnConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        final UPlusKitUpVdnParam param = new UPlusKitUpVdnParam();
        param.setRemoveDefaultLauncher(false);
        uPlusKit.initUpVdn(param);
        // Registration happens after initUpVdn, so the patch is added to settings of the already
        // initialized module.
        registerAddressLinkPatch();
    }

    private void registerAddressLinkPatch() {
        // 注册地址改写功能
        AssetFileLoad fileLoad =
                new AssetFileLoad(application, "vdnconfig",
                        "addressLinkMap.json");
        // The mapping source is set on the singleton before that same instance is registered, so
        // the registered patch already has its mappings.
        AddressLinkTranslatePatch.getInstance().setAddressLinkMap(fileLoad);
        VirtualDomain.getInstance().getSettings()
                .registerLogicPatch(AddressLinkTranslatePatch.getInstance());
    }
}
