/*
 * Collects an activity, a permission array and a callback through chained setters, then request()
 * either answers the callback at once or hands itself to an LjPermissionFragment attached to the
 * activity. It answers directly when the target SDK is below 23, the device runs below Android
 * 6.0, or PermissionUtil.hasPermissions returns true. Otherwise the fragment takes the request on.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    String[] permissions;
    PermissionUtil.PermissionCallback callback;
    Activity activity;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest create(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Each permission setter replaces the whole array, so only the last one called before
     * request() counts.
     */
    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setPermission(String permission) {
        this.permissions = new String[]{permission};
        return this;
    }

    public PermissionRequest setPermissionList(List<String> permissionList) {
        this.permissions = permissionList.toArray(new String[permissionList.size()]);
        return this;
    }

    public PermissionRequest setCallback(PermissionUtil.PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // A finishing or destroyed activity ends the request silently, with no callback; a null
        // activity passes this check and is rejected just below.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        if (activity == null || callback == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数无效");
        }
        // Here and in the already-held branch, the callback gets the full permission list as its
        // first argument and null as its second.
        if (activity.getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion < 23 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //不需要检查权限，并且和android6.0以下机器不需要主动检查权限
            callback.onPermissionResult(Arrays.asList(permissions), null);
            return;
        }
        if (PermissionUtil.hasPermissions(activity.getApplication().getApplicationContext(), permissions)) {
            //app有此权限
            callback.onPermissionResult(Arrays.asList(permissions), null);
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            // A fragment already under the tag is reused, so repeated requests go through one
            // fragment, each handing it this request via setRequest.
            LjPermissionFragment requestFragment = (LjPermissionFragment) fragmentManager.findFragmentByTag(LjPermissionFragment.TAG);
            if (requestFragment == null || requestFragment.isDetached()) {
                requestFragment = new LjPermissionFragment();
            }
            requestFragment.setRequest(this);
            // The fragment is added only once, and commitAllowingStateLoss lets the commit go
            // through even after the activity has saved its state.
            if (!requestFragment.isAdded()) {
                activity.getFragmentManager()
                        .beginTransaction()
                        .add(requestFragment, LjPermissionFragment.TAG)
                        .commitAllowingStateLoss();
            }
        }
    }
}
