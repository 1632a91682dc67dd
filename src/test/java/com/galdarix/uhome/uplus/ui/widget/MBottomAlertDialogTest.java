/*
 * Shows an MBottomAlertDialog with a title, one line of content, an 8 x 8 image and two buttons.
 * It then checks the views and that each button reaches its listener, with the right one also
 * dismissing the dialog.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MBottomAlertDialogTest {

    @Test
    public void showsItsTextsAndImageAndItsButtonsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        MBottomAlertDialog dialog = new MBottomAlertDialog(activity);
        dialog.show();
        dialog.setTitle("Add to home screen");
        // An empty second content string leaves tv_content_more hidden, as the GONE assertion
        // below requires.
        dialog.setContent("Living room light", "");
        // Giving a bitmap makes iv_image visible; a blank 8 x 8 ARGB bitmap is enough.
        dialog.setContentImg(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        dialog.setButtonText("Cancel", "Add");
        dialog.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                clicks.add("cancel");
            }

            @Override
            public void onRightBtnClick() {
                clicks.add("add");
            }
        });
        assertEquals("Add to home screen", ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("Living room light", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_content_more).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_image).getVisibility());
        assertEquals("Add", ((TextView) dialog.findViewById(R.id.right_btn)).getText().toString());

        // After the right button dismisses, the left button is clicked on the hidden dialog and
        // still reports, so the log reads add then cancel.
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());
        dialog.findViewById(R.id.left_btn).performClick();
        assertEquals("[add, cancel]", clicks.toString());
    }
}
