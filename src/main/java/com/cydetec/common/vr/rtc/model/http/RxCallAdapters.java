/*
 * Retrofit asks get() about each service method. Completable goes to CompletableAdapterFactory;
 * Observable<T> gets an ObservableAdapter, and Single<T> gets the same adapter wrapped by
 * toSingleAdapter. The adapter's Observable clones the Call on every subscription and executes it
 * synchronously. It then passes the Response to the optional observer and emits either the whole
 * Response or, through ResponseBodyOperator, its body. Nothing here switches threads, so callers
 * choose the scheduler.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

/**
 * Call adapters for RxJava 1 service methods: Observable and Single of a body (non-2xx becomes an
 * HttpException) or of a Response, and Completable. Each subscription runs the call once, on the
 * subscribing thread.
 */
public final class RxCallAdapters extends CallAdapter.Factory {

    /**
     * Sees every response before it is turned into items.
     */
    public interface ResponseObserver {
        void onResponse(Response response);
    }

    /**
     * May be null when built through create(); ObservableAdapter checks for null before calling
     * it.
     */
    private final ResponseObserver observer;

    private RxCallAdapters(ResponseObserver observer) {
        this.observer = observer;
    }

    public static RxCallAdapters create() {
        return new RxCallAdapters(null);
    }

    public static RxCallAdapters create(ResponseObserver observer) {
        return new RxCallAdapters(observer);
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        // Completable is matched first because it has no type parameter to read.
        if (rawType == Completable.class) {
            return CompletableAdapterFactory.createAdapter(observer);
        }
        boolean isSingle = rawType == Single.class;
        // Any other return type yields null, so Retrofit tries its next factory.
        if (rawType != Observable.class && !isSingle) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        // For Observable<User> this is User; for Observable<Response<User>> it is Response<User>
        // until it is unwrapped below.
        Type itemType = getParameterUpperBound(0, (ParameterizedType) returnType);
        boolean wrapResponse = false;
        if (getRawType(itemType) == Response.class) {
            if (!(itemType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized");
            }
            // The converter must parse the inner type, so Response<User> becomes User while
            // wrapResponse records that the whole Response is emitted.
            itemType = getParameterUpperBound(0, (ParameterizedType) itemType);
            wrapResponse = true;
        }
        CallAdapter<Observable<?>> adapter = new ObservableAdapter(itemType, wrapResponse, observer);
        return isSingle ? toSingleAdapter(adapter) : adapter;
    }

    /**
     * Holds the item type the converter parses and whether to emit whole Responses; adapt builds a
     * cold Observable for each Call.
     */
    private static final class ObservableAdapter implements CallAdapter<Observable<?>> {
        private final Type responseType;
        private final boolean wrapResponse;
        private final ResponseObserver observer;

        ObservableAdapter(Type responseType, boolean wrapResponse, ResponseObserver observer) {
            this.responseType = responseType;
            this.wrapResponse = wrapResponse;
            this.observer = observer;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public <R> Observable<?> adapt(final Call<R> call) {
            Observable<Response<R>> responses = Observable.create(new Observable.OnSubscribe<Response<R>>() {
                @Override
                public void call(Subscriber<? super Response<R>> subscriber) {
                    // Cloned because a Retrofit Call can execute only once; the clone lets every
                    // subscriber, or a resubscription, make its own request.
                    final Call<R> running = call.clone();
                    // Unsubscribing cancels the in-flight call, which makes execute() throw into
                    // the catch below, where nothing is delivered to the departed subscriber.
                    subscriber.add(Subscriptions.create(running::cancel));
                    try {
                        // Blocks the subscribing thread until the response arrives or the call
                        // fails.
                        Response<R> response = running.execute();
                        if (observer != null) {
                            // The observer sees the response even when the subscriber has already
                            // unsubscribed.
                            observer.onResponse(response);
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    } catch (Throwable t) {
                        // Errors RxJava treats as fatal, such as VirtualMachineError, are rethrown
                        // instead of being delivered through onError.
                        Exceptions.throwIfFatal(t);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                    }
                }
            });
            if (wrapResponse) {
                // Methods declared with Response<T> get every response, including non-2xx ones, as
                // items.
                return responses;
            }
            // Otherwise each Response passes through the shared operator, which emits its body
            // downstream.
            return responses.lift(ResponseBodyOperator.<R>getInstance());
        }
    }

    /**
     * Reuses an Observable adapter so the same call yields a Single. toSingle errors if the stream
     * emits no item or more than one.
     */
    public static CallAdapter<Single<?>> toSingleAdapter(final CallAdapter<Observable<?>> callAdapter) {

        return new CallAdapter<Single<?>>() {

            @Override
            public <R> Single<?> adapt(Call<R> call) {
                // The Observable emits at most one item per subscription, which matches what
                // toSingle requires.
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
