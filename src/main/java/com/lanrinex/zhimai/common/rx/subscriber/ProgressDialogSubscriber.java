/*
 * Adds a progress dialog to the error-routing subscriber: it is shown on subscribe and dismissed
 * on the first item, completion or error. Showing the dialog also registers this subscriber on the
 * default EventBus, so a posted SocketException is handled like an error. Completion, errors and
 * that event unregister it. Cancelling the dialog disposes the subscription. A subclass that
 * overrides isShowDialog to return false skips both the dialog and the EventBus registration.
 */
package com.lanrinex.zhimai.common.rx.subscriber;

import android.content.Context;

import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;
import com.lanrinex.zhimai.common.util.ProgressDialogHandler;
import com.lanrinex.zhimai.ui.view.BaseView;

import io.reactivex.disposables.Disposable;

import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ProgressDialogSubscriber<T> extends ErrorHandleSubscriber<T> implements ProgressDialogHandler.OnProgressCancelListener {
    /**
     * Shadows the parent's mContext with the same value; this class reads its own copy.
     */
    private Context mContext;
    private BaseView mBaseView;
    private ProgressDialogHandler mProgressDialogHandler;
    private Disposable mDisposable;

    public ProgressDialogSubscriber(Context context) {
        this(context, null, "");
    }

    public ProgressDialogSubscriber(Context context, BaseView baseView) {
        this(context, baseView, null);
    }

    public ProgressDialogSubscriber(Context context, BaseView baseView, String msg) {
        super(context);
        mContext = context;
        mBaseView = baseView;
        // This subscriber is passed as the handler's cancel listener, whose callback is
        // onCancelProgress.
        mProgressDialogHandler = new ProgressDialogHandler(mContext, false, this);
    }

    @Override
    public void onSubscribe(Disposable t) {
        // Kept so that onCancelProgress can dispose the upstream.
        mDisposable = t;
        if (isShowDialog()) {
            mProgressDialogHandler.showProgressDialog();
            // The isRegistered check avoids the EventBusException that EventBus throws when the
            // same object is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onNext(T data) {
        if (isShowDialog()) {
            // Dismisses on the first item rather than waiting for onComplete, so a single-item
            // request hides the dialog as soon as its data arrives.
            mProgressDialogHandler.sendEmptyMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG);
        }
    }

    @Override
    public void onComplete() {
        if (isShowDialog()) {
            mProgressDialogHandler.sendEmptyMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void onCancelProgress() {
        mDisposable.dispose();
    }

    @Override
    public void onError(Throwable e) {
        // Does not call super.onError; dealException repeats the parent's routing and also informs
        // the BaseView.
        dealException(e);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void dealException(Throwable e) {
        if (isShowDialog()) {
            mProgressDialogHandler.sendEmptyMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG);
        }
        if (e instanceof ApiException)
            StatusCodeHandler.dealApiException(mContext, (ApiException) e);
        else
            StatusCodeHandler.dealException(mContext, e);
        // The optional BaseView, which is null when built with the one-argument constructor, also
        // receives the error message.
        if (mBaseView != null)
            mBaseView.showError(e.getMessage());
    }


    /**
     * Delivered on the main thread, and only while registered: between an onSubscribe that shows
     * the dialog and the first terminal event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketException(SocketException e) {
        dealException(e);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Always true here; a subclass overrides it to turn off both the dialog and the EventBus
     * registration.
     */
    public boolean isShowDialog() {
        return true;
    }
}
