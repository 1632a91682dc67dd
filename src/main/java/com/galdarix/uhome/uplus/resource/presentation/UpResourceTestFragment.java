/*
 * Test screen that wires buttons to the resource manager: installing the first entries of the
 * latest list, presetting packages in the background or presetting one named package, clearing
 * local data either entirely or while keeping chosen preset resources, repeating the
 * latest-installed lookup, and showing the local data size. Both clearing paths and the size
 * button end in getFileSizeAsync, which rewrites the shared size label from the manager's
 * asynchronous result. The clear-and-keep path builds its choices with getItemStrings and parses
 * the picked strings back into name and type, so both depend on the same "name@type  label"
 * format. Views are looked up in onViewCreated, so the other methods assume it has run.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceResultCallback;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpResourceTestFragment extends UpResourceBaseFragment {
    /**
     * Size label found in onViewCreated; kept as a field so the clearing callbacks, which run
     * later, can refresh it.
     */
    TextView fileSizeTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upresource_fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_start).setOnClickListener(v -> {
            // Each handler first reports the click to the GrowingIO auto-tracking agent, then does
            // its work.
            VdsAgent.lambdaOnClick(v);
            testList();
        });
        view.findViewById(R.id.btn_preset_async).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Presets resource packages with a callback that only logs the result when it arrives.
            UpResourceInjection.presetResPkg(getContext(), r -> UpResourceLog.logger().info("presetResPkg: {}", r));
        });
        view.findViewById(R.id.btn_preset_sync).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Unlike the button above, presets only one package, chosen by type and name, and
            // takes no result callback.
            UpResourceInjection.syncPresetResPkg(getContext(), UpResourceType.MPAAS, "appmine");
        });
        // These three pass method references; each target method reports the click to the agent
        // itself.
        view.findViewById(R.id.btn_clean_up).setOnClickListener(this::cleanLocalData);
        view.findViewById(R.id.btn_clean_up_keep_res).setOnClickListener(this::showChoosePresetResDialog);
        view.findViewById(R.id.btn_other_test).setOnClickListener(this::gotoOtherTestActivity);

        fileSizeTextView = view.findViewById(R.id.resFileSize);
        // The size is loaded once on creation; the button below and each clearing callback reload
        // it.
        getFileSizeAsync(fileSizeTextView);
        view.findViewById(R.id.btn_file_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getFileSizeAsync(fileSizeTextView);
            }
        });
        view.findViewById(R.id.btn_test_sync_getLeastInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                syncGetLeastInstall();
            }
        });
    }

    private void gotoOtherTestActivity(View v) {
        VdsAgent.lambdaOnClick(v);
        startActivity(new Intent(v.getContext(), OtherTestActivity.class));
    }

    /**
     * Lets the user tick resources to protect, then clears local data except the ticked ones.
     */
    private void showChoosePresetResDialog(final View v) {
        VdsAgent.lambdaOnClick(v);
        final List<String> itemStrings = getItemStrings();
        // Holds the ticked strings; a set, so ticking and unticking the same item leaves no
        // duplicate or leftover.
        final Set<String> itemSelectedSet = new HashSet<>();
        // add dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
        dialog.setTitle("请选择需要保护的预设资源（仅保护预设资源最新版本）");
        //listen multi choice items event
        dialog.setMultiChoiceItems(itemStrings.toArray(new String[0]), null,
                (dialog1, which, isChecked) -> {
                    // which is the position in itemStrings, since the dialog items were built from
                    // that same list in the same order.
                    String selectText = itemStrings.get(which);
                    if (isChecked) {
                        itemSelectedSet.add(selectText);
                    } else {
                        itemSelectedSet.remove(selectText);
                    }
                });
        //listen action menu
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("开始清理缓存", (dialog12, which) -> {
            VdsAgent.lambdaOnDialogClick(dialog12, which);
            List<UpPreloadResourceInfo> selectList = new ArrayList<>();
            // Each string is split back into name and type: for "foo@bar  label" the name is the
            // text before the first '@' ("foo") and the type text runs from after that '@' to the
            // first space ("bar"), which fromText converts.
            for (String itemSelected : itemSelectedSet) {
                // itemSelected like name@type  预设
                selectList.add(new UpPreloadResourceInfo(
                        itemSelected.substring(0, itemSelected.indexOf('@')),
                        UpResourceType.fromText(itemSelected.substring(
                                itemSelected.indexOf('@') + 1, itemSelected.indexOf(' ')))));
            }
            UpResourceLog.logger().info("selectList = " + selectList);
            // With nothing ticked the list is empty; the callback shows a success or failure toast
            // and refreshes the size label.
            UpResourceInjection.provideManager().cleanLocalData(selectList, result -> {
                Toast toast = Toast.makeText(v.getContext(), result.isSuccessful() ? "清空成功" : "清空失败", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                getFileSizeAsync(fileSizeTextView);
            });
        });
        dialog.show();

    }

    /**
     * Builds the dialog entries as "name@type" plus two spaces and a preset or non-preset label.
     * The preset-filtered list is walked first, so preset entries lead; an entry is skipped only
     * when the same name and type with the preset label is already present. Either list may be
     * null and is then skipped.
     */
    private List<String> getItemStrings() {
        List<UpResourceInfo> entireList = UpResourceInjection.provideManager().getEntireList(null);
        List<UpResourceInfo> presetList = UpResourceInjection.provideManager().getEntireList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                return info.isPreset();
            }
        });
        List<String> itemStrings = new ArrayList<>();
        if (presetList != null) {
            for (UpResourceInfo info : presetList) {
                String presetStr = info.isPreset() ? "预设" : "非预设";
                if (!itemStrings.contains(info.getName() + "@" + info.getType() + "  " + "预设")) {
                    itemStrings.add(info.getName() + "@" + info.getType() + "  " + presetStr);
                }
            }
        }
        if (entireList != null) {
            for (UpResourceInfo info : entireList) {
                String presetStr = info.isPreset() ? "预设" : "非预设";
                if (!itemStrings.contains(info.getName() + "@" + info.getType() + "  " + "预设")) {
                    itemStrings.add(info.getName() + "@" + info.getType() + "  " + presetStr);
                }
            }
        }
        return itemStrings;
    }

    /**
     * Calls getLatestInstalledInfo for every resource of the entire list on the click's thread and
     * logs each result.
     */
    private void syncGetLeastInstall() {
        int index = 0;
        for (UpResourceInfo info : getResourceManager().getEntireList(null)) {
            // Each resource is looked up 100 times in a row; the log line carries the resource
            // index and the iteration, so with 3 resources this writes 300 lines.
            for (int i = 0; i < 100; i++) {
                Log.i("syncGetLeastInstall", index + "] " + i + " = latestInfo = " +
                        getResourceManager().getLatestInstalledInfo(UpResourceType.fromText(info.getType()), info.getName()));
            }
            index++;
        }
    }

    private void getFileSizeAsync(final TextView textView) {
        getResourceManager().getLocalDataSizeAsync(new UpResourceResultCallback<Long>() {
            @Override
            public void onResult(UpResourceResult<Long> result) {
                // The size held in the result's extra data is written into the label; the label
                // changes only when this callback runs.
                textView.setText("资源文件占用存储大小： " + result.getExtraData() + " 字节");
            }
        });
    }

    /**
     * Starts one install for each of the first ten entries in the latest list, or for every entry
     * when there are fewer. Results and progress are only logged.
     */
    private void testList() {
        List<UpResourceInfo> entireList = getResourceManager().getLatestList(null);

        // Math.min caps the loop at ten, so a list of 4 starts 4 installs and a list of 25 starts
        // 10.
        for (int i = 0; i < Math.min(10, entireList.size()); i++) {
            final UpResourceInfo info = entireList.get(i);
            getResourceManager().install(info, new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    UpResourceLog.logger().warn("testList: {}", result);
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction action) {
                }
            }, new UpResourceListener() {
                @Override
                public void onProgressChanged(UpResourceInfo resourceInfo, String phase, int progress) {
                    // Progress lines identify the resource as name@version, followed by the phase
                    // and the progress value.
                    UpResourceLog.logger().warn("testList: PC {}, {}, {}", resourceInfo.getName() + "@" + resourceInfo.getVersion(), phase, progress);
                }
            });
        }
    }

    /**
     * Clears all local resource data with no protected list, then toasts the outcome and refreshes
     * the size label.
     */
    private void cleanLocalData(final View v) {
        VdsAgent.lambdaOnClick(v);
        UpResourceInjection.provideManager().cleanLocalData(new UpResourceResultCallback<Void>() {
            @Override
            public void onResult(UpResourceResult<Void> result) {
                Toast toast = Toast.makeText(v.getContext(), result.isSuccessful() ? "清空成功" : "清空失败", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                getFileSizeAsync(fileSizeTextView);
            }
        });
    }
}
