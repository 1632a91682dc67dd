/*
 * A test screen that wires buttons to a progress bar and to the resource manager. Two buttons step
 * one shared counter down or up by one, then push it into the progress bar and a percent label.
 * The other buttons start an auto-upgrade of local resources, look up a common video resource
 * through a selector, callback and progress listener, or send a batch of loaded-resource reports.
 * Every manager call fetches the manager again from UpResourceInjection.provideManager().
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upbase.app.UpBaseActivity;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;

public class OtherTestActivity extends UpBaseActivity {

    /**
     * Shared by the down and up buttons. The bar is not set from it until the first press, so that
     * press shows 4% or 6%.
     */
    private int progress = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upresource_activity_other_test);

        UpResourceProgressBar progressBar = findViewById(R.id.upresource_test_pb_download);
        TextView showProgress = findViewById(R.id.upresource_test_tv_progress);

        findViewById(R.id.btn_process_down).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Pre-decrement means the bar and the label both get the new value: from 5, they show
            // 4 and "4%".
            progressBar.setProgress(--progress);
            showProgress.setText(progress + "%");
        });

        findViewById(R.id.btn_process_up).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            progressBar.setProgress(++progress);
            showProgress.setText(progress + "%");
        });

        findViewById(R.id.btn_auto_update).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            UpResourceInjection.provideManager().autoUpgradeLocalResources();
        });

        findViewById(R.id.btn_reach_api_call).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The lookup hands back a result directly and also reports through the callback and
            // listener. The code reads both, and checks each one for null before using it.
            UpResourceInfo result = UpResourceInjection.provideManager().getCommonResource(UpResourceType.VIDEO,
                    "virtualHumanAPP", new UpResourceSelector() {
                        @Override
                        public UpResourceInfo selectFrom(List<UpResourceInfo> list) {
                            // The selector returns null for a null list or when no entry is named
                            // "virtualHumanAPP". For any other list it returns the first entry
                            // with that name.
                            if (list == null ) {
                                return null;
                            }
                            for (UpResourceInfo info : list) {
                                if ("virtualHumanAPP".equals(info.getName())){
                                    return info;
                                }
                            }
                            return null;
                        }
                    }, new UpResourceCallback() {
                        @Override
                        public void onResult(UpResourceResult<UpResourceInfo> result) {
                            UpResourceLog.logger().info("test getCommonResource onResult  result =  {}", result);
                            // The result's extra data can be null, for example when nothing was
                            // selected, so the path is read only under a null check.
                            UpResourceInfo info = result.getExtraData();
                            if(null != info){
                                info.getPath();
                            }
                        }

                        @Override
                        public void onPrompt(UpResourcePrompter.PromptAction action) {

                        }
                    }, new UpResourceListener(){
                        @Override
                        public void onProgressChanged(UpResourceInfo info, String downloadUrl, int progress) {
                            UpResourceLog.logger().info("test getCommonResource onProgressChanged  progress =  {}", progress);
                        }
                    });
            // The direct return is checked on its own, apart from the callback's result.
            if(result != null){
                result.getPath();
            }
        });

        findViewById(R.id.btn_muti_api_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                for ( int i = 0 ;i < 52; i++) {
                    UpResourceInjection.provideManager().reportResourceLoaded("resNameA" + i,UpResourceType.AUDIO,"1.2.3.0");
                }
            }

        });

    }
}
