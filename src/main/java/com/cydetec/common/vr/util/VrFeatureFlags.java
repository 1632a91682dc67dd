/*
 * Holds one compile-time feature switch, ENABLED, set to true.
 */
package com.cydetec.common.vr.util;

public class VrFeatureFlags {

    public static final boolean ENABLED = true;
}
