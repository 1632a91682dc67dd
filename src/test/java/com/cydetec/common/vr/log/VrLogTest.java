/*
 * Checks that VrLog writes to a per-day file, named yyyy-MM-dd.log, under the directory given to
 * VrLogger only while file logging is on. The file must hold the tag, formatted arguments, a
 * literal percent sign and an exception. Both switches are static, so the test turns them off
 * again before asserting.
 */
package com.cydetec.common.vr.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VrLogTest {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileLogWritesTheDaysFileOnlyWhenEnabled() throws Exception {
        File dir = new File(tmp.getRoot(), "logs");
        VrLogger.setLogDir(dir);
        VrLogger.setTag("vr");
        VrLog.setForceLog(true);
        // Written before file logging is on, so this line must not reach the file.
        VrLog.logFormat("%s not in the file", "off");
        VrLog.setFileLogEnabled(true);
        VrLog.logFormat("%s opened %d", "room", 3);
        // The '%' has no arguments to fill, and the file must hold the text unchanged.
        VrLog.logInfo("100% loaded");
        VrLog.logError(new IllegalStateException("boom"), "load %s", "failed");

        // VrLogger writes on its own thread, one yyyy-MM-dd.log a day
        File day = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".log");
        String text = "";
        // The exception is the last thing written, so the poll waits for it, up to 100 × 50 ms.
        for (int i = 0; i < 100 && !text.contains("IllegalStateException: boom"); i++) {
            Thread.sleep(50);
            if (day.exists()) text = new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8);
        }
        // Reset before the asserts, so a failure does not leave the static flags on for other
        // tests.
        VrLog.setFileLogEnabled(false);
        VrLog.setForceLog(false);
        assertTrue(text, text.contains(" vr ") && text.contains("room opened 3") && text.contains("load failed"));
        assertTrue(text, text.contains("100% loaded"));
        assertTrue(text, text.contains("IllegalStateException: boom"));
        assertFalse(text, text.contains("off not in the file"));
    }
}
