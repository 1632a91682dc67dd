// Stand-in for GrowingIO's autotrack injector (calls its Gradle plugin writes into the app): records the dialog events it is given.
package com.growingio.android.sdk.autotrack.inject;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogInjector {
    private DialogInjector() {
    }

    public static void dialogOnClick(Object listener, DialogInterface dialog, int which) {
        ActivityInjector.EVENTS.add("dialogClick:" + which);
    }

    public static void alertDialogShow(Dialog dialog) {
        ActivityInjector.EVENTS.add("dialogShow:" + dialog.getClass().getSimpleName());
    }
}
