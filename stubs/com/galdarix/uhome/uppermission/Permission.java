// Stand-in for the uppermission library: the permission groups it asks for, each with its Android permission names.
package com.galdarix.uhome.uppermission;

import android.Manifest;

public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    CAMERA(Manifest.permission.CAMERA),
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    MICROPHONE(Manifest.permission.RECORD_AUDIO),
    PHONE(Manifest.permission.READ_PHONE_STATE);

    private final String[] permissionStr;

    Permission(String... permissionStr) {
        this.permissionStr = permissionStr;
    }

    public String[] getPermissionStr() {
        return permissionStr.clone();
    }
}
