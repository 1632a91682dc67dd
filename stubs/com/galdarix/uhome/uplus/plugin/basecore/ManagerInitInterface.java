// Stand-in for the uplus plugin core: a plugin manager that registers its actions in init().
package com.galdarix.uhome.uplus.plugin.basecore;

public interface ManagerInitInterface {
    void init();
}
