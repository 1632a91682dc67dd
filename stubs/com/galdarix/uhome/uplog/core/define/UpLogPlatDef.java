// Stand-in for the uplog library: the platform a log upload is tagged with.
package com.galdarix.uhome.uplog.core.define;

public enum UpLogPlatDef {
    ZHIJIA
}
