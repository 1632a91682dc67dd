// Stand-in for the maker's resource library: a question put to the user before a download on a
// metered network; the install waits until allow or deny is called.
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public final class UpResourcePrompter {
    private UpResourcePrompter() {
    }

    public interface PromptAction {
        UpResourceInfo getInfo();

        /** Go on downloading. */
        void allow();

        /** Give the install up; it ends as cancelled. */
        void deny();
    }
}
