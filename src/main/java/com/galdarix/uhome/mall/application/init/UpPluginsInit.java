/*
 * Registers the app's plugin managers in two phases. preInit first hands the application to
 * PluginActionManager, then initializes the resource, storage, sign-request, system, VDN, network,
 * app-info, user and trace managers. initialize runs the one-time UpPluginsInitInjection setup,
 * installs the shortcut delegate and brings up the remaining managers: share, location,
 * permission, OSS, Alipay, album, Umeng, upgrade, HTTP and UnionPay. Finally it registers
 * TracePresenter as the plugin trace contract.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.UpLocationPluginManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.UpPluginShareManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestPluginManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTraceContract;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;

import org.json.JSONObject;

public class UpPluginsInit implements IUpInit {

    @Override
    public void preInit(Application application) {
        // PluginActionManager receives the application before any of the manager init calls below
        // run.
        PluginActionManager.initialize(application);
        UpPluginResourceManager.getInstance().init();
        UpPluginStorageManager.getInstance().init();
        UpSignRequestPluginManager.getInstance().init();
        UpSystemPluginManager.getInstance().init();
        UpVdnPluginManager.getInstance().init();
        UpNetworkPluginManager.getInstance().init();
        UpAppInfoPluginManager.getInstance().init();
        UpPluginUserManager.getInstance().init();
        UpTracePluginManager.getInstance().init();
    }

    @Override
    public void initialize(Application application) {
        // Guarded by an atomic flag, so calling initialize again does not redo the shared setup;
        // the delegate line below still runs each time.
        UpPluginsInitInjection.initialize(application);
        // Runs after initialize, so the system plugins injection has already been initialized with
        // the application on the first call.
        UpPluginsInitInjection.getInstance().setShortCutDelegate(new CreateShortCutDelegateImpl());
        UpPluginShareManager.getInstance().init();
        UpLocationPluginManager.getInstance().init();
        UpPermissionPluginManager.getInstance().init();
        initPluginTwo(application);
        // Unlike the other managers here, the HTTP manager takes the application in its init call.
        UpHttpPluginManager.getInstance().init(application);
        UpUnionPayPluginManager.getInstance().init();
        UpPluginTrace.getInstance().setUpPluginTraceContract(new TracePresenter());
    }

    /**
     * Groups five more manager inits, run between the permission and HTTP managers.
     */
    private void initPluginTwo(Application application) {

        UpOSSPluginManager.getInstance().init();
        UpAliPayPluginManager.getInstance().init();
        UpAlbumPluginManager.getInstance().init();
        UpUmengPluginManager.getInstance().init();
        UpPluginUpgradeManager.getInstance().init();
    }




    /**
     * Inner class, so each instance holds a reference to its enclosing UpPluginsInit.
     */
    class TracePresenter implements UpPluginTraceContract {


        @Override
        public void gioTracePresenter(String event) {

        }

        @Override
        public void gioTracePresenterWithType(String event, JSONObject json) {

        }
    }
}
