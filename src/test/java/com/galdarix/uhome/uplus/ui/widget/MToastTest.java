/*
 * Checks both MToast constructors through Robolectric's ShadowToast, which records the latest
 * toast shown. The text-only form puts its text in R.id.message. The icon form puts its title and
 * message in R.id.message_title and R.id.message_value. An empty title shows no toast at all.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MToastTest {

    @Test
    public void showsItsTextOrItsIconTitleAndMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MToast(activity, "Saved");
        View plain = ShadowToast.getLatestToast().getView();
        assertEquals("Saved", ((TextView) plain.findViewById(R.id.message)).getText().toString());

        new MToast(activity, android.R.drawable.ic_dialog_info, "Copied", "The link is on the clipboard");
        View common = ShadowToast.getLatestToast().getView();
        assertEquals("Copied", ((TextView) common.findViewById(R.id.message_title)).getText().toString());
        assertEquals("The link is on the clipboard", ((TextView) common.findViewById(R.id.message_value)).getText().toString());

        // Clears the recorded toasts so that the null check below sees only what the next call
        // does.
        ShadowToast.reset();
        new MToast(activity, android.R.drawable.ic_dialog_info, "", "no title, no toast");
        assertNull(ShadowToast.getLatestToast());
    }
}
