// Stand-in for the maker's resource library: receives an install's outcome, and the question
// whether to download on a metered network.
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public interface UpResourceCallback {
    void onResult(UpResourceResult<UpResourceInfo> result);

    void onPrompt(UpResourcePrompter.PromptAction action);
}
