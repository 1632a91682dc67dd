// Stand-in for the uppermission library: entry point; keeps the application and starts the location permission flow.
package com.galdarix.uhome.uppermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.uppermission.executor.SingleLocationPermission;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    private volatile Application application;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Application app) {
        this.application = app;
    }

    public Context getContext() {
        return application;
    }

    /**
     * Asks for the location group. When everything is already granted, or every refused
     * permission is still inside its 48-hour quiet period, the callback is answered at once
     * without prompting; otherwise the single-location flow runs.
     */
    public void requestLocation(Activity activity, PermissionCallBack callBack) {
        PermissionRequest request = new PermissionRequest(activity, Collections.singletonList(Permission.LOCATION));
        if (request.getDisAllowed().isEmpty()) {
            List<String> disAllowed = new ArrayList<>(request.getNoNeedRequestList());
            callBack.onResult(disAllowed.isEmpty(), request.getAllowed(), disAllowed);
            return;
        }
        new SingleLocationPermission(activity, request, callBack).execute();
    }
}
