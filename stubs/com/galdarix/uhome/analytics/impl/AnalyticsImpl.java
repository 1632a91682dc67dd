// Stand-in for the maker's analytics library, beside the first commit's analytics.device and .model.
package com.galdarix.uhome.analytics.impl;

/**
 * One way of reporting analytics, chosen by its type number through ImplProvider.
 */
public interface AnalyticsImpl {
    int getType();
}
