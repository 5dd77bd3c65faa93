/*
 * An Observer whose only behaviour is error routing. onError logs the throwable, then sends an
 * ApiException to the status-code handler and anything else to the generic exception handler,
 * using the stored context. The other callbacks do nothing, so subclasses override them.
 */
package com.lanrinex.zhimai.common.rx.subscriber;

import android.content.Context;
import android.util.Log;

import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;

import io.reactivex.disposables.Disposable;

public abstract class ErrorHandleSubscriber<T> extends DefaultSubscriber<T> {

    /**
     * Passed to StatusCodeHandler; when it is an Activity, session-ending codes can show the
     * logout dialog.
     */
    protected Context mContext;

    public ErrorHandleSubscriber(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        Log.w("ErrorHandleSubscriber", e.toString());
        if (e instanceof ApiException)
            StatusCodeHandler.dealApiException(mContext, (ApiException) e);
        else
            StatusCodeHandler.dealException(mContext, e);
    }

    @Override
    public void onNext(T t) {

    }
}
