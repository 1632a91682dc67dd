/*
 * Runs the debug overlay service next to an open VR page and checks its panel: the system list, a
 * bridge row for a page call, and a net row for the SDK's start-up request. Debug mode is switched
 * on, and a VrApiServer supplies the start-up config through the vr.api property. DebugService's
 * binder is registered with the application's shadow before the page opens; the service is created
 * afterwards. The two shadows in @Config add no methods, so TabHost and its tab specs run their
 * own code inside the service's window. tearDown switches debug off, clears the property, closes
 * the server and destroys the service.
 */
package com.cydetec.common.vr.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerImpl;

import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroto.android.vrsdk.RsVrSdk;
import com.calroto.vr.R;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.cydetec.common.vr.VrPageRule;
import com.cydetec.common.vr.backend.VrApiServer;
import com.cydetec.common.vr.floatview.debug.DebugLogStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DebugServiceTest.ServiceTabHost.class, DebugServiceTest.ServiceTabSpec.class})
public class DebugServiceTest {
    /** Android's own TabHost: Robolectric's finds its TabWidget only in an activity and gives its tabs no indicators. */
    @Implements(TabHost.class)
    public static class ServiceTabHost extends ShadowViewGroup {
    }

    // Works with the TabHost shadow above: having no methods of its own, TabSpec builds its real
    // indicators.
    @Implements(TabHost.TabSpec.class)
    public static class ServiceTabSpec {
    }

    @Rule
    public final VrPageRule page = new VrPageRule();
    // Kept in fields, like api below, so that tearDown can release them even when the test fails
    // partway.
    private ServiceController<DebugService> debug;
    private VrApiServer api;

    @Test
    public void inDebugModeThePageShowsTheDebugPanelWithItsTabs() throws Exception {
        AppUtils.setDebug(true); // the debug screen's switch, read as the VR SDK starts
        api = new VrApiServer(null);
        System.setProperty("vr.api", api.getUrl()); // the :vr side fetches its start-up config from here
        // Overlay drawing is allowed so the service can add its panel to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        debug = Robolectric.buildService(DebugService.class);
        ComponentName name = new ComponentName(app, DebugService.class);
        // Robolectric binds nothing by itself, so binding to DebugService is pointed at this
        // controller's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DebugService.class), name, debug.get().onBind(null));
        page.open("http://127.0.0.1:8/room.html");
        debug.create();

        // The panel is looked up among the views the service added to its own window manager.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManagerImpl) debug.get().getSystemService(Context.WINDOW_SERVICE));
        DebugPanelView panel = null;
        for (View v : wm.getViews()) if (v instanceof DebugPanelView) panel = (DebugPanelView) v;
        assertEquals("system", panel.getCurrentTab());
        // Two seconds of main looper time let the system tab fill its list before it is counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView system = panel.findViewById(R.id.vr_debug_tab_system_list);
        assertEquals(10, system.getAdapter().getItemCount());

        page.call("rsvr://common/closeLoading", "cb");
        RecyclerView bridge = panel.findViewById(R.id.vr_debug_tab_bridge_list);
        // The bridge row is built and bound by hand; position 0 holds the closeLoading call,
        // logged with its callback name.
        RecyclerView.ViewHolder row = bridge.getAdapter().createViewHolder(bridge, 0);
        bridge.getAdapter().bindViewHolder(row, 0);
        assertTrue(((TextView) row.itemView.findViewById(R.id.cl_debug_item_common_des)).getText().toString()
                .endsWith(" callAndBackfeed: rsvr://common/closeLoading functionName: cb"));

        // the SDK's HTTP log (debug mode) feeds the net tab
        for (int n = 0; n < 500 && DebugLogStore.NET.getLogs().size() == 0; n++) Thread.sleep(20);
        panel.<TabHost>findViewById(R.id.vr_debug_tabs).setCurrentTabByTag("net");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView net = panel.findViewById(R.id.vr_debug_tab_net_list);
        StringBuilder rows = new StringBuilder();
        // Binds every net row and joins their texts one per line, so the check can find the
        // start-up GET with status 200 on any row.
        for (int k = 0; k < net.getAdapter().getItemCount(); k++) {
            RecyclerView.ViewHolder netRow = net.getAdapter().createViewHolder(net, 0);
            net.getAdapter().bindViewHolder(netRow, k);
            rows.append(((TextView) netRow.itemView.findViewById(R.id.cl_debug_item_common_des)).getText()).append('\n');
        }
        assertTrue(rows.toString(), rows.toString().contains(" GET " + api.getUrl() + "sdk/startup/cold.json?app_scheme=eguang&vrsdk_version=01000021&os_platform=android 200\n"));
    }

    @After
    public void tearDown() {
        // Debug mode is switched off so later tests start without it.
        RsVrSdk.setDebug(false);
        System.clearProperty("vr.api");
        if (api != null) api.close();
        if (debug != null) debug.destroy();
    }
}
