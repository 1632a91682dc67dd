// Stand-in for the uppermission library: one permission request, split into what is granted, refused, inside its 48-hour quiet period, and refused for good.
package com.galdarix.uhome.uppermission.request;

import android.app.Activity;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequest {
    private final Set<String> requestSet = new LinkedHashSet<>();
    private final List<String> allowed = new ArrayList<>();
    private final List<String> disAllowed = new ArrayList<>();
    private final List<String> noAskList = new ArrayList<>();
    private final List<String> noNeedRequestList = new ArrayList<>();
    private final List<Permission> disAllowGroup = new ArrayList<>();

    /**
     * Refused permissions refused again within the last 48 hours are not asked for (noNeedRequest).
     * The others stay in disAllowed; those refused before and without a rationale to show go to
     * noAskList, because the system will not prompt for them again.
     */
    public PermissionRequest(Activity activity, List<Permission> permissions) {
        for (Permission permission : permissions) {
            Collections.addAll(requestSet, permission.getPermissionStr());
        }
        List<String> refused = new ArrayList<>();
        PermissionUtil.splitPermission(activity, requestSet, allowed, refused);
        Limit48hManager limit = Limit48hManager.getInstance();
        for (String p : refused) {
            if (limit.isInLimit(p)) {
                noNeedRequestList.add(p);
                continue;
            }
            disAllowed.add(p);
            if (limit.getLimitTime(p) > 0 && !activity.shouldShowRequestPermissionRationale(p)) {
                noAskList.add(p);
            }
        }
        for (Permission permission : permissions) {
            for (String p : permission.getPermissionStr()) {
                if (disAllowed.contains(p)) {
                    disAllowGroup.add(permission);
                    break;
                }
            }
        }
    }

    public Set<String> getRequestSet() {
        return requestSet;
    }

    public List<String> getAllowed() {
        return allowed;
    }

    public List<String> getDisAllowed() {
        return disAllowed;
    }

    public List<String> getNoAskList() {
        return noAskList;
    }

    public List<String> getNoNeedRequestList() {
        return noNeedRequestList;
    }

    public List<Permission> getDisAllowGroup() {
        return disAllowGroup;
    }
}
