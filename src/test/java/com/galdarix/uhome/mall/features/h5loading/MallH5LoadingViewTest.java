/*
 * Checks the loading view the app gives Nebula for H5 pages. The view comes from NebulaManager's
 * loading-view provider for a set-up Activity, and it must be a MallH5LoadingView holding a Lottie
 * animation. onProgressBegin shows the background and the animation, and onProgressEnd hides both.
 */
package com.galdarix.uhome.mall.features.h5loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.nebula.core.H5NebulaLoadingView;
import com.galdarix.uhome.uplus.nebula.NebulaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.dordero.eguang.AgreedApplication.class)
public class MallH5LoadingViewTest {

    @Test
    public void theLoadingViewTheAppHandsNebulaShowsOnBeginAndHidesOnEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5NebulaLoadingView view = NebulaManager.getInstance().getH5LoadingViewProvider().getLoadingView(activity);
        assertTrue(view instanceof MallH5LoadingView);
        View bg = view.findViewById(R.id.ll_h5_bg);
        View lottie = view.findViewById(R.id.animation_loading_view);
        assertTrue(lottie instanceof LottieAnimationView);

        view.onProgressBegin();
        view.onProgress(50); // per-step progress changes nothing
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(View.VISIBLE, lottie.getVisibility());

        // Hidden means GONE rather than INVISIBLE, so the hidden loading layers take no layout
        // space.
        view.onProgressEnd();
        assertEquals(View.GONE, bg.getVisibility());
        assertEquals(View.GONE, lottie.getVisibility());
    }
}
