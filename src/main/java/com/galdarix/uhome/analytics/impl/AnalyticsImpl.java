package com.galdarix.uhome.analytics.impl;

/**
 * One way of reporting analytics, chosen by its type number through ImplProvider.
 */
public interface AnalyticsImpl {
    int getType();
}
