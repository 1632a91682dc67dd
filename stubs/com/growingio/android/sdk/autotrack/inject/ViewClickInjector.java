// Stand-in for GrowingIO's autotrack injector (calls its Gradle plugin writes into the app): records the clicks it is given.
package com.growingio.android.sdk.autotrack.inject;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

public final class ViewClickInjector {
    private ViewClickInjector() {
    }

    public static void viewOnClick(Object listener, View view) {
        ActivityInjector.EVENTS.add("click:" + view.getId());
    }

    public static void compoundButtonOnChecked(Object listener, CompoundButton button, boolean checked) {
        ActivityInjector.EVENTS.add("checked:" + button.getId() + ":" + checked);
    }

    public static void adapterViewOnItemSelected(Object listener, AdapterView<?> parent, View view, int position, long id) {
        ActivityInjector.EVENTS.add("itemSelected:" + parent.getId() + ":" + position);
    }
}
