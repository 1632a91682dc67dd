/*
 * Runs one runtime permission request through a headless fragment and reports the answer to the
 * request's callback. The request is sent from setRequest when the fragment is already attached,
 * otherwise from onCreate once it is added. The result is split into granted and denied lists,
 * then the fragment removes itself.
 */
package com.cydetec.common.vr.util;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks the system for a PermissionRequest's permissions and hands the
 * answer to its callback, then removes itself.
 */
@SuppressWarnings("deprecation")
public class LjPermissionFragment extends Fragment {

    public static final String TAG = "LjPermissionFragment";
    private static final int REQUEST_CODE = 7301;
    /**
     * Holds the request in flight. It is cleared when the result is delivered, so any later result
     * under REQUEST_CODE is ignored.
     */
    private PermissionRequest request;

    public void setRequest(PermissionRequest request) {
        this.request = request;
        if (isAdded()) {
            // Once attached, onCreate has already run, so the request has to be sent from here.
            requestPermissions(request.permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request != null) {
            requestPermissions(request.permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The system gives empty arrays when a request is interrupted; every requested permission
        // then counts as denied.
        if (permissions.length == 0) {
            for (String p : request.permissions) {
                denied.add(p);
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied. For example, permissions [CAMERA, MIC] with
            // grantResults [GRANTED] give granted [CAMERA] and denied [MIC].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The request is cleared before removal and the callback, so a repeated result finds null
        // and returns early.
        PermissionRequest done = request;
        request = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (done.callback != null) {
            // An empty denied list is passed as null.
            done.callback.onPermissionResult(granted, denied.isEmpty() ? null : denied);
        }
    }
}
