// Stand-in for the uplog library's uploader: no log server is reachable here, so each file is
// queued with its app facts in an "upload-outbox" folder beside it, where a sender (or a test)
// picks it up.
package com.galdarix.uhome.uplog.upload;

import android.util.Log;

import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LogUploadImpl implements UploadFileDelegate {
    private final AppInfoProvider provider;

    public LogUploadImpl(AppInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean uploadFile(File logFile) {
        if (logFile == null || !logFile.isFile()) {
            return false;
        }
        File outbox = new File(logFile.getParentFile(), "upload-outbox");
        if (!outbox.isDirectory() && !outbox.mkdirs()) {
            return false;
        }
        String base = System.currentTimeMillis() + "-" + logFile.getName();
        try (InputStream in = new FileInputStream(logFile);
             OutputStream out = new FileOutputStream(new File(outbox, base))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject meta = new JSONObject();
            meta.put("appId", provider.getAppId());
            meta.put("clientId", provider.getClientId());
            meta.put("versionName", provider.getVersionName());
            meta.put("versionCode", provider.getVersionCode());
            meta.put("upmAppId", provider.getUpmAppId());
            meta.put("env", String.valueOf(provider.getLogEnv()));
            try (OutputStream metaOut = new FileOutputStream(new File(outbox, base + ".json"))) {
                metaOut.write(meta.toString().getBytes("UTF-8"));
            }
            return true;
        } catch (Exception e) {
            Log.e("UpLog", "queue upload failed", e);
            return false;
        }
    }
}
