/*
 * Sets up page tracing through UPlusKit. A PageTraceUploaderImpl bound to the application is
 * created, its report delegate is set to a new EventTraceUploaderImpl, and the uploader is placed
 * in the trace parameters. initPageTrace is then called with those parameters, so the kit receives
 * an uploader that already has its delegate.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.mall.baseinit.EventTraceUploaderImpl;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;

/**
 * @description: 页面追踪配置
 */
public class UPPageTraceConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_page_trace";

    public UPPageTraceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        UPlusKitPageTraceParam param = new UPlusKitPageTraceParam();
        PageTraceUploader uploader = new PageTraceUploaderImpl(application);
        uploader.setReportDelegate(new EventTraceUploaderImpl());
        param.setUploader(uploader);
        uPlusKit.initPageTrace(param);
    }
}
