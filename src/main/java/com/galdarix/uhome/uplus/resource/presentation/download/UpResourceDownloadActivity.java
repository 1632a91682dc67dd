/*
 * Reads a request id and a resource from its intent, then starts the install through the injected
 * manager. It shows progress and a metered-network prompt from the manager's callbacks on the UI
 * thread. When a result arrives it delivers it to UpResourceDownloadHelper under the request id
 * and finishes. Closing earlier, by back or otherwise, reports a cancel instead, and the helper
 * passes only the first result on.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.presentation.R;
import com.galdarix.uhome.uplus.resource.presentation.UpResourceNetworkDialog;
import com.galdarix.uhome.uplus.resource.presentation.UpResourceProgressBar;

/**
 * Installs one resource while showing its progress, asks before a metered download, and closes
 * with the result. Back cancels the install.
 */
public class UpResourceDownloadActivity extends Activity {

    /**
     * Ties this page to the callback the helper stored; a missing extra reads as 0.
     */
    private int requestId;
    private UpResourceInfo info;
    /**
     * Id of the install task, kept so that back can cancel it; it stays null when no resource
     * arrived.
     */
    private String taskId;
    private UpResourceProgressBar progressBar;
    private TextView tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upresource_activity_download);
        requestId = getIntent().getIntExtra(UpResourceDownloadHelper.EXTRA_REQUEST_ID, 0);
        info = (UpResourceInfo) getIntent().getSerializableExtra(UpResourceDownloadHelper.EXTRA_INFO);
        progressBar = findViewById(R.id.upresource_download_pb);
        tvProgress = findViewById(R.id.upresource_download_tv_progress);
        TextView tvName = findViewById(R.id.upresource_download_tv_name);
        // Without a resource there is nothing to install, so an INVALID result is delivered and
        // the page closes at once.
        if (info == null) {
            finishWith(UpResourceDownloadHelper.result(UpResourceResult.ErrorCode.INVALID.name(), "no resource", null));
            return;
        }
        tvName.setText(info.getName() + "@" + info.getType() + " " + info.getVersion());
        // The manager's return value is kept for cancel; the result, prompt and progress callbacks
        // follow later.
        taskId = UpResourceInjection.provideManager().install(info, new UpResourceCallback() {
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                // The result is posted to the UI thread because finishWith finishes the activity.
                runOnUiThread(() -> finishWith(UpResourceDownloadHelper.result(result.getErrorCode().name(),
                        result.getExtraInfo(), result.getExtraData())));
            }

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                runOnUiThread(() -> {
                    // The dialog gets this page as context and the PromptAction; answering allow
                    // or deny is left to the dialog.
                    UpResourceNetworkDialog dialog = new UpResourceNetworkDialog(UpResourceDownloadActivity.this);
                    dialog.setup(action);
                    dialog.show();
                });
            }
        }, (resourceInfo, downloadUrl, progress) -> runOnUiThread(() -> {
            progressBar.setProgress(progress);
            tvProgress.setText(progress + "%");
        }));
    }

    private void finishWith(Bundle bundle) {
        // Delivering first uses up the request, so the cancel that onDestroy then sends is
        // ignored.
        UpResourceDownloadHelper.deliver(requestId, bundle);
        // Skips a second finish call when the page is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the running install before the page closes; the closing then reports the cancel
        // from onDestroy.
        if (taskId != null) {
            UpResourceInjection.provideManager().cancel(taskId);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closed before the install answered: report a cancel so the caller is not kept waiting. A page
        // only recreated (rotated) leaves the install's answer to come.
        if (isFinishing()) {
            // Carries the requested resource as extra data, since nothing was installed.
            UpResourceDownloadHelper.deliver(requestId, UpResourceDownloadHelper.result(
                    UpResourceResult.ErrorCode.CANCEL.name(), "page closed", info));
        }
        super.onDestroy();
    }
}
