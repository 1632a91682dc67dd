/*
 * Builds the fixed list of component initializers that UpInitHelper walks on each init pass. Every
 * call creates fresh instances in the order written here, and that is the order in which tasks are
 * added to the AppInitiator. A component becomes a task only if ComponentPropertyCollections has
 * an entry for its simple class name.
 */
package com.galdarix.uhome.componentinit;

import com.galdarix.uhome.mall.application.init.AMapInit;
import com.galdarix.uhome.mall.application.init.FlutterBoostInit;
import com.galdarix.uhome.mall.application.init.MainModuleInit;
import com.galdarix.uhome.mall.application.init.MessageModuleInit;
import com.galdarix.uhome.mall.application.init.NebulaModuleInit;
import com.galdarix.uhome.mall.application.init.PermissionManagerInit;
import com.galdarix.uhome.mall.application.init.UmengInit;
import com.galdarix.uhome.mall.application.init.UpBaseInit;
import com.galdarix.uhome.mall.application.init.UpComponentInit;
import com.galdarix.uhome.mall.application.init.UpKitInit;
import com.galdarix.uhome.mall.application.init.UpPluginsInit;
import com.galdarix.uhome.mall.application.init.UpScanInit;

import java.util.ArrayList;

/**
 * 组件初始化任务列表
 * 说明: 所有组件的初始化对象都需要在这里列出
 */
public class InitComponentList {

    /**
     * Returns a new ArrayList on each call, so callers may modify it; two calls yield two separate
     * sets of initializer objects.
     */
    public static ArrayList<IUpInit> list() {
        ArrayList<IUpInit> componentInits = new ArrayList<>();

        // 地图
        componentInits.add(new AMapInit());
        // Adding a component here is not enough to run it: its simple class name also needs a
        // ComponentProperty entry, or doInit skips it.
        componentInits.add(new FlutterBoostInit());
        componentInits.add(new MainModuleInit());
        componentInits.add(new MessageModuleInit());
        componentInits.add(new NebulaModuleInit());
        componentInits.add(new PermissionManagerInit());
        componentInits.add(new UmengInit());
        componentInits.add(new UpBaseInit());
        componentInits.add(new UpComponentInit());
        componentInits.add(new UpKitInit());
        componentInits.add(new UpPluginsInit());
        componentInits.add(new UpScanInit());

        return componentInits;
    }

}
