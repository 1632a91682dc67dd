// Stand-in for RxPermissions 2 (not served here): a headless fragment that asks the system for permissions and passes the answers on.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

@SuppressWarnings("deprecation")
public class RxPermissionsFragment extends Fragment {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Map<Integer, ReplaySubject<Map<String, Permission>>> pending = new HashMap<>();
    private int nextRequest = REQUEST_CODE;

    static Observable<Map<String, Permission>> request(Activity activity, String[] permissions) {
        return Observable.defer(() -> {
            FragmentManager fm = activity.getFragmentManager();
            RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                // Unlike RxPermissions, this fragment does not call setRetainInstance(true), so
                // its pending requests do not survive the activity being recreated.
                fragment = new RxPermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            return fragment.ask(permissions);
        });
    }

    private Observable<Map<String, Permission>> ask(String[] permissions) {
        ReplaySubject<Map<String, Permission>> subject = ReplaySubject.create();
        // Each request gets its own code (42, then 43, and so on) and its own ReplaySubject.
        // RxPermissions always uses code 42 and keeps one subject per permission name.
        int code = nextRequest++;
        pending.put(code, subject);
        requestPermissions(permissions, code);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ReplaySubject<Map<String, Permission>> subject = pending.remove(requestCode);
        if (subject == null) {
            return;
        }
        Map<String, Permission> results = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && shouldShowRequestPermissionRationale(permissions[i]);
            results.put(permissions[i], new Permission(permissions[i], granted, rationale));
        }
        subject.onNext(results);
        subject.onComplete();
    }
}
