/*
 * Binds each ResourceItem to a list row. Install state comes from whether the resource has a path,
 * and the running state comes from whether the item holds a task id. Those two flags pick the
 * detail text, show or hide the progress bar and set which buttons appear. Button clicks go to the
 * adapter's child-click listener, where the screen reads the row's item.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the resource list: name, version, install state and the running task with its
 * progress. Install is offered for resources not installed, upgrade and delete for installed ones,
 * cancel while a task runs.
 */
public class UpResourceInfoAdapter extends BaseQuickAdapter<UpResourceInfoAdapter.ResourceItem, BaseViewHolder> {

    public UpResourceInfoAdapter(List<ResourceItem> data) {
        super(R.layout.upresource_item_resource, data);
    }

    /** Shows these resources instead of the current rows. */
    public void replaceInfo(List<UpResourceInfo> infoList) {
        // Each row is rebuilt from a fresh ResourceItem, so task id, name and progress from the
        // old rows are dropped; a null list empties the list.
        List<ResourceItem> items = new ArrayList<>();
        if (infoList != null) {
            for (UpResourceInfo info : infoList) {
                items.add(new ResourceItem(info));
            }
        }
        replaceData(items);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceItem item) {
        UpResourceInfo info = item.getInfo();
        // A resource counts as installed only when it has a path; a null info is never installed.
        boolean installed = info != null && info.getPath() != null;
        // Any non-null task id marks the row as running, whatever the info says.
        boolean running = item.getTaskId() != null;
        // Shows "name@type version", for example "a@b 1.0"; a row with null info shows empty text.
        helper.setText(R.id.upresource_tv_item_name, info == null ? "" : info.getName() + "@" + info.getType() + " " + info.getVersion());
        // Not installed shows the fixed not-installed label. A running task overrides both cases,
        // for example "install 40%".
        String detail = installed ? info.getPath() : "未安装";
        if (running) {
            detail = item.getTaskName() + " " + item.getProgress() + "%";
        }
        helper.setText(R.id.upresource_tv_item_detail, detail);
        UpResourceProgressBar progressBar = helper.getView(R.id.upresource_pb_item_progress);
        progressBar.setProgress(item.getProgress());
        progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        // setGone's flag means visible. Idle and not installed shows only install, idle and
        // installed shows upgrade and delete, and a running row shows only cancel.
        helper.setGone(R.id.upresource_btn_install, !installed && !running);
        helper.setGone(R.id.upresource_btn_upgrade, installed && !running);
        helper.setGone(R.id.upresource_btn_cancel, running);
        helper.setGone(R.id.upresource_btn_delete, installed && !running);
        // The clicks go to the item-child listener, so one handler serves all four buttons with
        // the view id telling them apart.
        helper.addOnClickListener(R.id.upresource_btn_install, R.id.upresource_btn_upgrade,
                R.id.upresource_btn_cancel, R.id.upresource_btn_delete);
    }

    /**
     * One row: the resource and the task (install or uninstall) running on it, if any.
     */
    public static class ResourceItem {
        private UpResourceInfo info;
        /**
         * Null when no task runs on this resource; a non-null value switches the row to its
         * running layout.
         */
        private String taskId;
        private String taskName;
        /**
         * Percentage shown in the detail text and the bar; the bar clamps it to 0..100.
         */
        private int progress;

        public ResourceItem(UpResourceInfo info) {
            this.info = info;
        }

        public UpResourceInfo getInfo() {
            return info;
        }

        public void setInfo(UpResourceInfo info) {
            this.info = info;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
