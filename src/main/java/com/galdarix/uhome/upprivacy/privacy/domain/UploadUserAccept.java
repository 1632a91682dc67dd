/*
 * Sends a whole list of agreement records to the upload path as one JSON array. The reply's data
 * is parsed as plain Object, so Gson yields maps, lists, strings, numbers or booleans. As with the
 * other use case, each subscription re-sends the list, and failures from post arrive as onError.
 */
package com.galdarix.uhome.upprivacy.privacy.domain;

import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.reactivex.Observable;

/**
 * Uploads privacy agreement records. The request runs when the Observable is subscribed to.
 */
public class UploadUserAccept {
    private final PrivacyApi api;

    public UploadUserAccept(PrivacyApi api) {
        this.api = api;
    }

    public Observable<PrivacyResponse<Object>> executeUseCase(List<AgreePrivacyData> list) {
        return Observable.fromCallable(() -> api.post(PrivacyApi.PATH_UPLOAD_AGREE, list,
                new TypeToken<PrivacyResponse<Object>>() {
                }.getType()));
    }
}
