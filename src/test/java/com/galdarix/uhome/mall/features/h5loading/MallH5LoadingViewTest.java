package com.galdarix.uhome.mall.features.h5loading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class MallH5LoadingViewTest {

    /** Opens an H5 page as the app does (VDN to the Nebula container) and returns the container. */
    public static Activity openH5Page(String url) throws Exception {
        VirtualDomain.getInstance().initialize(RuntimeEnvironment.getApplication()); // statics outlive a test's app
        VirtualDomain.getInstance().goToPage(url);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            T found = find(((ViewGroup) v).getChildAt(k), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theContainerShowsTheMallLoadingViewWhileAPageLoads() throws Exception {
        Activity page = openH5Page("https://mall.example/mallapp/goods/index.html");
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        MallH5LoadingView loading = find(page.getWindow().getDecorView(), MallH5LoadingView.class);
        View bg = loading.findViewById(R.id.ll_h5_bg);
        View lottie = loading.findViewById(R.id.animation_loading_view);
        assertEquals(View.GONE, bg.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://mall.example/mallapp/goods/index.html", null);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(View.VISIBLE, lottie.getVisibility());
        client.onPageFinished(web, "https://mall.example/mallapp/goods/index.html");
        assertEquals(View.GONE, bg.getVisibility());
        assertEquals(View.GONE, lottie.getVisibility());
    }
}
