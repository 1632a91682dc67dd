/*
 * Decides each SSL certificate error in the H5 web view: the load proceeds only when the
 * DebugUtils config-debug flag is on, and is cancelled otherwise.
 */
package com.galdarix.uhome.mall.debug;

import android.net.http.SslError;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

/**
 * 自定义SSL证书错误默认实现
 */
public class H5ReceivedSslErrorHandlerImpl implements H5ReceivedSslErrorHandler {
    @Override
    public void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error) {
        try {
            if(DebugUtils.isConfigDebug()){
                handler.proceed();
            } else{//非调试模式下拒绝存在错误的证书
                handler.cancel();
            }

        } catch (Throwable e) {
            // Any Throwable from the handler is logged here rather than thrown back into the web
            // view.
            LoggerFactory.getTraceLogger().error("H5ReceivedSslErrorHandler",e);
        }
    }
}
