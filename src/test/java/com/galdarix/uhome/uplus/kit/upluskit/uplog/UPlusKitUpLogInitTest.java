/*
 * Runs UPlusKitUpLogInit for the YS environment with writing enabled and grants log privacy
 * consent. It then checks the save path and environment, and that a line logged through UpgradeLog
 * lands in a log file with its module label in front. UpLoggerManager is reached through
 * getInstance and outlives the test, so the cleanup withdraws consent and turns writing off.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UPlusKitUpLogInitTest {

    @After
    public void stopWriting() {
        // Without this, later tests in the same process would keep writing log files.
        UpLoggerInjection.setPrivacyAgree(false);
        UpLoggerManager.getInstance().getUpLogSettings().enableWriteLog(false);
    }

    @Test
    public void logFilesNameTheModulesOfTheLogConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UPlusKitUpLogParam param = new UPlusKitUpLogParam();
        param.setEnableWrite(true);
        new UPlusKitUpLogInit().init(app, UPlusKitEnvironment.YS, param);
        // Consent is granted after init and before anything is logged.
        UpLoggerInjection.setPrivacyAgree(true);

        // No external storage is mounted here, so the logs go to the internal files.
        assertEquals(app.getFilesDir().getPath(), UpLoggerManager.getInstance().getUpLogSettings().getSaveLogPath());
        assertEquals(UpLogEnvDef.YS, UpLoggerManager.getInstance().getUpLogSettings().getLogEnv());
        // An error-level line from the upgrade module's logger; its module label comes from the
        // log config.
        UpgradeLog.logger().error("check failed");
        File[] files = UpLoggerManager.getInstance().getLogDir().listFiles();
        // The last file listed is read whole as UTF-8, and the assertion prints it if the line is
        // missing.
        String log = new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
        // "UpUpgrade" is named in the "Log" config of upconfig.json.
        assertTrue(log, log.contains("UpUpgrade(升级库): check failed"));
    }
}
