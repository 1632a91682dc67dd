package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Transparent container of a Flutter page (e.g. a dialog drawn by Dart over the page below). It
 * opens and closes without an animation.
 */
public class UpBoostFlutterTranslucentActivity extends BaseFlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
