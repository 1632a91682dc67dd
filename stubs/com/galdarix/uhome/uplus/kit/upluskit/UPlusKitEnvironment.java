// Stand-in for the UPlusKit library: the server environment the kit is set up for.
package com.galdarix.uhome.uplus.kit.upluskit;

public enum UPlusKitEnvironment {
    SC, YS, LT, YZ, UNKNOWN
}
