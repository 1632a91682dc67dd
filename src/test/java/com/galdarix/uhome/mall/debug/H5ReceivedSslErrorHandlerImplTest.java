package com.galdarix.uhome.mall.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.features.h5loading.MallH5LoadingViewTest;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class H5ReceivedSslErrorHandlerImplTest {

    @Test
    public void aCertificateErrorIsPassedOnlyInDebugMode() throws Exception {
        WebView web = MallH5LoadingViewTest.find(MallH5LoadingViewTest.openH5Page("https://mall.example/mallapp/goods/index.html")
                .getWindow().getDecorView(), WebView.class);
        StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("mall.example", "untrusted", (Date) null, null), "https://mall.example/");
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, error);
        DebugUtils.setConfigDebug(true); // what MallApplication.checkConfigDebug sets at start after the debug switch was on
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, error);
        assertEquals("cancel proceed ", answers.toString());
    }
}
