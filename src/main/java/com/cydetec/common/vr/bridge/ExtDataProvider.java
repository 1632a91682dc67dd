/*
 * Subclasses supply a string through extData, which VrManager keeps via setExtData.
 */
package com.cydetec.common.vr.bridge;

public abstract class ExtDataProvider {

    public abstract String extData();
}
