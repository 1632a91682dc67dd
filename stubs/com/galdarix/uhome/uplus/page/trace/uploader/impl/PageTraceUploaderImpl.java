// Stand-in for the maker's page-trace library: hands records to the report delegate, holding
// them back while no delegate is set.
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import android.app.Application;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;

import java.util.ArrayList;
import java.util.List;

public class PageTraceUploaderImpl implements PageTraceUploader {
    private final Application application;
    private final List<BigDataItem> pending = new ArrayList<>();
    private PageTraceReportDelegate delegate;

    public PageTraceUploaderImpl(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void setReportDelegate(PageTraceReportDelegate delegate) {
        List<BigDataItem> held;
        synchronized (this) {
            this.delegate = delegate;
            held = new ArrayList<>(pending);
            pending.clear();
        }
        if (delegate != null && !held.isEmpty()) {
            delegate.upload(held);
        }
    }

    @Override
    public void upload(List<BigDataItem> items) {
        PageTraceReportDelegate d;
        synchronized (this) {
            d = delegate;
            if (d == null) {
                if (items != null) {
                    pending.addAll(items);
                }
                return;
            }
        }
        d.upload(items);
    }
}
