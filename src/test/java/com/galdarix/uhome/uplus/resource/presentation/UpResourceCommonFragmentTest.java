package com.galdarix.uhome.uplus.resource.presentation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpResourceCommonFragmentTest {

    @Test
    public void listsTheCatalogueAndInstallsTheResourceTapped() throws Exception {
        UpResourceActivity host = Robolectric.setupActivity(UpResourceActivity.class);
        RecyclerView list = host.findViewById(R.id.upresource_rv_resource_list);
        UpResourceInfoAdapter adapter = (UpResourceInfoAdapter) list.getAdapter();

        host.findViewById(R.id.upresource_tv_resource_update).performClick();
        await(() -> adapter.getItemCount() == 2);
        int home = adapter.getItem(0).getInfo().getName().equals("mallHome") ? 0 : 1;
        assertEquals("mallHome", adapter.getItem(home).getInfo().getName());

        list.findViewHolderForAdapterPosition(home).itemView.findViewById(R.id.upresource_btn_install).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UpResourceDownloadActivity> download = Robolectric.buildActivity(UpResourceDownloadActivity.class, next).setup();
        await(() -> download.get().isFinishing());
        await(() -> adapter.getItem(home).getInfo().getPath() != null);

        File installed = new File(adapter.getItem(home).getInfo().getPath(), "mallHome-1.0.0.html");
        assertTrue(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8).contains("mallHome 1.0.0"));
    }

    /** Runs the main looper until the resource thread's work shows. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
