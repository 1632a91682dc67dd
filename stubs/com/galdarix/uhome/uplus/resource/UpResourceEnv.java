// Stand-in for the maker's resource library: which resource catalogue to use.
package com.galdarix.uhome.uplus.resource;

public enum UpResourceEnv {
    CHINA, CHINA_GRAY
}
