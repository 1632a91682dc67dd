package com.cydetec.common.vr.rtc.model.http;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

import rx.Observable;
import rx.Single;

public final class RxCallAdapters2 {

    /**
     * Reuses an Observable adapter so the same call yields a Single. toSingle errors if the stream
     * emits no item or more than one.
     */
    public static CallAdapter<Single<?>> toSingleAdapter(final CallAdapter<Observable<?>> callAdapter) {

        return new CallAdapter<Single<?>>() {

            @Override
            public <R> Single<?> adapt(Call<R> call) {
                Observable<?> adapt = callAdapter.adapt(call);
                return adapt.toSingle();
            }

            @Override
            public Type responseType() {
                // The response type is unchanged, so converters see the same body type.
                return callAdapter.responseType();
            }
        };
    }

}
