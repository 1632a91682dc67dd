// Stand-in for the uppermission library: how a permission request reports its outcome.
package com.galdarix.uhome.uppermission;

import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.List;

public interface PermissionCallBack {

    /**
     * success is true when nothing asked for is still refused.
     */
    void onResult(boolean success, List<String> allowed, List<String> disAllowed);

    void onError(PermissionError error);
}
