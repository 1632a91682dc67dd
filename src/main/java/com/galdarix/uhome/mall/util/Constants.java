/*
 * App-wide string settings: the link scheme, third-party SDK identifiers and the user agent that
 * marks request origin.
 */
package com.galdarix.uhome.mall.util;

public class Constants {

    public static String APP_SCHEME = "eguang";
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String RS_SDK_APP_ID = "YOUR_RS_SDK_APP_ID";
    public static String RS_SDK_APP_SECRET = "YOUR_RS_SDK_APP_SECRET";

    /**
     * 标识请求接口来源的UA
     */
    public static String APP_UA = "App/Shopkeeper Android";
}
