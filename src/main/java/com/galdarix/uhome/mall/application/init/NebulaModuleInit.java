/*
 * Configures the Nebula H5 container before starting it. Configuration covers the optional plugin
 * list, a tracking bridge to UpMainTraceUtil, the pages that hide the status bar, and a custom
 * loading view. After the container starts, it installs an SSL-error handler, turns off the SSL
 * tip page and stores a flag that lets the container load http pages.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.util.H5Utils;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.mall.debug.H5ReceivedSslErrorHandlerImpl;
import com.galdarix.uhome.mall.features.h5loading.MallH5LoadingViewProvider;
import com.galdarix.uhome.mall.util.UpMainTraceUtil;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.uplus.nebula.GrowingIoInterface;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.json.JSONObject;

public class NebulaModuleInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        // 初始化Nebula所需插件
        String[] plugins = new String[]{"nebula-location", "nebula-recorder", "nebula-special-business",
                "nebula-trace", "nebula-authorize", "nebula-resource"};
        // Only the plugins named in this array are handed to Nebula as optional plugins to load.
        NebulaManager.getInstance().setOptionalNebulaPlugins(plugins);

        // 埋点接口，转发给UpMainTraceUtil
        NebulaManager.getInstance().setGrowingIo(new GrowingIoInterface() {
            @Override
            public void gioTrace(String method, JSONObject param) {
                // A null param is routed to the single-argument trace so the method name is still
                // recorded without parameters.
                if (param == null) {
                    UpMainTraceUtil.trace(method);
                } else {
                    UpMainTraceUtil.trace(method, param);
                }
            }
        });

        //配置隐藏状态栏的页面
        String[] configList = new String[]{"usercenter", "feedback"};
        // The entries are resource identifiers for the pages that should hide the status bar.
        NebulaManager.getInstance().setConfigForResHideStatusBar(configList);

        //设置自定义加载接口
        NebulaManager.getInstance().setH5LoadingViewProvider(new MallH5LoadingViewProvider());

        // Runs after every setter above, so the plugins, tracking bridge, status-bar list and
        // loading view are already set when initialization happens.
        NebulaManager.initialize(application);

        //设置SSL错误处理，并关闭SSL提示页
        H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new H5ReceivedSslErrorHandlerImpl());
        NebulaCommonManager.getInstance().setShowSslTipPage(false);

        //允许容器加载http页面
        UpStorageInjection.INSTANCE.getStorage().putBooleanValue("container_load_http_page_enable",true);
    }

}
