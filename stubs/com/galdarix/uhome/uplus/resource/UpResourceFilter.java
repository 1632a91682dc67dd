// Stand-in for the maker's resource library: which resources a list keeps.
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public interface UpResourceFilter {
    boolean accept(UpResourceInfo info);
}
