package com.galdarix.uhome.mall.baseinit.helper;

/**
 * 定位框架部分常量 <br/>
 * 1.定位状态参数
 * 2.定位状态描述
 */
public interface LocationConstant {

    /* 地理编码搜索成功 */
    int RET_CODE_SEARCH_SUCCESS = 1000;
    /* 定位成功 */
    int RET_CODE_LOCATION_SUCCESS = 0;
    /* 手机未开启定位权限 */
    int ERROR_CODE_NOT_POSITION_AUTHORITY = 12;

    /* 手机位置信息未打开 */
    String ERROR_INFO_NOT_GPS_AUTHORITY = "手机位置信息未打开";
    /* 没有定位权限 */
    String ERROR_INFO_NOT_POSITION_AUTHORITY = "没有定位权限";
    /* 定位失败 */
    String ERROR_INFO_NOT_POSITION_FAILED = "定位失败";
    /* 地理编码查询失败 */
    String ERROR_GEOCODE_SEARCH_FAILED = "地理编码查询失败";
}
