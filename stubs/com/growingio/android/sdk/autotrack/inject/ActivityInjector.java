// Stand-in for GrowingIO's autotrack injector (calls its Gradle plugin writes into the app): records the events it is given.
package com.growingio.android.sdk.autotrack.inject;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public final class ActivityInjector {
    /** Every autotrack event seen, newest last, as "kind:detail". */
    public static final List<String> EVENTS = new ArrayList<>();

    private ActivityInjector() {
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        EVENTS.add("newIntent:" + activity.getClass().getSimpleName() + ":" + intent);
    }

    public static void menuItemOnOptionsItemSelected(Activity activity, MenuItem item) {
        EVENTS.add("menuItem:" + activity.getClass().getSimpleName() + ":" + item.getItemId());
    }
}
