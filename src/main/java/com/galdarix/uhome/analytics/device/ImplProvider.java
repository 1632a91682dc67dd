/*
 * Hands out one lazily created AnalyticsImpl for each supported type, 1 or 2, and caches it in a
 * static field so later calls get the same instance.
 */
package com.galdarix.uhome.analytics.device;

import com.galdarix.uhome.analytics.impl.AnalyticsImpl;

public class ImplProvider {
	private static AnalyticsImpl typeOneCache;
	private static AnalyticsImpl typeTwoCache;

	/**
	 * Synchronized so two threads cannot both create an instance. Any type other than 1 or 2
	 * throws IllegalArgumentException.
	 */
	public synchronized static AnalyticsImpl getImpl(int type) {
		switch (type) {
			case 1:
				if (typeOneCache == null) {
					typeOneCache = new com.galdarix.uhome.analytics.impl.core.TypeOneImpl();
				}
				return typeOneCache;
			case 2:
				if (typeTwoCache == null) {
					typeTwoCache = new com.galdarix.uhome.analytics.impl.core.TypeTwoImpl();
				}
				return typeTwoCache;
			default:
				throw new IllegalArgumentException("This type implement not exist!");
		}
	}
}
