/*
 * RxJava operator that unwraps Retrofit responses. A single shared instance wraps each downstream
 * subscriber in a BodySubscriber, which forwards the body of a successful response and turns any
 * other response into an HttpException. After an error or completion, the wrapper passes on no
 * further terminal event.
 */
package com.cydetec.common.vr.rtc.model.http;

import retrofit2.Response;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;

final class ResponseBodyOperator<T> implements Observable.Operator<T, Response<T>> {
    private static final ResponseBodyOperator<Object> INSTANCE = new ResponseBodyOperator<>();

    static <R> ResponseBodyOperator<R> getInstance() {
        // One instance serves every element type because the operator keeps no state; the cast
        // only changes the generic type.
        return (ResponseBodyOperator<R>) INSTANCE;
    }

    // 将Response类型转换为实际返回类型,并沿着Subscriber继续传递.
    @Override
    public Subscriber<? super Response<T>> call(Subscriber<? super T> downstream) {
        BodySubscriber<T> subscriber = new BodySubscriber<>(downstream);
        // Adding the wrapper to the downstream subscription means unsubscribing downstream also
        // unsubscribes the upstream side.
        downstream.add(subscriber);
        return subscriber;
    }

    private static final class BodySubscriber<T> extends Subscriber<retrofit2.Response<T>> {
        private boolean completed;
        // 实际的订阅者.
        private Subscriber<? super T> downstream;

        BodySubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(Response<T> response) {
            if (downstream.isUnsubscribed() || isUnsubscribed()) {
                return;
            }

            Integer code = response.code();
            // A 204 or 205 carries no content, so it is handled like a failure; completed is set
            // so that the upstream onCompleted which follows is swallowed.
            if (!response.isSuccessful() || code == 204 || code == 205) {
                completed = true;
                downstream.onError(new HttpException(response));
            } else {
                downstream.onNext(response.body());
            }
        }

        @Override
        public void onCompleted() {
            if (completed) {
                return;
            }
            completed = true;
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable throwable) {
            if (completed) {
                return;
            }
            completed = true;
            downstream.onError(throwable);
        }

        @Override
        public void setProducer(Producer producer) {
            downstream.setProducer(producer);
        }
    }
}
