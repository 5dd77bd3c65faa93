/*
 * Checks that StatusCodeHandler.dealApiException ends the local login for each listed code and
 * keeps it for other codes. logIn writes all three parts of the login state, the cached user, the
 * IS_LOGIN_2.0 flag and App.isLogin, and loggedIn requires all three, so a handler that clears
 * only one part still fails.
 */
package com.lanrinex.zhimai.common.exception;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Needs App as the application (StatusCodeHandler writes through App.instance).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusCodeHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void logIn() {
        UserInfoBean user = new UserInfoBean();
        user.access_session = "s1";
        ACache.get(context).put("userInfoEntity", user);
        SPUtil.setParam(context, "IS_LOGIN_2.0", true);
        App.isLogin = true;
    }

    private boolean loggedIn() {
        return App.isLogin && ACache.get(context).getAsObject("userInfoEntity") != null
                && (boolean) SPUtil.getParam(context, "IS_LOGIN_2.0", false);
    }

    @Test
    public void sessionExpiryCodesEndTheLocalSession() {
        // Logging in again before each code makes each round start from a full session, so each
        // code is checked on its own.
        for (String code : new String[]{"100002", "200125", "100121"}) {
            logIn();
            StatusCodeHandler.dealApiException(context, new ApiException(code, "session expired"));
            assertFalse(code, App.isLogin);
            assertNull(code, ACache.get(context).getAsObject("userInfoEntity"));
            // With true as the default this passes only if false was actually stored; a removed
            // key would read true and fail.
            assertFalse(code, (boolean) SPUtil.getParam(context, "IS_LOGIN_2.0", true));
        }
    }

    @Test
    public void otherCodesKeepTheSession() {
        logIn();
        StatusCodeHandler.dealApiException(context, new ApiException("300014", ""));
        StatusCodeHandler.dealApiException(context, new ApiException("-7", "refused"));
        assertTrue(loggedIn());
    }
}
