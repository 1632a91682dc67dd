// Stand-in for the UPlusKit library: common-storage set-up options.
package com.galdarix.uhome.uplus.kit.upluskit.upstorage;

public class UPlusKitStorageParam {
    private String storageName = "_UPLUS_APP_COMMON_STORAGE_";

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }
}
