package com.cydetec.common.vr.net.api.request;

import com.cydetec.common.vr.net.api.response.SdkConfig;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The SDK's configuration API.
 */
public interface SdkApi {

    /**
     * Start-up configuration (API host, telemetry socket). The three query values are the ones the
     * Authorization signature covers.
     */
    @GET("sdk/startup/cold.json")
    Observable<SdkConfig> fetchConfig(@Header("User-Agent") String userAgent,
                                      @Header("Authorization") String sign,
                                      @Query("app_scheme") String appScheme,
                                      @Query("vrsdk_version") String sdkVersion,
                                      @Query("os_platform") String platform,
                                      @Header("App-Id") String appId);
}
