/*
 * Runs one location permission request for an Activity. It shows an explanatory dialog, requests
 * the first denied permission group through RxPermissions, and reports the outcome through
 * PermissionCallBack. When a denial is in the no-ask list, it instead offers a dialog that opens
 * the system permission manager. It then registers lifecycle callbacks and reports the state it
 * finds when the same Activity resumes or is destroyed. Limit48hManager has denied permissions'
 * times refreshed and granted ones' records cleared, and the PermissionRequest lists are changed
 * in place before being passed to the callback.
 */
package com.galdarix.uhome.uppermission.executor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.SingleLocationPermissionDialog;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SingleLocationPermission {
    private Activity curActivity;
    private PermissionCallBack callBack;
    private SingleLocationPermissionDialog locationDialog;
    private PermissionRequest request;
    /**
     * Set when the user is sent to the permission manager; the lifecycle callback reports only
     * while it is true and clears it first, so the result is delivered once.
     */
    private boolean isNeedQueryWhenResume;

    public SingleLocationPermission(Activity curActivity, PermissionRequest request, PermissionCallBack callBack) {
        this.curActivity = curActivity;
        this.callBack = callBack;
        this.request = request;
    }

    /*显示位置权限提示dialog，并发起权限请求*/
    public void execute() {
        UpPermissionLog.logger().debug("single permission execute");
        //注册之前上次的权限时间
        Limit48hManager.getInstance().updateLimitTime(request.getDisAllowed());

        // The hint dialog is shown before the request so it stays on screen while the system
        // prompt appears; the result paths close it again.
        showLocationHitDialog();
        requestPermission(callBack, request);
    }

    private void showLocationHitDialog() {
        // The dialog is created lazily and reused, and update fills it with the request's data
        // after show.
        if (locationDialog == null) {
            locationDialog = new SingleLocationPermissionDialog(curActivity);
        }
        locationDialog.show();
        locationDialog.update(request);
    }

    private void closeLocationHitDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
    }

    /*需要一个能够跳转到权限管理的通知，*/
    private void showCustomRequestDialog() {
        // Reached only for a no-ask-again denial. Cancel reports failure at once; agree opens
        // settings and defers the result until the user returns.
        SinglePermissionDialog customRequestPermissionDialog = new SinglePermissionDialog(curActivity);
        customRequestPermissionDialog.show();
        customRequestPermissionDialog.update(request);
        customRequestPermissionDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onCancelClick() {
                closeLocationHitDialog();
                // The reported denial list joins the request's denied permissions with those it
                // marks as not needing a request, and success is always false on this path.
                List<String> disAllowedUnion = new ArrayList<>();
                Limit48hManager.getInstance().updateLimitTime(request.getDisAllowed());
                disAllowedUnion.addAll(request.getDisAllowed());
                disAllowedUnion.addAll(request.getNoNeedRequestList());
                UpPermissionLog.logger().debug("single permission request onCancelClick, allowed {}, disAllowed {}",
                        request.getAllowed(), disAllowedUnion);
                callBack.onResult(false, request.getAllowed(), disAllowedUnion);
            }

            @Override
            public void onAgreeClick() {
                closeLocationHitDialog();
                PermissionUtil.jumpPermissionManager(curActivity);
                // The flag is set before waiting so that the resume callback knows it has a result
                // to query.
                isNeedQueryWhenResume = true;
                UpPermissionLog.logger().debug("single permission request system under six dealNoAskSituation");
                waitUserBackApp();
            }
        });
    }

    /*用于监听app再次进入前台的时候，当前的权限的申请情况，之后将结果返回*/
    private void waitUserBackApp() {
        // Registered on the Application, so it sees every Activity; it acts only for curActivity
        // and unregisters itself once it has reported.
        Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                UpPermissionLog.logger().debug("single location request onActivityResumed activity is {}", activity.getClass().getName());
                if (activity == curActivity) {
                    if (isNeedQueryWhenResume) {
                        UpPermissionLog.logger().debug("single location request onActivityResumed query permission result");

                        isNeedQueryWhenResume = false;
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        List<String> allowed = new ArrayList<>();
                        List<String> disAllowed = new ArrayList<>();
                        // The grant state is read again from the system for the whole request set,
                        // since the user may have changed any of it in settings; success means
                        // nothing remains denied.
                        PermissionUtil.splitPermission(activity, request.getRequestSet(), allowed, disAllowed);
                        UpPermissionLog.logger().debug("single location request onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                        //更新之前的过权限列表
                        Limit48hManager.getInstance().clearLimitRecord(allowed);
                        Limit48hManager.getInstance().updateLimitTime(disAllowed);
                        callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // curActivity will not resume again, so report the current grant state now.
                onActivityResumed(activity);
            }
        };
        curActivity.getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @SuppressLint("CheckResult")
    private void requestPermission(PermissionCallBack back, PermissionRequest request) {
        // These are the request's own lists; the code below adds to and clears them before passing
        // them to the callback.
        List<String> allowed = request.getAllowed();
        List<String> disAllowed = request.getDisAllowed();
        List<String> noAskList = request.getNoAskList();
        List<String> noNeedRequestPermission = request.getNoNeedRequestList();
        List<Permission> disAllowGroup = request.getDisAllowGroup();
        // Only the first denied group is requested; a null or empty group list reports error code
        // 10005 through onError instead of onResult.
        if (disAllowGroup != null && !disAllowGroup.isEmpty()) {
            String[] requestStr = request.getDisAllowGroup().get(0).getPermissionStr();
            UpPermissionLog.logger().debug("single permission start request disallowed = {}, request = {}", disAllowed, requestStr);
            // A destroyed Activity can't host RxPermissions or the system prompt, so failure is
            // reported at once with the lists as they are.
            if (PermissionUtil.isActivityDestroyed(curActivity)) {
                UpPermissionLog.logger().error("single permission request failed: activity is not valid");
                closeLocationHitDialog();
                disAllowed.addAll(noNeedRequestPermission);
                back.onResult(false, allowed, disAllowed);
                return;
            }
            // requestEachCombined emits one combined Permission for every name in requestStr;
            // results are observed on the main thread because they show and close dialogs.
            Observable.create(new ObservableOnSubscribe<RxPermissions>(){
                @Override
                public void subscribe(ObservableEmitter<RxPermissions> e) throws Exception {
                    e.onNext(new RxPermissions(curActivity));
                }
            }).flatMap(new Function<RxPermissions, ObservableSource<com.tbruyelle.rxpermissions2.Permission>>() {
                @Override
                public ObservableSource<com.tbruyelle.rxpermissions2.Permission> apply(RxPermissions rxPermissions) throws Exception {
                    return rxPermissions.requestEachCombined(requestStr);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(permission-> {
                        UpPermissionLog.logger().debug("single permission request permission result is {}", permission);
                        if (!permission.granted) {
                            // A combined result joins its names with commas, so "a, b" splits into
                            // "a" and " b"; that is why each part is trimmed before the lookup.
                            String[] result = permission.name.split(",");
                            UpPermissionLog.logger().debug("single permission request result str is {}", (Object[]) result);
                            boolean isNoAsk = false;
                            for (String s : result) {
                                if (noAskList.contains(s.trim())) {
                                    isNoAsk = true;
                                    UpPermissionLog.logger().debug("single permission request {} in noAsk List", s);
                                    break;
                                }
                            }
                            // Only a denial that is in the no-ask list and has no rationale to
                            // show leads to the settings dialog, with no callback yet; any other
                            // denial reports false straight away.
                            if (isNoAsk && !permission.shouldShowRequestPermissionRationale) {
                                UpPermissionLog.logger().debug("single permission request jump permission manager");
                                showCustomRequestDialog();
                            } else {
                                UpPermissionLog.logger().debug("single permission request onResult allowed = {} disallowed = {}", allowed, disAllowed);
                                closeLocationHitDialog();

                                //更新之前的过权限列表
                                Limit48hManager.getInstance().clearLimitRecord(allowed);
                                Limit48hManager.getInstance().updateLimitTime(disAllowed);

                                disAllowed.addAll(noNeedRequestPermission);
                                back.onResult(false, allowed, disAllowed);
                            }
                        } else {
                            closeLocationHitDialog();

                            // On grant, everything denied moves to allowed; success is true only
                            // when no permission was set aside as not needing a request, since
                            // those are added to disAllowed.
                            allowed.addAll(disAllowed);
                            disAllowed.clear();
                            //更新之前的过权限列表
                            Limit48hManager.getInstance().clearLimitRecord(allowed);
                            disAllowed.addAll(noNeedRequestPermission);
                            back.onResult(noNeedRequestPermission.isEmpty(), allowed, disAllowed);
                        }
                    }, e -> {
                        // A stream error reports failure with the lists as they stand, plus the
                        // no-need-request permissions.
                        UpPermissionLog.logger().error("single permission request permission error", e);
                        closeLocationHitDialog();
                        disAllowed.addAll(noNeedRequestPermission);
                        back.onResult(false, allowed, disAllowed);
                    });
        } else {
            UpPermissionLog.logger().error("single permission request disallowed group error {}", disAllowGroup);
            closeLocationHitDialog();
            back.onError(new PermissionError(10005, "操作失败"));
        }
    }
}
