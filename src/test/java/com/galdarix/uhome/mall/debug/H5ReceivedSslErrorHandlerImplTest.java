/*
 * Asks the app's registered Nebula SSL error handler what it does with an SSL error, once with
 * debug config off and once on. The answer helper sets the debug flag and finds the handler by its
 * class name through H5Utils. It passes in a handler that records which of proceed or cancel was
 * called.
 */
package com.galdarix.uhome.mall.debug;

import static org.junit.Assert.assertEquals;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.dordero.eguang.AgreedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class H5ReceivedSslErrorHandlerImplTest {

    private String answer(boolean debug) {
        DebugUtils.setConfigDebug(debug);
        StringBuilder b = new StringBuilder();
        H5ReceivedSslErrorHandler h = H5Utils.getProvider(H5ReceivedSslErrorHandler.class.getName());
        h.onReceivedSslError(null, new APSslErrorHandler() {
            @Override
            public void proceed() {
                b.append("proceed");
            }

            @Override
            public void cancel() {
                b.append("cancel");
            }
        }, null);
        // Returns an empty string if the handler called neither. The flag is left true after the
        // test's second call.
        return b.toString();
    }

    @Test
    public void theAppsHandlerProceedsOnlyInDebugMode() {
        assertEquals("cancel", answer(false));
        assertEquals("proceed", answer(true));
    }
}
