/*
 * An empty abstract Observer that the error-handling subscribers extend.
 */
package com.lanrinex.zhimai.common.rx.subscriber;

import io.reactivex.Observer;

public abstract class DefaultSubscriber<T> implements Observer<T> {
}
