// Stand-in for the uplus plugin core: makes a fresh action for each call.
package com.galdarix.uhome.uplus.plugin.basecore;

public interface UpPluginActionCreator {
    UpPluginAction create();
}
