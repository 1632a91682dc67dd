/*
 * Checks which calls UpTraceManager records. Trace A, started and finished while collection is on,
 * is kept once, with the properties from its start and finish merged and the user id set
 * beforehand. Trace B and the cold-boot call made while collection is disabled are dropped. Of the
 * two cold-boot calls after enabling, only one is recorded.
 */
package com.galdarix.uhome.uplus.uptrace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpTraceManagerTest {

    @Test
    public void recordsStartedTracesOnlyWhileCollectionIsOnAndTheColdBootOnce() {
        UpTraceManager manager = new UpTraceManager(RuntimeEnvironment.getApplication());
        manager.setUserId("u1");
        manager.startTrack("A", Collections.singletonMap("k", "1"));
        manager.finishTrack("A", Collections.singletonMap("j", "2"));
        // A second finish of A adds no second trace.
        manager.finishTrack("A");
        manager.disableDataCollect();
        manager.startTrack("B");
        manager.finishTrack("B");
        manager.trackFinishColdBoot();
        manager.enableDataCollect();
        manager.trackFinishColdBoot();
        manager.trackFinishColdBoot();

        List<String> names = new ArrayList<>();
        for (UpTraceManager.Trace trace : manager.getTraces()) {
            names.add(trace.eventName);
        }
        assertEquals(Arrays.asList("A", UpTraceManager.COLD_BOOT), names);
        UpTraceManager.Trace a = manager.getTraces().get(0);
        assertEquals("1", a.props.get("k"));
        assertEquals("2", a.props.get("j"));
        assertEquals("u1", a.userId);
    }
}
