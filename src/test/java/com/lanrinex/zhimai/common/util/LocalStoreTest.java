/*
 * Round-trips the two stores behind the login state. ACache keeps a UserInfoBean, nested item
 * included, and plain strings by key until remove. SPUtil stores values by key, getParam returns
 * the type of the default passed in, and clear wipes every key.
 */
package com.lanrinex.zhimai.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrinex.zhimai.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login state lives in two stores: the cached user (ACache) and the flags (SPUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCacheKeepsStringsAndTheCachedUserUntilRemoved() {
        UserInfoBean user = new UserInfoBean();
        user.access_session = "s1";
        user.height = 170;
        user.wx = new UserInfoBean.ThirdItemBean();
        user.wx.union_id = "wx1";
        ACache.get(context).put("userInfoEntity", user);
        ACache.get(context).put("account", "13800000000");

        // The nested wx item is checked too, so it must survive the object round trip along with
        // the top-level fields.
        UserInfoBean read = (UserInfoBean) ACache.get(context).getAsObject("userInfoEntity");
        assertEquals("s1", read.access_session);
        assertEquals(Integer.valueOf(170), read.height);
        assertEquals("wx1", read.wx.union_id);
        assertEquals("13800000000", ACache.get(context).getAsString("account"));

        ACache.get(context).remove("userInfoEntity");
        assertNull(ACache.get(context).getAsObject("userInfoEntity"));
        // A key that was never written reads as null, not as an empty string.
        assertNull(ACache.get(context).getAsString("language"));
    }

    @Test
    public void spUtilReturnsTheTypeOfTheDefaultAndClearWipesIt() {
        SPUtil.setParam(context, "IS_LOGIN_2.0", true);
        SPUtil.setParam(context, "environment", 1);
        SPUtil.setParam(context, "LAST_UPLOAD_TIMEZONE", "Asia/Shanghai");

        assertEquals(true, (boolean) SPUtil.getParam(context, "IS_LOGIN_2.0", false));
        // The int default selects an int read; the cast unboxes the Object that getParam returns.
        assertEquals(1, (int) SPUtil.getParam(context, "environment", 0));
        assertEquals("Asia/Shanghai", SPUtil.getParam(context, "LAST_UPLOAD_TIMEZONE", ""));
        // An unset key returns the default passed in.
        assertEquals("", SPUtil.getParam(context, "never_set", ""));

        SPUtil.clear(context);
        assertFalse((boolean) SPUtil.getParam(context, "IS_LOGIN_2.0", false));
        // After clear the defaults come back: false and 0.
        assertEquals(0, (int) SPUtil.getParam(context, "environment", 0));
    }
}
