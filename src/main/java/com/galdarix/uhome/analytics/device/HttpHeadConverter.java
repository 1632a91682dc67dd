/*
 * Turns a ProtoBufHttpHead into a list of HttpHeader name/value pairs: the app id as "aid", the
 * app key as "appKey", then every extend header in the map's iteration order.
 */
package com.galdarix.uhome.analytics.device;

import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.galdarix.uhome.analytics.net.HttpHeader;
import com.haieranalytics.library.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HttpHeadConverter {
	/**
	 * 将HttpHead对象转化为http头的header列表
	 *
	 * @param httpHead 用户定义的httpHead对象
	 * @return header列表
	 */
	public static List<HttpHeader> toHeaderList(ProtoBufHttpHead httpHead) {
		// A null head yields an empty list, never null.
		List<HttpHeader> headerList = new ArrayList<HttpHeader>();
		if (null != httpHead) {
			// Empty values are skipped rather than sent as blank headers.
			if (!StringUtil.isEmpty(httpHead.getAppId())) {
				headerList.add(new HttpHeader("aid", httpHead.getAppId()));
			}
			if (!StringUtil.isEmpty(httpHead.getAppKey())) {
				headerList.add(new HttpHeader("appKey", httpHead.getAppKey()));
			}
			// getExtendHeaders() must not return null, because size() is called on it directly.
			if (httpHead.getExtendHeaders().size() > 0) {
				for (Map.Entry<String, String> e : httpHead.getExtendHeaders().entrySet()) {
					headerList.add(new HttpHeader(e.getKey(), e.getValue()));
				}
			}
		}
		return headerList;
	}
}
