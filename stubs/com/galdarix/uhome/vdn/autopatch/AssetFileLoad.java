// Stand-in for the VDN library: reads a text file from the app's assets.
package com.galdarix.uhome.vdn.autopatch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileLoad {
    private final Context context;
    private final String path;

    public AssetFileLoad(Context context, String folder, String fileName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.path = folder == null || folder.isEmpty() ? fileName : folder + "/" + fileName;
    }

    public String getPath() {
        return path;
    }

    /** The file's text, UTF-8. */
    public String load() throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
