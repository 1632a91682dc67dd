// Stand-in for the maker's page-trace library: reports a batch of records.
package com.galdarix.uhome.uplus.page.trace.uploader;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;

import java.util.List;

public interface PageTraceReportDelegate {
    void upload(List<BigDataItem> items);
}
