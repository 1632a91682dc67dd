// Stand-in for the maker's analytics library, beside the first commit's analytics.device and .model.
package com.galdarix.uhome.analytics.net;

/**
 * One request header.
 */
public class HttpHeader {
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
