// Stand-in for the maker's resource library: picks one resource out of the candidates.
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public interface UpResourceSelector {
    UpResourceInfo selectFrom(List<UpResourceInfo> list);
}
