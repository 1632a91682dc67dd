// Stand-in for GrowingIO's autotrack injector (calls its Gradle plugin writes into the app): records the fragment page events it is given.
package com.growingio.android.sdk.autotrack.inject;

import androidx.fragment.app.Fragment;

public final class FragmentInjector {
    private FragmentInjector() {
    }

    public static void androidxFragmentOnResume(Fragment fragment) {
        ActivityInjector.EVENTS.add("fragmentResume:" + fragment.getClass().getSimpleName());
    }

    public static void androidxFragmentOnDestroyView(Fragment fragment) {
        ActivityInjector.EVENTS.add("fragmentDestroyView:" + fragment.getClass().getSimpleName());
    }

    public static void androidxFragmentOnHiddenChanged(Fragment fragment, boolean hidden) {
        ActivityInjector.EVENTS.add("fragmentHidden:" + fragment.getClass().getSimpleName() + ":" + hidden);
    }

    public static void androidxFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        ActivityInjector.EVENTS.add("fragmentVisible:" + fragment.getClass().getSimpleName() + ":" + isVisibleToUser);
    }
}
