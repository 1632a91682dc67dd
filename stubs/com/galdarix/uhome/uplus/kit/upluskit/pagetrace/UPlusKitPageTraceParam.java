// Stand-in for the UPlusKit library: page-trace set-up options.
package com.galdarix.uhome.uplus.kit.upluskit.pagetrace;

import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;

public class UPlusKitPageTraceParam {
    private PageTraceUploader uploader;

    public PageTraceUploader getUploader() {
        return uploader;
    }

    public void setUploader(PageTraceUploader uploader) {
        this.uploader = uploader;
    }
}
