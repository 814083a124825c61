/*
 * Runs a request callback and, when it returns the error code, tries again once per second up to
 * 30 more times before reporting failure through the same callback. Each attempt calls
 * onStartRequest and keeps its result in the inherited requestId. The first attempt that does not
 * return the error code ends the chain with onRetrySuccess. isRetry is set when a run starts, and
 * if it is cleared, the next failure stops retrying at once.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryTask extends BaseTask {
    private final String TAG = "RetryTask";
    /**
     * Milliseconds between attempts.
     */
    private final int RETRY_INTERVAL = 1000;
    /**
     * Counts retries after the first attempt, so onStartRequest runs at most 31 times.
     */
    private final int RETRY_COUNT = 30;
    private final String RETRY_FAIL = "retry_fail";

    private boolean isRetry;

    public RetryTask() {
    }

    public void startRequestWithRetry(IRetryCallback callback) {
        // A one-element array so the anonymous classes can increment it. It is local to each call,
        // so each start gets its own 30 retries.
        final int[] retryCount = {0};
        isRetry = true;

        // The chain is subscribed on the Android main thread and observed there, so onRetryFail
        // and onRetrySuccess run on that thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Each resubscription made by retryWhen runs this again, overwriting requestId
                // with the latest attempt's result.
                requestId = callback.onStartRequest();
                if (requestId == ErrorEnum.ERR.intValue()) {
                    //请求失败
                    emitter.onError(new Throwable());
                    return;
                }
                emitter.onComplete();
            }

        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        if (!isRetry){
                            // An error from the handler stream ends retrying and reaches onError
                            // below.
                            return Observable.error(new Throwable(RETRY_FAIL));
                        }

                        ZJLog.e(TAG, "link not ready retry:" + retryCount[0]);
                        retryCount[0]++;
                        if (retryCount[0] <= RETRY_COUNT) {
                            // The timer's emission makes retryWhen resubscribe. For example, the
                            // first failure sets the count to 1 and retries one second later.
                            return Observable.timer(RETRY_INTERVAL, TimeUnit.MILLISECONDS);
                        } else {
                            return Observable.error(new Throwable(RETRY_FAIL));
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the count passes 30 or isRetry is false. The throwable is
                        // then the retry_fail one, not the error raised by the attempt.
                        ZJLog.e(TAG, "request error:" + e.toString());
                        if (null != callback) {
                            callback.onRetryFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs once, after the first attempt whose result differs from the error
                        // code.
                        if (null != callback) {
                            callback.onRetrySuccess();
                        }
                    }
                });
    }
}
