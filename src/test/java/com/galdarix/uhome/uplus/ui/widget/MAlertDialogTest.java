/*
 * Checks MAlertDialog in its one-, two- and three-button modes. Texts set after show must reach
 * the views, and each button must call its own listener. The two-button dialog also calls the
 * click listener passed to its constructor, before the button's own listener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MAlertDialogTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * click log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void twoButtonsShowTheirTextsAndAnswer() {
        MAlertDialog dialog = new MAlertDialog(activity, MAlertDialog.DOUBLE_BUTTON, v -> clicks.add("any"));
        dialog.show();
        // The texts are set after show, so the setters must update views that already exist.
        dialog.setTitle("Delete the address?");
        dialog.setContent("It cannot be restored.");
        dialog.setButtonText("Keep", "Delete");
        dialog.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                clicks.add("left");
            }

            @Override
            public void onRightBtnClick() {
                clicks.add("right");
            }
        });
        assertEquals("Delete the address?", dialog.getTitle().getText().toString());
        assertEquals("It cannot be restored.", dialog.getMsg().getText().toString());
        assertEquals("Keep", dialog.getLeftButton().getText().toString());
        assertEquals("Delete", dialog.getRightButton().getText().toString());

        // A right click dismisses by default. The dialog is shown again so the left button can be
        // tried on the same instance, giving the log any, right, any, left.
        dialog.getRightButton().performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.getLeftButton().performClick();
        assertEquals("[any, right, any, left]", clicks.toString());
    }

    @Test
    public void oneOrThreeButtonsAndAnOptionalDismiss() {
        MAlertDialog single = new MAlertDialog(activity, MAlertDialog.SINGLE_BUTTON);
        single.show();
        single.setOnSingleBtnClickListener(() -> clicks.add("single"));
        // With cancel turned off, the single button still calls its listener but leaves the dialog
        // showing.
        single.setNeedCancelAble(false);
        single.getRightButton().performClick();
        assertTrue(single.isShowing());

        MAlertDialog three = new MAlertDialog(activity, MAlertDialog.THREE_BUTTON);
        three.show();
        three.setButtonText("A", "B", "C");
        three.setOnThreeBtnClickListener(new UplusDialog.OnThreeBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                clicks.add("A");
            }

            @Override
            public void onMidBtnClick() {
                clicks.add("B");
            }

            @Override
            public void onRightBtnClick() {
                clicks.add("C");
            }
        });
        three.getMiddleButton().performClick();
        three.getRightButton().performClick();
        three.getLeftButton().performClick();
        // The log holds the single dialog's click first, then the three buttons in the order
        // clicked, not in left-to-right order.
        assertEquals("[single, B, C, A]", clicks.toString());
        assertEquals("B", three.getMiddleButton().getText().toString());
    }
}
