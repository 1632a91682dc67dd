// Stand-in for the UPlusKit library: VDN set-up options.
package com.galdarix.uhome.uplus.kit.upluskit.upvdn;

public class UPlusKitUpVdnParam {
    private boolean removeDefaultLauncher;

    public boolean isRemoveDefaultLauncher() {
        return removeDefaultLauncher;
    }

    public void setRemoveDefaultLauncher(boolean removeDefaultLauncher) {
        this.removeDefaultLauncher = removeDefaultLauncher;
    }
}
