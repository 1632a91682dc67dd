/*
 * Drives the resource screen under Robolectric. Tapping update loads a ten-entry catalogue on a
 * resource thread. The tests then install one entry through the download page, recreate that page
 * mid-install, and install and clean up the first ten entries. The work finishes off the main
 * thread, so every check waits through await, which idles the main looper and polls until the
 * condition holds.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpResourceCommonFragmentTest {

    @Test
    public void listsTheCatalogueAndInstallsTheResourceTapped() throws Exception {
        UpResourceActivity host = Robolectric.setupActivity(UpResourceActivity.class);
        RecyclerView list = host.findViewById(R.id.upresource_rv_resource_list);
        UpResourceInfoAdapter adapter = (UpResourceInfoAdapter) list.getAdapter();

        host.findViewById(R.id.upresource_tv_resource_update).performClick();
        await(() -> adapter.getItemCount() == 10);
        // mallHome is accepted at row 0 or 1: home is 0 when the first row is mallHome, otherwise
        // 1, and the assert below fails if neither holds.
        int home = adapter.getItem(0).getInfo().getName().equals("mallHome") ? 0 : 1;
        assertEquals("mallHome", adapter.getItem(home).getInfo().getName());

        // Tapping install starts UpResourceDownloadActivity. The test builds it from the started
        // intent, waits for it to finish, and then waits for the row's info to gain a path.
        list.findViewHolderForAdapterPosition(home).itemView.findViewById(R.id.upresource_btn_install).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UpResourceDownloadActivity> download = Robolectric.buildActivity(UpResourceDownloadActivity.class, next).setup();
        await(() -> download.get().isFinishing());
        await(() -> adapter.getItem(home).getInfo().getPath() != null);

        // The installed file sits under the resource path as name-version.html, here
        // mallHome-1.0.0.html, and its text must contain "mallHome 1.0.0".
        File installed = new File(adapter.getItem(home).getInfo().getPath(), "mallHome-1.0.0.html");
        assertTrue(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8).contains("mallHome 1.0.0"));
    }

    @Test
    public void aDownloadPageTurnedMidInstallStillReportsTheInstall() throws Exception {
        UpResourceActivity host = Robolectric.setupActivity(UpResourceActivity.class);
        UpResourceManager manager = UpResourceInjection.provideManager();
        host.findViewById(R.id.upresource_tv_resource_update).performClick();
        await(() -> manager.getLatestList(null).size() == 10);
        List<String> answers = new ArrayList<>();
        // The callback collects every KEY_ERROR_CODE it receives, so a lost or doubled report
        // after the recreate shows up in the list.
        UpResourceDownloadHelper.gotoPageForResult(manager.getLatestList(null).get(0),
                bundle -> answers.add(bundle.getString(UpResourceDownloadHelper.KEY_ERROR_CODE)));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UpResourceDownloadActivity> download = Robolectric.buildActivity(UpResourceDownloadActivity.class, next)
                .create().start().postCreate(null).resume();
        download.recreate(); // the device turns before the install's answer is handled
        await(() -> !answers.isEmpty());
        // Exactly one SUCCESS is expected: the answer must reach the callback once in spite of the
        // recreate.
        assertEquals(Collections.singletonList("SUCCESS"), answers);
    }

    @Test
    public void theTestScreenInstallsTheFirstTenResourcesAndCleansThemUp() throws Exception {
        UpResourceActivity host = Robolectric.setupActivity(UpResourceActivity.class);
        UpResourceManager manager = UpResourceInjection.provideManager();
        host.findViewById(R.id.upresource_tv_resource_update).performClick();
        await(() -> manager.getLatestList(null).size() == 10);

        // The wait ends once ten entries report isInstalled. Clean-up is confirmed by its toast
        // before the installed list is checked empty.
        host.findViewById(R.id.btn_start).performClick();
        await(() -> manager.getEntireList(UpResourceInfo::isInstalled).size() == 10);
        host.findViewById(R.id.btn_clean_up).performClick();
        await(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(manager.getEntireList(UpResourceInfo::isInstalled).isEmpty());
    }

    /** Runs the main looper (at least once: a list already known is answered at once) until the resource thread's work shows. */
    private static void await(Callable<Boolean> done) throws Exception {
        shadowOf(getMainLooper()).idle();
        // Up to 500 rounds of 10 ms, about five seconds, before the final assert fails with the
        // condition still false.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
