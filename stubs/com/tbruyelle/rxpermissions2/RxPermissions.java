// Stand-in for RxPermissions 2 (not served here): requests runtime permissions through the Activity permission API and emits the results.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests all the permissions at once and emits one Permission for the group: its name joins
     * the names with ", ", it is granted only if all are, and it shows a rationale if any does.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            List<String> names = new ArrayList<>();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.add(p.name);
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(TextUtils.join(", ", names), granted, rationale);
        });
    }

    /**
     * Emits one Permission per name, in order, once the user has answered the system prompt.
     * Permissions already granted are not asked for again.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("RxPermissions.requestEach requires at least one permission"));
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            List<Permission> result = new ArrayList<>();
            for (String p : permissions) {
                result.add(new Permission(p, true, false));
            }
            return Observable.fromIterable(result);
        }
        return RxPermissionsFragment.request(activity, missing.toArray(new String[0])).flatMap(results -> {
            List<Permission> result = new ArrayList<>();
            for (String p : permissions) {
                Permission answered = results.get(p);
                result.add(answered != null ? answered : new Permission(p, true, false));
            }
            return Observable.fromIterable(result);
        });
    }
}
