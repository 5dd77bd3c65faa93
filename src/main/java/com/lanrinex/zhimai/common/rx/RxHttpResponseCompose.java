/*
 * Builds RxJava transformers for network calls. All of them subscribe on the io scheduler and
 * deliver on the main thread. All but composeOriginal turn a failed reply into an ApiException
 * inside map, which reaches the subscriber's onError. compose also unwraps data from plain
 * BaseBean replies, while composeE passes the checked bean through unchanged.
 */
package com.lanrinex.zhimai.common.rx;

import android.text.TextUtils;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.common.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 接口返回统一处理：线程切换、状态码检查、数据解包。
 * <p>
 * compose() returns a raw transformer on purpose: it is applied to Observable&lt;BaseBean&lt;X&gt;&gt;,
 * to raw Observable&lt;BaseBean&gt; and to beans that extend BaseBean, and the callers subscribe with
 * the type they expect.
 */
public class RxHttpResponseCompose {

    /**
     * A failed reply without a status_code gets this code, so StatusCodeHandler never switches on
     * null; negative codes are silent there.
     */
    public static final String CODE_NO_STATUS = "-1";

    /**
     * 请求在io线程，结果回到主线程。失败时发出ApiException(status_code, msg)；成功时发出data，
     * 或在Bean自身带字段（BaseBean子类）或没有data时发出Bean本身。
     */
    @SuppressWarnings("rawtypes")
    public static <T> ObservableTransformer compose() {
        return compose(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * 同compose()，线程由调用方指定。
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> ObservableTransformer compose(final Scheduler subscribeOn, final Scheduler observeOn) {
        return new ObservableTransformer<BaseBean, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<BaseBean> upstream) {
                // map runs on the io thread because subscribeOn applies to the whole upstream
                // chain; a throw from check ends the stream with onError and nothing is emitted.
                return upstream.map(new Function<BaseBean, Object>() {
                    @Override
                    public Object apply(BaseBean bean) {
                        check(bean);
                        // A subclass carries its payload as its own fields (LoginBean,
                        // FirmwareBean...), and RxJava cannot emit a null data.
                        if (bean.getClass() != BaseBean.class || bean.data == null) {
                            return bean;
                        }
                        return bean.data;
                    }
                }).subscribeOn(subscribeOn).observeOn(observeOn);
            }
        };
    }

    /**
     * 检查状态码，成功时发出整个Bean。
     */
    public static <T extends BaseBean> ObservableTransformer<T, T> composeE() {
        // Keeps the bean's own type, so callers read status fields and payload from the same
        // object.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.map(new Function<T, T>() {
                    @Override
                    public T apply(T bean) {
                        check(bean);
                        return bean;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 只切换线程，不检查状态码：调用方自己处理status_code。
     */
    public static <T> ObservableTransformer<T, T> composeOriginal() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // There is no map step, so a failed reply is emitted like a success and onError
                // comes only from upstream.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static void check(BaseBean bean) {
        if (!bean.success()) {
            // Example: a failed reply with an empty or null status_code raises ApiException("-1",
            // msg); any other code is passed on as is.
            throw new ApiException(TextUtils.isEmpty(bean.status_code) ? CODE_NO_STATUS : bean.status_code, bean.msg);
        }
    }
}
