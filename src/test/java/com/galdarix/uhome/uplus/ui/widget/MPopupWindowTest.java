/*
 * Checks the popup on a Robolectric activity: building a double-button popup dims the activity
 * window to alpha 0.5, its title and message views take text, and clicking the right button
 * dismisses it, restores alpha 1 and passes the clicked view to the listener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MPopupWindowTest {

    @Test
    public void dimsTheScreenShowsItsTextsAndButtonsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicks = new ArrayList<>();
        MPopupWindow popup = new MPopupWindow(activity, MPopupWindow.DOUBLE_BUTTON, clicks::add);
        // The dim is already applied by the constructor, before show is called.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        popup.getTitle().setText("Leave the page?");
        popup.getMsg().setText("Your changes are kept.");
        popup.show(Gravity.BOTTOM);
        assertTrue(popup.isShowing());
        assertEquals("Leave the page?", popup.getTitle().getText().toString());

        popup.getRightButton().performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        // The listener received the right button itself as the clicked View.
        assertEquals(popup.getRightButton(), clicks.get(0));
        // A three-button popup has no title view, so getTitle gives null.
        assertEquals(null, new MPopupWindow(activity, MPopupWindow.THREE_BUTTON, clicks::add).getTitle());
    }
}
