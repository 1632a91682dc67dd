// Stand-in for the maker's page-trace library: records page events and, once the user agreed to
// the privacy policy, sends them through the uploader; earlier records wait for the agreement.
package com.galdarix.uhome.uplus.page.trace;

import android.app.Application;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageTraceInjection {
    private static final PageTraceInjection INSTANCE = new PageTraceInjection();

    private final List<BigDataItem> waiting = new ArrayList<>();
    private volatile Application application;
    private volatile PageTraceUploader uploader;
    private volatile boolean privacyAgree;

    public static PageTraceInjection getInstance() {
        return INSTANCE;
    }

    /** The page-trace manager; this object. */
    public static PageTraceInjection provideManager() {
        return INSTANCE;
    }

    /** Records a click on the page at url: the action code, and the params as JSON extend info. */
    public void savePageClickEvent(String url, String actionCode, Map<String, String> params) {
        trace(new BigDataItem().setMode("click").setUrl(url).setActionCode(actionCode)
                .setExtendInfo(params == null ? null : new JSONObject(params).toString()));
    }

    public static void initialize(Application application, PageTraceUploader uploader) {
        INSTANCE.application = application;
        INSTANCE.uploader = uploader;
        INSTANCE.flush();
    }

    public void setPrivacyAgree(boolean agree) {
        this.privacyAgree = agree;
        flush();
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    public void trace(BigDataItem item) {
        if (item == null) {
            return;
        }
        if (item.getTs() == 0) {
            item.setTs(System.currentTimeMillis());
        }
        synchronized (waiting) {
            waiting.add(item);
        }
        flush();
    }

    private void flush() {
        PageTraceUploader u = uploader;
        if (u == null || !privacyAgree) {
            return;
        }
        List<BigDataItem> batch;
        synchronized (waiting) {
            if (waiting.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(waiting);
            waiting.clear();
        }
        PageTraceLog.logger().info("upload {} page trace records", batch.size());
        u.upload(batch);
    }
}
