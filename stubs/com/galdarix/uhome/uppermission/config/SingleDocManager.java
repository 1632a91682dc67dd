// Stand-in for the uppermission library: the title and explanation shown for each permission group; the app may replace them.
package com.galdarix.uhome.uppermission.config;

import com.galdarix.uhome.uppermission.Permission;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps a title and text for each permission group, prefilled for all five; setDoc replaces a
 * group's pair, and all access is under one lock.
 */
public final class SingleDocManager {
    private static final SingleDocManager INSTANCE = new SingleDocManager();

    private final Map<Permission, String[]> docs = new EnumMap<>(Permission.class);

    private SingleDocManager() {
        docs.put(Permission.LOCATION, new String[]{"位置权限使用说明", "用于获取您的位置，为您推荐附近的门店与服务"});
        docs.put(Permission.CAMERA, new String[]{"相机权限使用说明", "用于拍照、扫码"});
        docs.put(Permission.STORAGE, new String[]{"存储权限使用说明", "用于保存和选择图片、文件"});
        docs.put(Permission.MICROPHONE, new String[]{"麦克风权限使用说明", "用于语音输入与通话"});
        docs.put(Permission.PHONE, new String[]{"电话权限使用说明", "用于识别设备，保障账号安全"});
    }

    public static SingleDocManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setDoc(Permission permission, String title, String content) {
        docs.put(permission, new String[]{title, content});
    }

    public synchronized String getPermissionTitle(Permission permission) {
        String[] doc = docs.get(permission);
        return doc == null ? "" : doc[0];
    }

    public synchronized String getPermissionContent(Permission permission) {
        String[] doc = docs.get(permission);
        return doc == null ? "" : doc[1];
    }
}
