/*
 * Contract for tracking disposables: register each one with add, dispose one with cancel, or
 * dispose all of them with cancelall.
 */
package com.lanrinex.zhimai.common.rx.subscriber;

import io.reactivex.disposables.Disposable;

/**
 * 用于管理RxJava的一些订阅状态
 */
public interface SubscriptionHelper<T> {

    public void add(Disposable subscribe);


    public void cancel(Disposable subscribe);

    public void cancelall();
}
