/*
 * Wraps the newest-policy query in a cold Observable. Nothing is sent until subscription, and each
 * new subscription posts the request again. The anonymous TypeToken subclass keeps the full
 * generic type, so Gson builds NewestPrivacyData inside the envelope and does not fall back to
 * plain maps.
 */
package com.galdarix.uhome.upprivacy.privacy.domain;

import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * Asks the privacy server whether a newer policy must be shown; data is null when none is.
 */
public class GetNewestPrivacy {
    private final PrivacyApi api;

    public GetNewestPrivacy(PrivacyApi api) {
        this.api = api;
    }

    public Observable<PrivacyResponse<NewestPrivacyData>> executeUseCase(GetNewestPrivacyRequest request) {
        return Observable.fromCallable(() -> api.post(PrivacyApi.PATH_NEWEST_PRIVACY, request,
                new TypeToken<PrivacyResponse<NewestPrivacyData>>() {
                }.getType()));
    }
}
