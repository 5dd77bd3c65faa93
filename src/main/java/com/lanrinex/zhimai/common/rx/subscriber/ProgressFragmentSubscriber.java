/*
 * Drives a LoadingView through one request. Loading is shown on subscribe and dismissed on
 * completion. On error the parent's routing runs, then the loading view is dismissed, the message
 * is toasted and shown as the view's error.
 */
package com.lanrinex.zhimai.common.rx.subscriber;

import android.content.Context;
import android.util.Log;

import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.ui.view.LoadingView;

import io.reactivex.disposables.Disposable;

public class ProgressFragmentSubscriber<T> extends ErrorHandleSubscriber<T> {
    private LoadingView mLoadingView;


    public ProgressFragmentSubscriber(Context context, LoadingView loadingView) {
        super(context);
        mLoadingView = loadingView;
    }

    @Override
    public void onSubscribe(Disposable t) {
        // onNext is not overridden, so items are ignored here and loading stays visible until
        // completion or error.
        mLoadingView.showLoading();
    }
    @Override
    public void onComplete() {
        mLoadingView.dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        mLoadingView.dismissLoading();
        if (e instanceof ApiException)
            ToastUtil.show(e.getMessage());
        else {
            ToastUtil.show(e.getMessage());
            Log.e("ErrorHandleSubscriber", e.toString());
        }
        mLoadingView.showError(e.getMessage());
    }
}
