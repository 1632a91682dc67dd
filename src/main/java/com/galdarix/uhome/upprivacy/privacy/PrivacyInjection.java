/*
 * Builds the two privacy use cases on one PrivacyApi shared by the whole process, so both reuse
 * its single OkHttpClient and Gson. Each provide call returns a new use-case object.
 */
package com.galdarix.uhome.upprivacy.privacy;

import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.upprivacy.privacy.domain.GetNewestPrivacy;
import com.galdarix.uhome.upprivacy.privacy.domain.UploadUserAccept;

/**
 * Provides the privacy server use cases.
 */
public final class PrivacyInjection {
    private static final PrivacyApi API = new PrivacyApi();

    private PrivacyInjection() {
    }

    public static UploadUserAccept provideUploadUserAccept() {
        return new UploadUserAccept(API);
    }

    public static GetNewestPrivacy provideGetNewestPrivacy() {
        return new GetNewestPrivacy(API);
    }
}
