// Stand-in for the uplus plugin core: which front end a plugin call comes from.
package com.galdarix.uhome.uplus.plugin.basecore;

public enum PluginPlatform {
    Flutter, H5, Native
}
