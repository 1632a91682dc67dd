/*
 * Event-trace setup step: it initializes the event tracer with the application and immediately
 * disables collection, so the tracer starts with collection off.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

/**
 * EventTrace 事件埋点的初始化
 */
public class UPEventTraceInitConfig extends UPBaseConfig {
    /**
     * Dispatcher key; in the init sequence this step runs after the cloud step and before the
     * user-domain step.
     */
    public final static String CONFIG_KEY = "config_event_trace";

    /**
     * 应用启动的 eventID
     */
    public static final String APP_START_EVENT_ID = "app_start";

    public UPEventTraceInitConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam param) {
        UpEventTrace.initializeTrace(application);
        //关闭数据采集
        UpEventTrace.disableDataCollect();
    }


}
