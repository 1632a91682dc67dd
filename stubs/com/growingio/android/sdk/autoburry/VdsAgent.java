// Stand-in for GrowingIO 2.x VdsAgent (calls its Gradle plugin writes into the app): records the view, dialog, toast and fragment events it is given.
package com.growingio.android.sdk.autoburry;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;

public final class VdsAgent {
    private VdsAgent() {
    }

    /**
     * Each event is only appended as text to the shared ActivityInjector.EVENTS list, unlike
     * GrowingIO's VdsAgent, which passes it to the SDK's own tracking.
     */
    private static void record(String event) {
        ActivityInjector.EVENTS.add(event);
    }

    public static void onClick(Object listener, View view) {
        record("click:" + view.getId());
    }

    public static void lambdaOnClick(View view) {
        record("click:" + view.getId());
    }

    public static void lambdaOnDialogClick(DialogInterface dialog, int which) {
        record("dialogClick:" + which);
    }

    public static void showDialog(Dialog dialog) {
        record("dialogShow:" + dialog.getClass().getSimpleName());
    }

    public static void showToast(Toast toast) {
        record("toastShow");
    }

    public static void onSetViewVisibility(View view, int visibility) {
        record("visibility:" + view.getId() + ":" + visibility);
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        record("popupShow:" + gravity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        record("newIntent:" + activity.getClass().getSimpleName() + ":" + intent);
    }

    public static void onFragmentResume(Object fragment) {
        record("fragmentResume:" + fragment.getClass().getSimpleName());
    }

    public static void onFragmentPause(Object fragment) {
        record("fragmentPause:" + fragment.getClass().getSimpleName());
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        record("fragmentHidden:" + fragment.getClass().getSimpleName() + ":" + hidden);
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        record("fragmentVisible:" + fragment.getClass().getSimpleName() + ":" + isVisibleToUser);
    }
}
