// Stand-in for the maker's analytics library, beside the first commit's analytics.device and .model.
package com.galdarix.uhome.analytics.impl.core;

import com.galdarix.uhome.analytics.impl.AnalyticsImpl;

/**
 * The analytics implementation of type 1.
 */
public class TypeOneImpl implements AnalyticsImpl {
    @Override
    public int getType() {
        return 1;
    }
}
