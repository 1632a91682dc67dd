/*
 * Calls the three trace actions through PluginAnswer, as a Dart page would, and records whether
 * each call returned data. It then looks the resulting traces up on the app's UpTraceManager.
 * Collection must be enabled before the calls. The start and finish calls for the same event name
 * must leave one trace that holds both props.
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordero.eguang.PluginAnswer;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpTracePluginManagerTest {
    /**
     * One entry per call, in call order.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void theThreeActionsReachTheAppsTraceManager() throws Exception {
        UpTraceManager manager = UpTraceInjection.provideManager();
        // The app starts with collection off; the privacy-agree step turns it on.
        manager.enableDataCollect();

        call("startTrackForUpTrace", "{\"eventName\":\"N_GoodsDetail\",\"props\":{\"goodsId\":\"42\"}}");
        call("finishTrackForUpTrace", "{\"eventName\":\"N_GoodsDetail\",\"props\":{\"from\":\"home\"}}");
        call("trackFinishColdBootForUpTrace", "{}");

        assertEquals(Arrays.asList("ok", "ok", "ok"), answers);
        UpTraceManager.Trace goods = find(manager, "N_GoodsDetail");
        assertEquals("42", goods.props.get("goodsId"));
        assertEquals("home", goods.props.get("from"));
        // COLD_BOOT comes from the parameterless third action; only a non-negative duration is
        // required, because the actual length depends on timing.
        assertTrue(find(manager, UpTraceManager.COLD_BOOT).durationMs >= 0);
    }

    /** A Dart page's call, through the plugins' channel and FlutterPluginModelBase (an error fails the test). */
    private void call(String action, String params) throws Exception {
        answers.add(PluginAnswer.call(null, action, new JSONObject(params)).data != null ? "ok" : "no answer");
    }

    /**
     * Returns the first trace with a matching event name. A miss throws AssertionError that lists
     * every recorded trace, so the failure shows what actually arrived.
     */
    private static UpTraceManager.Trace find(UpTraceManager manager, String eventName) {
        for (UpTraceManager.Trace trace : manager.getTraces()) {
            if (trace.eventName.equals(eventName)) {
                return trace;
            }
        }
        throw new AssertionError(eventName + " not recorded in " + manager.getTraces());
    }
}
