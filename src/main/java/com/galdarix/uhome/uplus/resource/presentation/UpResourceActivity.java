package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Bundle;

import com.galdarix.uhome.upbase.app.UpBaseActivity;

/**
 * The resource library's debug screen: the resource list (UpResourceCommonFragment) above the manual
 * tests (UpResourceTestFragment), which lead on to OtherTestActivity.
 */
public class UpResourceActivity extends UpBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upresource_activity_main);
    }
}
