/*
 * Parses JSON replies with Gson into the bean types requests use, wraps each in Observable.just,
 * passes it through RxHttpResponseCompose.compose or composeE and reads the outcome from a
 * TestObserver. Before each test the io and main-thread schedulers become trampoline, so the whole
 * chain runs on the test thread before test() returns. After each test both plugins are reset so
 * other classes get the normal schedulers.
 */
package com.lanrinex.zhimai.common.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.WeightBean;
import com.lanrinex.zhimai.common.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;

/**
 * Server replies parsed the way Retrofit's Gson converter parses them, then passed through the
 * transformers that every request uses.
 */
@RunWith(RobolectricTestRunner.class)
public class RxHttpResponseComposeTest {

    @Before
    public void runOnTheTestThread() {
        // Without these handlers, work moved to io or the main thread might not be done when
        // values() or errors() is read.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The cast is unchecked because Gson returns T from a runtime Type; the caller's Type decides
     * what T really is.
     */
    @SuppressWarnings("unchecked")
    private static <T> TestObserver<Object> compose(String json, Type type) {
        Observable<T> reply = Observable.just(new Gson().<T>fromJson(json, type));
        // The observer is typed Object because compose may emit the data inside a wrapper or the
        // whole bean, depending on the reply type.
        return reply.compose(RxHttpResponseCompose.compose()).test();
    }

    @Test
    public void successEmitsTheDataOfAWrapperAndTheBeanOfAFlatReply() {
        Type userReply = new TypeToken<BaseBean<UserInfoBean>>() {}.getType();
        // Wrapper with status and data: the emitted value is the UserInfoBean from data, not the
        // BaseBean around it.
        TestObserver<Object> user = compose("{\"status_code\":\"000000\",\"data\":{\"uid\":\"u1\",\"height\":170}}", userReply);
        user.assertComplete();
        UserInfoBean info = (UserInfoBean) user.values().get(0);
        assertEquals("u1", info.uid);
        assertEquals(Integer.valueOf(170), info.height);

        // A bean that extends BaseBean carries its fields beside the status: it comes whole.
        TestObserver<Object> login = compose("{\"status_code\":\"000000\",\"access_session\":\"s1\"}", LoginBean.class);
        assertEquals("s1", ((LoginBean) login.values().get(0)).getAccess_session());

        // A bare BaseBean without data (modify, bind, addWeight...) comes whole too.
        TestObserver<Object> ack = compose("{\"status_code\":\"000000\"}", BaseBean.class);
        assertTrue(ack.values().get(0) instanceof BaseBean);
    }

    @Test
    public void aServerErrorCodeBecomesApiException() {
        TestObserver<Object> expired = compose("{\"status_code\":\"100002\",\"msg\":\"session expired\",\"data\":{}}",
                new TypeToken<BaseBean<UserInfoBean>>() {}.getType());
        // An error code emits no value at all; the stream ends with the error instead.
        expired.assertNoValues();
        ApiException e = (ApiException) expired.errors().get(0);
        assertEquals("100002", e.status_code);
        assertEquals("session expired", e.msg);

        // success=false without a code still gets a code that StatusCodeHandler can switch on.
        TestObserver<Object> noCode = compose("{\"success\":false,\"msg\":\"no\"}", BaseBean.class);
        // A reply with no status_code gets CODE_NO_STATUS as its code.
        assertEquals(RxHttpResponseCompose.CODE_NO_STATUS, ((ApiException) noCode.errors().get(0)).status_code);
    }

    @Test
    public void composeEPassesTheWholeBeanOrItsErrorCode() {
        WeightBean weights = new Gson().fromJson("{\"status_code\":\"000000\",\"weight\":[{\"weight_id\":3,\"weight\":\"1543\"}]}", WeightBean.class);
        TestObserver<WeightBean> ok = Observable.just(weights).compose(RxHttpResponseCompose.<WeightBean>composeE()).test();
        // assertSame: composeE passes the very object through, not a copy and not its data.
        assertSame(weights, ok.values().get(0));
        // weight_id is read as a Long.
        assertEquals(Long.valueOf(3), ok.values().get(0).weight.get(0).weight_id);

        BaseBean refused = new Gson().fromJson("{\"status_code\":\"-7\",\"msg\":\"already asked\"}", BaseBean.class);
        TestObserver<BaseBean> error = Observable.just(refused).compose(RxHttpResponseCompose.<BaseBean>composeE()).test();
        assertEquals("-7", ((ApiException) error.errors().get(0)).status_code);
    }
}
