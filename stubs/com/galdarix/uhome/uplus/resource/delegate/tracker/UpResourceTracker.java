// Stand-in for the maker's resource library: where resource reports go.
package com.galdarix.uhome.uplus.resource.delegate.tracker;

import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;

public interface UpResourceTracker {
    void reportABTestTrack(UpResourceReportInfo info);

    void reportResDownloadTrack(UpResourceReportInfo info);

    void reportInstallResult(UpResourceReportInfo info);
}
