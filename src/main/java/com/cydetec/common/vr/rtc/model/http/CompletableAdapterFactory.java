/*
 * Lets Retrofit service methods return an RxJava Completable that runs the request synchronously
 * on the subscribing thread and ends according to the HTTP status. createAdapter wraps an optional
 * ResponseObserver in a CallAdapter. Its adapt method builds the Completable around
 * CompletableOnSubscribe. Each subscription clones the original call, so the same Completable can
 * be subscribed more than once.
 */
package com.cydetec.common.vr.rtc.model.http;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

final class CompletableAdapterFactory  {
    static CallAdapter<Completable> createAdapter(RxCallAdapters.ResponseObserver callback) {
        return new CompletableCallAdapter(callback);
    }

    private static class CompletableCallAdapter implements CallAdapter<Completable> {
        private RxCallAdapters.ResponseObserver callback;
        CompletableCallAdapter(RxCallAdapters.ResponseObserver callback) {
            this.callback = callback;
        }

        public Type responseType() {
            // Void as the response type means no body is converted into an object.
            return Void.class;
        }

        public Completable adapt(Call call) {
            return Completable.create(new CompletableOnSubscribe(call, callback));
        }
    }

    private static final class CompletableOnSubscribe implements Completable.OnSubscribe {
        private final Call originalCall;
        private RxCallAdapters.ResponseObserver callback;
        CompletableOnSubscribe(Call originalCall, RxCallAdapters.ResponseObserver callback) {
            this.originalCall = originalCall;
            this.callback = callback;
        }

        public void call(final CompletableSubscriber subscriber) {
            Call call = this.originalCall.clone();
            // Unsubscribing cancels the running clone, and the isUnsubscribed checks below keep
            // terminal events from being sent after that.
            Subscription subscription = Subscriptions.create(() -> call.cancel());
            subscriber.onSubscribe(subscription);

            try {
                Response response = call.execute();
                if(callback != null) {
                    // The observer sees every response, successful or not, before the subscriber
                    // does; an exception it throws lands in the catch and becomes onError.
                    callback.onResponse(response);
                }
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        // A non-2xx status becomes an HttpException carrying the response, so a
                        // 404 reaches onError with the message "HTTP 404 ...".
                        subscriber.onError(new HttpException(response));
                    }
                }
            } catch (Throwable e) {
                if (!subscription.isUnsubscribed()) {
                    subscriber.onError(e);
                }
            }
        }
    }
}
