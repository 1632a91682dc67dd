/*
 * Checks that DialogRootView forwards configuration changes to the listener set on it. A change
 * dispatched before any listener exists is dropped without error. After setConfigChangeListener,
 * the landscape change reaches the listener exactly once.
 */
package com.galdarix.uhome.uplus.upsystem.view;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogRootViewTest {

    @Test
    public void passesEachConfigurationChangeToItsListener() {
        DialogRootView root = new DialogRootView(RuntimeEnvironment.getApplication());
        List<Integer> orientations = new ArrayList<>();
        // No listener is set yet, so this call must not throw and must not be recorded.
        root.dispatchConfigurationChanged(new Configuration());
        root.setConfigChangeListener(c -> orientations.add(c.orientation));
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        root.dispatchConfigurationChanged(landscape);
        assertEquals("[" + Configuration.ORIENTATION_LANDSCAPE + "]", orientations.toString());
    }
}
