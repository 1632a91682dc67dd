/*
 * Checks MCheckDialog with a forced check. Until the check row is tapped, the button keeps the
 * light_black colour and does nothing. After the tap it turns light_blue, and a click dismisses
 * the dialog and reports the check state.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MCheckDialogTest {

    @Test
    public void aForcedCheckHoldsTheButtonUntilTheBoxIsTicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        MCheckDialog dialog = new MCheckDialog(activity);
        dialog.show();
        dialog.setTitle("Terms");
        dialog.setContent("Please read the terms.");
        dialog.setCheckHit("I have read them");
        dialog.setButtonText("Go on");
        dialog.setOnCheckDialogListener(answers::add);
        dialog.setIsNeedForceCheck(true);
        Button button = dialog.findViewById(R.id.right_btn);
        assertEquals("Terms", ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("Please read the terms.", ((TextView) dialog.findViewById(R.id.alert_dialog_msg)).getText().toString());
        assertEquals("I have read them", ((TextView) dialog.findViewById(R.id.tv_check_tip)).getText().toString());
        assertEquals("Go on", button.getText().toString());
        // Colours are compared as resolved ints from the activity's resources.
        assertEquals(activity.getResources().getColor(R.color.light_black), button.getCurrentTextColor());

        // This click, made before the box is ticked, must leave the dialog open and send nothing
        // to the listener; the final one-entry log confirms the second part.
        button.performClick();
        assertTrue(dialog.isShowing());
        // The tap goes to layout_check, the whole check row.
        dialog.findViewById(R.id.layout_check).performClick();
        assertEquals(activity.getResources().getColor(R.color.light_blue), button.getCurrentTextColor());
        button.performClick();
        assertFalse(dialog.isShowing());
        // The listener gets true, the ticked state, exactly once.
        assertEquals("[true]", answers.toString());
    }
}
