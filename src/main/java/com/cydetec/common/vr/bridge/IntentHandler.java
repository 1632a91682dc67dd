/*
 * Callback interface that is handed a Context and an Intent to handle.
 */
package com.cydetec.common.vr.bridge;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Context context, Intent intent);
}
