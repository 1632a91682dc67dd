/*
 * A base fragment for the resource screens. It supplies a lazily created manager and list adapter,
 * toasts that appear only while the fragment is visible, and a single loading dialog. It also
 * handles button taps inside adapter rows: install and upgrade open the download page and copy the
 * resulting path into the row, cancel stops the row's task by id, and delete starts an uninstall.
 * Manager callbacks refresh the list by posting to the host activity's UI thread. It also maps a
 * spinner label to a resource type and forwards lifecycle events to VdsAgent.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadHelper;

public class UpResourceBaseFragment extends Fragment {

    private UpResourceManager resourceManager;
    private UpResourceInfoAdapter infoAdapter;
    private UpResourceLoadingDialog loadingDialog;

    /**
     * Synchronized lazy creation, so concurrent first calls get a single cached manager.
     */
    protected synchronized UpResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = UpResourceInjection.provideManager();
        }
        return resourceManager;
    }

    /**
     * The adapter starts with no data. The row-button listener is attached once, when the adapter
     * is created. The listener field is set by its initializer during construction, so it is
     * already non-null here.
     */
    protected synchronized UpResourceInfoAdapter getInfoAdapter() {
        if (infoAdapter == null) {
            infoAdapter = new UpResourceInfoAdapter(null);
            infoAdapter.setOnItemChildClickListener(onItemChildClickListener);
        }
        return infoAdapter;
    }

    protected void showToast(String msg) {
        // Skips the toast when the fragment is hidden or not added, so callbacks that finish late
        // show nothing.
        if (isVisible()) {
            UpResourceToastMaker.showToast(getContext(), msg);
        }
    }

    protected void showToast(int msg) {
        if (isVisible()) {
            UpResourceToastMaker.showToast(getContext(), msg);
        }
    }

    protected void showLoadingIndicator() {
        // The null check keeps repeated calls from stacking dialogs. hideLoadingIndicator clears
        // the field, so the next call creates a new dialog.
        if (loadingDialog == null) {
            loadingDialog = new UpResourceLoadingDialog(getContext());
            loadingDialog.show();
            VdsAgent.showDialog((Dialog) loadingDialog);
        }
    }

    protected void hideLoadingIndicator() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Dispatches on the tapped view's id. Install and upgrade share the download-page flow, and
     * taps on anything other than a ResourceItem are ignored.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = (adapter, view, position) -> {
        Object item = adapter.getItem(position);
        if (item instanceof UpResourceInfoAdapter.ResourceItem) {
            UpResourceInfoAdapter.ResourceItem resItem = (UpResourceInfoAdapter.ResourceItem) item;
            int id = view.getId();
            if (id == R.id.upresource_btn_install) {
                onClickInstallDialog(adapter, resItem);
            } else if (id == R.id.upresource_btn_upgrade) {
                onClickInstallDialog(adapter, resItem);
            } else if (id == R.id.upresource_btn_cancel) { // 取消跟删除是两个不同逻辑
                onClickCancel(adapter, resItem);
            } else if (id == R.id.upresource_btn_delete) {
                onClickUninstall(adapter, resItem);
            }
        }
    };

    private void onClickCancel(BaseQuickAdapter adapter, UpResourceInfoAdapter.ResourceItem resItem) {
        String taskId = resItem.getTaskId();
        // An empty task id means the row has no running task, so there is nothing to cancel.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        UpResourceInjection.provideManager().cancel(taskId);
    }

    private void onClickInstallDialog(BaseQuickAdapter adapter, UpResourceInfoAdapter.ResourceItem resItem) {

        // The page returns its outcome in a bundle under three string keys. The path is copied
        // into the row only on success, but the list is refreshed in every case.
        UpResourceDownloadHelper.gotoPageForResult(resItem.getInfo(), bundle -> {
            String errorCode = bundle.getString("result-error-code");
            String extraInfo = bundle.getString("result-extra-info");
            UpResourceInfo resultItem = (UpResourceInfo) bundle.getSerializable("result-extra-data");
            UpResourceLog.logger().info("onClickInstallDialog: {}, {}, {}", errorCode, extraInfo, resultItem);

            // Compares against the enum name as a string. A missing error code, which is null,
            // counts as failure.
            if (UpResourceResult.ErrorCode.SUCCESS.name().equals(errorCode)) {
                resItem.getInfo().setPath(resultItem.getPath());
            }
            notifyAdapterChange(adapter);
        });
    }


    private void onClickInstall(BaseQuickAdapter adapter, UpResourceInfoAdapter.ResourceItem resItem) {
        // install returns a task id, and the callback and listener update this same row as work
        // proceeds. A non-blank id marks the row as an "install" task at progress 0 until the
        // result clears those fields.
        String taskId = UpResourceInjection.provideManager().install(resItem.getInfo(), new UpResourceCallback() {
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                UpResourceLog.logger().info("onResult: {}", result);
                UpResourceInfo uresInfo = result.getExtraData();
                // Clears the task fields and replaces the info with the returned one, so the row
                // shows its finished state rather than progress.
                resItem.setTaskId(null);
                resItem.setTaskName(null);
                resItem.setProgress(0);
                resItem.setInfo(uresInfo);
                notifyAdapterChange(adapter);
                showToast("安装" + uresInfo.getName() + (result.isSuccessful() ? "成功" : "失败") + "："
                        + result.getExtraInfo());
            }

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                UpResourceLog.logger().info("onPrompt: {}, {}", action);
                // A prompt from the manager is shown as a network dialog, which the user answers
                // through the passed action.
                showNetworkDialog(action);
            }
        }, new UpResourceListener() {
            @Override // 进度更新后设置当前对象，并刷新适配器
            public void onProgressChanged(UpResourceInfo uresInfo, String downUrl, int progress) {
                // Each progress update is stored on the row and redrawn on the UI thread through
                // notifyAdapterChange.
                resItem.setProgress(progress);
                notifyAdapterChange(adapter);
            }
        });

        if (UpResourceHelper.isNotBlank(taskId)) { // 保存安装任务Id及任务名称
            resItem.setTaskId(taskId);
            resItem.setTaskName("install");
            resItem.setProgress(0);
        }
        // Called directly, without runOnUiThread, because this path starts from a row click on the
        // UI thread.
        adapter.notifyDataSetChanged();
    }

    private void onClickUninstall(BaseQuickAdapter adapter, UpResourceInfoAdapter.ResourceItem resItem) {
        String taskId = UpResourceInjection.provideManager().uninstall(resItem.getInfo(), new UpResourceCallback() {
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                UpResourceLog.logger().info("onResult: {}", result);
                UpResourceInfo uresInfo = result.getExtraData();
                // Falls back to the row's existing info when the result carries none, so the toast
                // below still has a name to show.
                if (uresInfo == null) {
                    uresInfo = resItem.getInfo();
                }
                resItem.setTaskId(null);
                resItem.setTaskName(null);
                resItem.setProgress(0);
                resItem.setInfo(uresInfo);
                notifyAdapterChange(adapter);
                showToast("卸载" + uresInfo.getName() + (result.isSuccessful() ? "成功" : "失败") + "："
                        + result.getExtraInfo());
            }

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
            }
        });

        // Same bookkeeping as install, but the task is named "uninstall". Cancel uses the saved
        // id.
        if (UpResourceHelper.isNotBlank(taskId)) { // 保存任务Id及任务名称
            resItem.setTaskId(taskId);
            resItem.setTaskName("uninstall");
            resItem.setProgress(0);
        }
        adapter.notifyDataSetChanged();

    }

    private void notifyAdapterChange(BaseQuickAdapter adapter) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity. Then the refresh is skipped instead of posted.
        if (activity != null) {
            activity.runOnUiThread(adapter::notifyDataSetChanged);
        }
    }

    private void showNetworkDialog(UpResourcePrompter.PromptAction action) {
        // Dialogs are built and shown on the UI thread, because the prompt callback can arrive
        // from elsewhere.
        getActivity().runOnUiThread(() -> {
            UpResourceNetworkDialog dialog = new UpResourceNetworkDialog(getContext());
            dialog.setup(action);
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        });
    }

    /**
     * Maps the spinner's label to a type. A null spinner, a null selection or an unknown label
     * gives ALL_RES. For example, "mPaaS" gives MPAAS and "配置文件" gives DEVICE_CONFIG.
     */
    public UpResourceType getSelectResType(AppCompatSpinner spinner) {
        if (spinner == null) {
            return UpResourceType.ALL_RES;
        }
        String selectedItem = (String) spinner.getSelectedItem();
        if (selectedItem == null) {
            return UpResourceType.ALL_RES;
        }
        switch (selectedItem) {
            case "HTML":
                return UpResourceType.HTML;
            case "ApiCloud":
                return UpResourceType.API_CLOUD;
            case "mPaaS":
                return UpResourceType.MPAAS;
            case "配置文件":
                return UpResourceType.DEVICE_CONFIG;
            case "CustomInfo":
                return UpResourceType.DEVICE_CUSTOM_INFO;
            default:
                return UpResourceType.ALL_RES;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override calls super first and then reports the event to VdsAgent.
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
