// Stand-in for the UPlusKit library: sets up the maker's libraries, one call each.
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;

public interface UPlusKit {
    void initUpLog(UPlusKitUpLogParam param);

    void initUpCloud(UPlusKitUpCloudParam param);

    void initStorage(UPlusKitStorageParam param);

    void initUpUserDomain(UPlusKitUpUserDomainParam param);

    void initUpResource(UPlusKitResourceParam param);

    void initUpVdn(UPlusKitUpVdnParam param);

    void initPageTrace(UPlusKitPageTraceParam param);

    void initUpPush();

    void initCommon();
}
