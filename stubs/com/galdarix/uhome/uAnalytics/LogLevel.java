// Stand-in for the maker's analytics SDK: how much it logs.
package com.galdarix.uhome.uAnalytics;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
