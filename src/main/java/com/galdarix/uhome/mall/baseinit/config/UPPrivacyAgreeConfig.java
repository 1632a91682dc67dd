/*
 * Handles the point where privacy has been agreed. Every SDK module is told that privacy is
 * agreed, and then HttpDns, crash upload, log-file writing, event collection and trace collection
 * are switched on, in that order. Last, a one-shot location is requested and geocoded into a
 * region code for the resource, crash and event-trace modules. The location client, its option and
 * the last location are shared between the request chain and its callbacks. destroyAmapClient
 * clears all three on every finished path, so the next request builds them again.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;

import okhttp3.Dns;

/**
 * 统一设置隐私合规
 * - 统一设置隐私协议
 * - 统一设置SDK HttpDns
 * - 统一设置SDK上传日志配置
 * - 统一设置SDK采集数据
 */
public class UPPrivacyAgreeConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "upluskit_privacy_agree_config";

    /**
     * Created lazily by getLocalCodeForUpResource and set back to null by destroyAmapClient. A new
     * attempt therefore starts with a fresh client unless an earlier one was never finished.
     */
    private AMapLocationClient mLocationClient = null;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Saved by configParamAndExecute so that setUpCloudSetting can compare it with SC without
     * taking a parameter.
     */
    private UPlusKitEnvironment uPlusKitEnvironment;
    //定位结果
    private AMapLocation mAMapLocation;

    public UPPrivacyAgreeConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    /**
     * Runs the steps one after another on the calling thread. Only the DNS lookup and the location
     * chain continue on other threads.
     */
    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam initParam){
        UpResourceLog.logger().info("UPPrivacyAgreeConfig set setting start");
        // Must be assigned before setUpCloudSetting runs, because that method reads the field
        // rather than the argument.
        this.uPlusKitEnvironment = uPlusKitEnvironment;
        // Runs first so each module already has the agreed flag when the later steps turn on
        // collection and upload.
        setPrivacyAgree();
        // 使用DNS防劫持服务
        setUpCloudSetting();
        // crash同步上报
        setUpCrashSetting();
        // 日志写入文件
        setUpLogSetting();
        // 事件追踪
        eventTraceSetting();
        // 数据上报
        setUpTraceSetting();
        // 获取地理信息
        getLocalCode();
        UpResourceLog.logger().info("UPPrivacyAgreeConfig set setting end");
    }

    //region HttpDns Setting
    private void setUpCloudSetting() {
        // HttpDns is switched on here only for the SC environment. In other environments,
        // getHttpDns returns whatever UpCloud already has, and a null result ends the method.
        if (UPlusKitEnvironment.SC == uPlusKitEnvironment) {
            UpCloud.getInstance().setHttpDnsEnabled(true);
        }
        Dns httpDns = UpCloud.getInstance().getHttpDns();
        if(null == httpDns) {
            return;
        }
        // 在线程池中触发DNS解析
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // Resolves a fixed host name on a pool thread so the caller is not blocked. An
                // UnknownHostException is only logged.
                httpDns.lookup("app-service.example");
            } catch (UnknownHostException e) {
                UpResourceLog.logger().info("httpDns.lookup e {} ", e.getMessage());
            }
        });
    }
    //endregion

    //region Crash Setting
    private void setUpCrashSetting() {
        // 非debug环境，上传数据到服务端
        if(!InitUtils.isDebugApp(application)) {
            // 设置crash同步上报
            UpCrashManager.INSTANCE.upload(false, true);
        }
    }

    //endregion

    //region Log Setting
    private void setUpLogSetting() {
        // Turns log-file writing on regardless of the stored acceptance that UPLogConfig read.
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(true);
    }

    //endregion

    //region Trace Setting
    private void setUpTraceSetting() {
        // Provider data is collected before collection is enabled on the manager.
        UpTraceInjection.getInstance().collectTraceProviderData();
        UpTraceInjection.provideManager().enableDataCollect();
    }

    /**
     * Event collection is enabled before app_start is traced, so the start event is recorded while
     * collection is on.
     */
    private void eventTraceSetting(){
        // 打开事件采集
        UpEventTrace.enableDataCollect();
        // 上报启动事件 app_start
        UpEventTrace.trace("app_start");
    }

    //endregion

    //region Privacy Agree Setting
    private void setPrivacyAgree() {
        // 统一设置隐私协议
        UpCrashManager.INSTANCE.setPrivacyAgree(true);
        // All five flags are set to true without reading stored acceptance, unlike UPLogConfig and
        // UPResourceConfig, which ask PrivateUtil.
        UpLoggerInjection.setPrivacyAgree(true);
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        PageTraceInjection.getInstance().setPrivacyAgree(true);
        UpResourceInjection.getInstance().setPrivacyAgree(true);
    }

    //endregion

    //region get local Code

    private boolean checkLocationPermissionGranted() {
        // Returns true as soon as either permission is granted. For example, coarse granted with
        // fine denied gives true on the first pass, and both denied gives false.
        String[] permissions = new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(application, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the location chain, subscribes to it on the io scheduler, and applies the resulting
     * region code. Every path that created a client ends in destroyAmapClient.
     */
    private void getLocalCode() {
        // Returning here, before getLocalCodeForUpResource, means no client is created, so there
        // is nothing to destroy.
        if (!checkLocationPermissionGranted()) {
            UpResourceLog.logger().warn("getLocalCodeForUpResource, location permission isn't granted.");
            return;
        }
        try {
            // Creating the client and calling startLocation happen on the calling thread while the
            // Observable is built. The listener is attached only when the io-scheduler
            // subscription runs.
            getLocalCodeForUpResource(application).subscribeOn(Schedulers.io())
                    .subscribe(
                            (String cityCode) -> {
                                // cityCode is the adcode emitted by searchLocation. mAMapLocation
                                // was stored by searchLocation and is read here before
                                // destroyAmapClient sets it to null, so destroy must stay last.
                                // The crash area code falls back to "" when cityCode is null.
                                UpResourceLog.logger().info("getLocalCodeForUpResource, cityCode:{}", cityCode);
                                // 设置区域码
                                UpResourceConfig.getInstance().setLocalCode(cityCode);
                                //崩溃信息设置省市
                                UpCrashManager.INSTANCE.setUserArea(getUserAreaForUpCrash(mAMapLocation));
                                //崩溃信息设置地区
                                UpCrashManager.INSTANCE.setUserAreaCode(cityCode == null ? "" : cityCode);
                                /* 数据上报 用户地理位置*/
                                UpEventTrace.setLocation(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                                //销毁定位
                                destroyAmapClient();
                            },
                            (Throwable err) -> {
                                // Every error destroys the client and gets logged.
                                //销毁定位
                                destroyAmapClient();
                                // Both branches log the error's toString. The cast to UpException
                                // changes only the declared type.
                                if (err instanceof UpException) {
                                    final UpException upErr = (UpException) err;
                                    UpResourceLog.logger().error(
                                            "getLocalCodeForUpResource failed, info:{}", upErr.toString());
                                } else {
                                    UpResourceLog.logger().error(
                                            "getLocalCodeForUpResource failed, info:{}", err.toString());
                                }
                            }
                    );
        } catch (Exception e) {
            //销毁定位
            destroyAmapClient();
            // Catches exceptions thrown while building the chain, such as creating the
            // AMapLocationClient. The client is destroyed here because the subscriber never ran.
            UpResourceLog.logger().error("getLocalCodeForUpResource failed, info:{}", e.toString());
        }
    }

    /**
     * Produces at most one region code. A single location fix is emitted and then flatMapped into
     * an asynchronous geocode query. An error from either stage ends the stream through the
     * subscriber's error handler.
     */
    private Observable<String> getLocalCodeForUpResource(Application application) throws Exception {
        // A client left over from an unfinished earlier attempt is reused instead of being created
        // again.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(application);
        }
        // The option is built only once per client lifetime and is cleared together with the
        // client.
        if(mLocationOption == null){
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Address fields are needed because searchLocation builds its query from the province,
            // city and city code of the fix.
            mLocationOption.setNeedAddress(true);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
            //不使用缓存
            mLocationOption.setLocationCacheEnable(false);
        }
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //先stop再start，重新发起定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        // Each subscription sets a new listener on the shared client, replacing any earlier one.
        return Observable.create(emitter -> {
            mLocationClient.setLocationListener(aMapLocation -> {
                // Location updates stop as soon as any callback arrives, whether it reports
                // success or error.
                mLocationClient.stopLocation();
                if (aMapLocation == null) {
                    UpResourceLog.logger().error("getLocalCodeForUpResource error, aMapLocation == null");
                    // tryOnError is used so that an error arriving after disposal is dropped
                    // instead of going to the global RxJava error handler.
                    emitter.tryOnError(new UpException("aMapLocation == null", null, null));
                    return;
                }
                int errCode = aMapLocation.getErrorCode();
                // A non-zero code becomes an UpException that carries the code as a string. For
                // example, code 4 gives the message "AmapError: ErrCode=4, ErrInfo=…" with the
                // general failure text.
                if (errCode != 0) {
                    UpResourceLog.logger().error(
                            "getLocalCodeForUpResource error, errorCode:{}, errorInfo:{}",
                            errCode, aMapLocation.getErrorInfo());
                    String errInfo = "AmapError: ErrCode=" + errCode + ", ErrInfo=" + aMapLocation
                            .getErrorInfo();
                    // 错误码12：缺少定位权限
                    UpException exception = errCode == 12
                            ? new UpException(errInfo, String.valueOf(errCode), "没有定位权限")
                            : new UpException(errInfo, String.valueOf(errCode), "定位失败");
                    emitter.tryOnError(exception);
                } else {
                    // One value followed by completion, so flatMap starts exactly one geocode
                    // query.
                    emitter.onNext(aMapLocation);
                    emitter.onComplete();
                }
            });
        }).flatMap((aMapLocation) -> searchLocation((AMapLocation) aMapLocation, application));
    }

    /**
     * Geocodes the province and city names with the fix's city code, and emits the adcode of the
     * first address returned.
     */
    private Observable<String> searchLocation(AMapLocation aMapLocation, Application application) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The fix is also stored in mAMapLocation here, which is where the success handler
                // in getLocalCode reads latitude, longitude and the area from.
                UpResourceLog.logger().info("address info:{}", aMapLocation.toString());
                //地理编码
                mAMapLocation = aMapLocation;
                // A new GeocodeSearch is created for each subscription, so no listener is shared
                // between queries.
                GeocodeSearch geocoderSearch = new GeocodeSearch(application);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    //逆地理编码查询回调
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // Only forward geocoding is requested, so this callback only logs and
                        // never emits.
                        UpResourceLog.logger().info("searchLocation, onRegeocodeSearched, errorCode:{}", rCode);
                    }

                    //地理编码查询回调
                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        UpResourceLog.logger().info("searchLocation, onGeocodeSearched, errorCode:{}", rCode);
                        // 1000表示查询成功
                        if (rCode == 1000) {
                            // A null result or an empty address list falls through to the error
                            // below. For example, rCode 1000 with no addresses produces an
                            // UpException carrying "1000".
                            if (result != null && !result.getGeocodeAddressList().isEmpty()) {
                                //取第一个结果的区域编码
                                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                                emitter.onNext(address.getAdcode());
                                emitter.onComplete();
                                return;
                            }
                        }
                        UpResourceLog.logger().error(
                                "searchLocation error, errorCode:{}, geocodeResult:{}",
                                rCode, result);
                        UpException exception = new UpException(String.valueOf(rCode), "地理编码查询失败");
                        emitter.tryOnError(exception);
                    }
                });
                //以省市名称及城市编码发起地理编码查询
                GeocodeQuery query = new GeocodeQuery(
                        aMapLocation.getProvince() + aMapLocation.getCity(), aMapLocation.getCityCode());
                // The query is asynchronous. This method returns at once, and the stream emits
                // later from onGeocodeSearched.
                geocoderSearch.getFromLocationNameAsyn(query);
            }
        });
    }

    // 崩溃内容设置省市
    private String getUserAreaForUpCrash(AMapLocation result){
        // Returns "Province-City", using the district when the city is blank. For example,
        // province "A", blank city and district "B" give "A-B". A null location or a blank
        // province gives "".
        if(null != result&&!UpBaseHelper.isBlank(result.getProvince())){
            String city = result.getCity();
            if(UpBaseHelper.isBlank(city)){
                city = result.getDistrict();
            }
            return result.getProvince() + "-" + city;
        }
        return "";
    }


    /**
     * Destroys the client and clears the client, the option and the last fix. After this,
     * mAMapLocation is null, and the next getLocalCode builds everything again.
     */
    private void destroyAmapClient() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
        mAMapLocation = null;
    }
    //endregion
}
