/*
 * A fragment that lists normal resources. After the view is created, it binds a recycler to the
 * adapter from the base class and keeps the type spinner, the immediate checkbox and the name
 * field. A tap on the refresh text asks the manager for the list filtered by the selected type and
 * the typed name. The answer is applied on the UI thread, either replacing the adapter's data or
 * showing the failure. The three views must be found in onViewCreated before a refresh can read
 * them.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;

public class UpResourceCommonFragment extends UpResourceBaseFragment {

    private AppCompatSpinner spResType;
    private AppCompatCheckBox cbImmediate;
    private EditText etResName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upresource_fragment_common, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView rvResourceList = view.findViewById(R.id.upresource_rv_resource_list);
        rvResourceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // getInfoAdapter builds the adapter on first use, so this screen and the base class's row
        // handling share one instance.
        rvResourceList.setAdapter(getInfoAdapter());

        TextView tvResourceUpdate = view.findViewById(R.id.upresource_tv_resource_update);
        tvResourceUpdate.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            updateResourceInfoList();
        });

        spResType = view.findViewById(R.id.upresource_sp_resource_type);
        cbImmediate = view.findViewById(R.id.upresource_cb_immediate);
        etResName = view.findViewById(R.id.upresource_et_resource_name);
    }



    private void updateResourceInfoList() {
        UpResourceType resourceType = getSelectResType();
        boolean isImmediate = isImmediately();
        // The loading dialog opens before the request. On both the success path and the failure
        // path it is closed inside the UI-thread block.
        showLoadingIndicator();
        getResourceManager().updateNormalResList(resourceType, etResName.getText().toString(), result -> {
            Activity activity = getActivity();
            // The callback can arrive after the fragment is detached, so it returns early rather
            // than touching views.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (result.isSuccessful()) {
                    List<UpResourceInfo> extraData = result.getExtraData();
                    // The toast shows the count, for example "更新资源列表成功：3" for three entries.
                    // replaceInfo then swaps the adapter's contents.
                    showToast("更新资源列表成功：" + extraData.size());
                    getInfoAdapter().replaceInfo(extraData);
                } else {
                    showToast("更新资源列表失败：" + result.getExtraInfo());
                }
                hideLoadingIndicator();
            });
        }, isImmediate);
    }



    private UpResourceType getSelectResType() {
        return getSelectResType(spResType);
    }

    private boolean isImmediately() {
        // Reads the checkbox, so this must only run after onViewCreated has set cbImmediate.
        return cbImmediate.isChecked();
    }


}
