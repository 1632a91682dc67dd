/*
 * Accepts resource-tracking callbacks and discards them: each report method has an empty body, so
 * A/B test, download and install reports are dropped.
 */
package com.galdarix.uhome.mall.baseinit;

import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;

public class UpResourceTrackerImpl implements UpResourceTracker {
    @Override
    public void reportABTestTrack(UpResourceReportInfo upResourceReportInfo) {

    }

    @Override
    public void reportResDownloadTrack(UpResourceReportInfo upResourceReportInfo) {

    }

    @Override
    public void reportInstallResult(UpResourceReportInfo upResourceReportInfo) {

    }
}
