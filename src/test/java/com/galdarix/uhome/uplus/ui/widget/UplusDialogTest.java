/*
 * Checks how UplusDialog sizes its window: plain show() sets the width to 270/375 of the display
 * width and centres it, while the four-argument show applies the gravity and width it is given.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.upcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UplusDialogTest {

    @Test
    public void showTakes270Of375OfTheWidthOrWhatTheCallerAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UplusDialog dialog = new UplusDialog(activity, R.style.CustomAlertDialog);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Integer arithmetic with the multiply first: on a 320-pixel-wide display, 320 * 270 =
        // 86400, and 86400 / 375 = 230 after truncation.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() * 270 / 375, lp.width);
        assertEquals(Gravity.CENTER, lp.gravity);

        UplusDialog bottom = new UplusDialog(activity, R.style.CustomAlertDialog);
        // The params passed in are the dialog's own window attributes; 300 becomes the width, and
        // 200 is not checked here.
        bottom.show(Gravity.BOTTOM, bottom.getWindow().getAttributes(), 300, 200);
        assertEquals(300, bottom.getWindow().getAttributes().width);
        assertEquals(Gravity.BOTTOM, bottom.getWindow().getAttributes().gravity);
    }
}
