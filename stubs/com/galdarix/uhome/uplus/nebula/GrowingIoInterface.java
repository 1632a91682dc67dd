// Stand-in for the maker's uplus Nebula library: where H5 pages' trace events go.
package com.galdarix.uhome.uplus.nebula;

import org.json.JSONObject;

public interface GrowingIoInterface {
    void gioTrace(String method, JSONObject param);
}
