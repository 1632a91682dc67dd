package com.galdarix.uhome.uplus.resource.presentation;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Before the first catalogue update (a process of its own), the test screen has no resources to start or keep. */
@RunWith(RobolectricTestRunner.class)
public class UpResourceTestFragmentTest {

    @Test
    public void beforeTheFirstUpdateTheTestScreenStartsNothingAndOffersNoRowsToKeep() {
        UpResourceActivity host = Robolectric.setupActivity(UpResourceActivity.class);
        host.findViewById(R.id.btn_start).performClick();
        host.findViewById(R.id.btn_clean_up_keep_res).performClick();
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
