// Stand-in for the maker's resource library: install progress, in percent.
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public interface UpResourceListener {
    void onProgressChanged(UpResourceInfo info, String downloadUrl, int progress);
}
