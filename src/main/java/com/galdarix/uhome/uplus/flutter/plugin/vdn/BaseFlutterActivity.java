package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * Opaque container of the Flutter pages opened through VDN. Activity results go on to the
 * plugins that started the other screen.
 */
public class BaseFlutterActivity extends FlutterBoostActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultManager.getInstance().sendActivityResult(this, requestCode, resultCode, data);
    }
}
