/*
 * Plugs into Retrofit as a call adapter factory. get() accepts only methods declared to return
 * HttpCall<T> and reads T plus any @Retry count from the method. It then returns an adapter that
 * wraps each Retrofit Call in an HttpCallImpl carrying the factory's executor, retry limit and
 * interceptor. The factory itself is immutable once created.
 */
package com.cydetec.common.vr.rtc.model.http;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter for service methods returning HttpCall: callbacks run through a CallbackExecutor
 * (the main thread by default), and a method's @Retry count sets how often a failed call is sent
 * again.
 */
public final class CallbackAdapters extends CallAdapter.Factory {

    public interface CallbackExecutor {
        void execute(Runnable runnable);
    }

    /**
     * Sees every response before the HttpCallback does.
     */
    public interface ResponseInterceptor {
        void intercept(Response response);
    }

    private final CallbackExecutor executor;
    private final ResponseInterceptor interceptor;

    private CallbackAdapters(CallbackExecutor executor, ResponseInterceptor interceptor) {
        this.executor = executor;
        this.interceptor = interceptor;
    }

    public static CallbackAdapters create() {
        final Handler main = new Handler(Looper.getMainLooper());
        // Handler.post on the main looper queues each callback on the main thread; no interceptor
        // is set, so HttpCallImpl receives null for it.
        return new CallbackAdapters(main::post, null);
    }

    public static CallbackAdapters create(CallbackExecutor executor, ResponseInterceptor interceptor) {
        return new CallbackAdapters(executor, interceptor);
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it moves on to
        // the next registered factory.
        if (getRawType(returnType) != HttpCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("HttpCall must be parameterized");
        }
        // For HttpCall<? extends Foo> this resolves to Foo, the type the converter parses the body
        // into.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        int retries = 0;
        // With no @Retry on the method the count stays 0.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                retries = ((Retry) annotation).count();
            }
        }
        // Copied into a final local because the anonymous adapter below captures it.
        final int maxRetries = retries;
        return new CallAdapter<HttpCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> HttpCall<?> adapt(Call<R> call) {
                return new HttpCallImpl<>(call, executor, maxRetries, interceptor);
            }
        };
    }
}
