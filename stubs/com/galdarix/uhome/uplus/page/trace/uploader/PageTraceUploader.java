// Stand-in for the maker's page-trace library: sends records through its report delegate.
package com.galdarix.uhome.uplus.page.trace.uploader;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;

import java.util.List;

public interface PageTraceUploader {
    void setReportDelegate(PageTraceReportDelegate delegate);

    void upload(List<BigDataItem> items);
}
