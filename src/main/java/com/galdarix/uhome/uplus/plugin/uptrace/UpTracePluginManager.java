/*
 * Holds the trace plugin's single manager, which wires the trace actions into the shared
 * PluginActionManager. Creating the instance registers it as that manager's init interface. init()
 * then starts the plugin logger and maps three action names to constructors of their action
 * classes. The UpTraceManager it hands out is either set from outside or, when read while unset,
 * taken from UpTraceInjection.
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uptrace.action.FinishTrackAction;
import com.galdarix.uhome.uplus.plugin.uptrace.action.StartTrackAction;
import com.galdarix.uhome.uplus.plugin.uptrace.action.TrackFinishColdBootAction;
import com.galdarix.uhome.uplus.plugin.uptrace.util.TracePluginLogger;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpTracePluginManager implements ManagerInitInterface {

    private AtomicBoolean hasInit = new AtomicBoolean(false);
    private UpTraceManager upTraceManager;

    private UpTracePluginManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * 设置 upTraceManager
     * @param upTraceManager upTraceManager
     */
    public void setUpTraceManager(UpTraceManager upTraceManager) {
        this.upTraceManager = upTraceManager;
    }

    /**
     * 获取 upTraceManager
     * @return upTraceManager
     */
    public UpTraceManager getUpTraceManager() {
        // A value passed to setUpTraceManager beforehand wins. Otherwise the injected manager is
        // cached here and returned on later calls.
        if (this.upTraceManager == null) {
            this.upTraceManager= UpTraceInjection.provideManager();
        }
        return this.upTraceManager;
    }

    //静态内部类：单例模式
    private static final class Singleton {
        /**
         * The holder class loads on the first getInstance() call, so the constructor and its
         * registration run once, at that point.
         */
        private static final UpTracePluginManager INSTANCE = new UpTracePluginManager();
    }

    //单例获取方法
    public static UpTracePluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    //初始化
    @Override
    public void init() {
        // getAndSet lets only the first call proceed, so repeated init calls return without
        // registering the actions again.
        if (this.hasInit.getAndSet(true)) {
            return;
        }
        TracePluginLogger.initLog();
        PluginActionManager.getInstance().appendAction("startTrackForUpTrace", StartTrackAction::new);
        PluginActionManager.getInstance().appendAction("finishTrackForUpTrace", FinishTrackAction::new);
        PluginActionManager.getInstance().appendAction("trackFinishColdBootForUpTrace", TrackFinishColdBootAction::new);
    }
}
