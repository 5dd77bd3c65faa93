package com.lanrinex.zhimai.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.push.PushManager;
import com.lanrinex.zhimai.standin.server.StandInServer;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;
import com.lanrinex.zhimai.ui.widget.LoginEditText;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;
import com.lanrinex.zhimai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, run from the login screen through the app's screens and presenters against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {

    @Before
    public void loggedOut() {
        // Open screens, the login flag, tracked dialogs and the push token are all static, so each
        // test starts logged out with none of them left over.
        AppManager.getAppManager().finishAllActivity();
        App.isLogin = false;
        DialogTipUtil.sDialogs.clear();
        PushManager.getInstance().setDeviceToken(null);
    }

    @Test
    public void passwordLoginFromHomeCachesTheUserAndHomeRefreshesIt() {
        TestUsers.register(sServer, "13900000101", "alpha12345");
        // The "agreement" entry is cached before home is built, so home starts with it present.
        ACache.get(RuntimeEnvironment.getApplication()).put("agreement", true);
        MainActivityB home = Robolectric.buildActivity(MainActivityB.class).setup().get();
        // While logged out, tapping tv_scan starts the login screen, which is then opened from the
        // captured intent.
        home.findViewById(R.id.tv_scan).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        type(login, R.id.et_user_name, "13900000101");
        login.findViewById(R.id.btn_login).performClick();
        // Only the user name is filled, so this first tap must stop at the empty-password toast.
        assertEquals(login.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_pwd, "alpha12345");
        PushManager.getInstance().setDeviceToken("acct-device-101");
        // Without this wait the second tap on btn_login would come too soon after the first and be
        // dropped.
        pause(1);
        login.findViewById(R.id.btn_login).performClick();
        TestUsers.await(login::isFinishing);
        assertTrue(App.isLogin);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("13900000101", ACache.get(login).getAsString("account"));
        // Home's cached user info is filled in asynchronously, so the test waits for the phone
        // number instead of asserting at once.
        TestUsers.await(() -> "13900000101".equals(
                ((UserInfoBean) ACache.get(home).getAsObject("userInfoEntity")).mobile_phone));
        assertNotNull(((UserInfoBean) ACache.get(home).getAsObject("userInfoEntity")).uid);
        TestUsers.await(() -> sServer.deviceTokens("13900000101").contains("acct-device-101"));
    }

    @Test
    public void codeLoginOfANewMailboxLeadsToSettingAPasswordThenHome() {
        // The "launcher" extra marks a login reached from the launch flow; such logins go on to
        // another screen instead of simply finishing.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("launcher", true));
        // tv_login_type switches the screen from password login to code login.
        login.findViewById(R.id.tv_login_type).performClick();
        type(login, R.id.et_user_name, "carol@acct.example");
        String code = sendCode(login, "carol@acct.example");
        // "12ab" must be rejected with the format-error toast; the real code from the server is
        // typed next.
        type(login, R.id.et_verify_code, "12ab");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_sms_code_format_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_verify_code, code);
        pause(1);
        login.findViewById(R.id.btn_login).performClick();
        // A mailbox logged in by code for the first time has no password, so login goes on to
        // PwdSettingActivity with App.isLogin already true.
        Intent next = awaitStarted(login);
        assertEquals(PwdSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.isLogin);

        PwdSettingActivity pwd = open(PwdSettingActivity.class, next);
        reg(pwd, R.id.et_pwd, "carolpass1");
        reg(pwd, R.id.et_pwd_again, "carolpass2");
        pwd.findViewById(R.id.btn_register).performClick();
        assertEquals(pwd.getString(R.string.login_reg_pwd_not_the_same), ShadowToast.getTextOfLatestToast());
        reg(pwd, R.id.et_pwd_again, "carolpass1");
        // The register button was tapped just before, so a longer wait keeps this second tap from
        // being dropped.
        pause(2);
        pwd.findViewById(R.id.btn_register).performClick();
        assertEquals(MainActivityB.class.getName(), awaitStarted(pwd).getComponent().getClassName());
        // A direct login with the new password proves that the server stored it.
        assertNotNull(TestUsers.logIn("carol@acct.example", "carolpass1").uid);
    }

    @Test
    public void anEndedPasswordSessionSendsTheUserBackToALoginOfTheLaunchFlow() {
        // A number that has never logged in ends at the password screen, as in the test above.
        LoginActivity login = codeLogin("13900000102");
        PwdSettingActivity pwd = open(PwdSettingActivity.class, awaitStarted(login));
        UserInfoBean user = (UserInfoBean) ACache.get(pwd).getAsObject("userInfoEntity");
        // The session is ended on the server, so the password request fails on an ended session.
        // The dialog this shows leads, through tv_i_know, to a fresh login of the launch flow.
        sServer.endSession(user.access_session);
        reg(pwd, R.id.et_pwd, "delta12345");
        reg(pwd, R.id.et_pwd_again, "delta12345");
        pwd.findViewById(R.id.btn_register).performClick();
        TestUsers.await(() -> !DialogTipUtil.sDialogs.isEmpty());
        DialogTipUtil.sDialogs.get(DialogTipUtil.sDialogs.size() - 1).findViewById(R.id.tv_i_know).performClick();
        Intent again = shadowOf(pwd).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("launcher", false));
    }

    @Test
    public void thePictureCodeAskedForAfterFailedLoginsIsShownRefreshedAndSent() {
        // the longest passwords registration takes (25 here) are typed whole at login
        TestUsers.register(sServer, "13900000103", "bravo12345bravo12345bravo");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_user_name, "13900000103");
        // Two wrong passwords in a row make the server ask for a picture code, which is announced
        // in a dialog.
        for (int i = 0; i < 2; i++) {
            type(login, R.id.et_pwd, "wrong12345");
            login.findViewById(R.id.btn_login).performClick();
            pause(1);
        }
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        android.widget.ImageView picture = login.findViewById(R.id.iv_verify_pic);
        // The server creates the picture code and the screen draws its image asynchronously, so
        // both are awaited.
        TestUsers.await(() -> sServer.lastPictureCode() != null && picture.getDrawable() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_dynamic_verify_pic).getVisibility());
        String first = sServer.lastPictureCode();
        android.graphics.drawable.Drawable shown = picture.getDrawable();
        login.findViewById(R.id.riv_verify_pic_refresh).performClick();
        // the new picture on screen: the screen has its id
        TestUsers.await(() -> !first.equals(sServer.lastPictureCode()) && picture.getDrawable() != null && picture.getDrawable() != shown);
        type(login, R.id.et_pwd, "bravo12345bravo12345bravo");
        // typed as a keyboard sends it: a wrong code keeps the picture, the right one then logs in
        String code = sServer.lastPictureCode();
        keyboard(login, R.id.et_verify_pic, code.equalsIgnoreCase("0000") ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();
        TestUsers.await(() -> login.getString(R.string.login_pic_code_please_retry).equals(ShadowToast.getTextOfLatestToast()));
        // Keeps the second login tap from falling inside the drop window of the first.
        pause(1);
        keyboard(login, R.id.et_verify_pic, code);
        login.findViewById(R.id.btn_login).performClick();
        TestUsers.await(() -> App.isLogin);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeringAMailboxOnTheRegisterScreenLogsItIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.ll_register).performClick();
        // The register screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        reg.findViewById(R.id.ll_switch_to_mail).performClick();
        reg(reg, R.id.et_account, "dora@acct.example");
        String code = sendCode(reg, "dora@acct.example");
        RegisterEditText codeField = reg.findViewById(R.id.et_verify_code);
        // The same rule as the picture code: "000000" unless the real code is "000000", then
        // "111111".
        codeField.getEditText().setText(code.equals("000000") ? "111111" : "000000");
        // RegisterEditText checks a code asynchronously, so the test waits for the check to finish
        // before reading isRightCode.
        TestUsers.await(() -> !codeField.isVerifying());
        assertFalse(codeField.isRightCode());
        codeField.getEditText().setText(code);
        TestUsers.await(() -> codeField.isRightCode());
        reg(reg, R.id.et_pwd, "doraword1");
        reg(reg, R.id.et_pwd_again, "doraword1");
        // The agreement link opens HelpActivity; the box itself is checked directly, since
        // register needs it ticked.
        reg.findViewById(R.id.tv_agreement).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        ((android.widget.CheckBox) reg.findViewById(R.id.ctv_agreement)).setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        TestUsers.await(() -> App.isLogin);
        assertTrue(reg.isFinishing());
        // Outside the launch flow a successful register also finishes the login screen beneath it.
        assertTrue(login.isFinishing());
        assertEquals("dora@acct.example", ACache.get(reg).getAsString("account"));
    }

    @Test
    public void registeringFromALoginOfTheLaunchFlowOpensHome() {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("launcher", true));
        login.findViewById(R.id.ll_register).performClick();
        RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        reg(reg, R.id.et_account, "13900000104");
        String code = sendCode(reg, "13900000104");
        reg(reg, R.id.et_verify_code, code);
        reg(reg, R.id.et_pwd, "echo123456");
        reg(reg, R.id.et_pwd_again, "echo123456");
        ((android.widget.CheckBox) reg.findViewById(R.id.ctv_agreement)).setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        TestUsers.await(() -> App.isLogin);
        // In the launch flow, registering opens home instead of returning to login.
        assertEquals(MainActivityB.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetAndTheLoginScreenGetsTheAccountBack() {
        TestUsers.register(sServer, "13900000105", "oldpass123");
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("launcher", true));
        type(login, R.id.et_user_name, "13900000105");
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forgetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, forgetIntent);
        // The user name typed on login is carried over into the forgot-password screen.
        assertEquals("13900000105", ((RegisterEditText) forget.findViewById(R.id.et_account)).getText());
        String code = sendCode(forget, "13900000105");
        reg(forget, R.id.et_verify_code, code);
        TestUsers.await(((RegisterEditText) forget.findViewById(R.id.et_verify_code))::isRightCode);
        reg(forget, R.id.et_pwd, "newpass123");
        reg(forget, R.id.et_pwd_again, "newpass123");
        forget.findViewById(R.id.btn_register).performClick();
        TestUsers.await(forget::isFinishing);
        assertEquals(forget.getString(R.string.change_pwd_biz_success), ShadowToast.getTextOfLatestToast());

        // Handing the forgot screen's result back to login fills et_pwd with the new password, so
        // a bare tap on btn_login logs in.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals("newpass123", ((LoginEditText) login.findViewById(R.id.et_pwd)).getText());
        login.findViewById(R.id.btn_login).performClick();
        TestUsers.await(() -> App.isLogin);
        assertEquals(MainActivityB.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingLoginFromTheLaunchFlowOpensHome() {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("launcher", true));
        login.findViewById(R.id.iv_skip).performClick();
        // Skipping is recorded in SPUtil before home is started.
        assertTrue((Boolean) SPUtil.getParam(login, "HAVE_SKIPPED_2.0", false));
        assertEquals(MainActivityB.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatUsersBindANewOrAnExistingPhoneAndLogInFromTheHomeHeader() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.ll_wechat_login).performClick();
        // Here the tap only shows the please-install toast; the WeChat reply is instead delivered
        // by opening WXEntryActivity with fromWeChat.
        assertEquals(login.getString(R.string.login_wechat_please_install), ShadowToast.getTextOfLatestToast());

        // A WeChat code the server has not bound to any phone leads to the bind screen, and the
        // entry screen finishes.
        WXEntryActivity entry = open(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "frank#1"));
        Intent bindIntent = awaitStarted(entry);
        assertEquals(WXBoundAccInputActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        WXBoundAccInputActivity bind = open(WXBoundAccInputActivity.class, bindIntent);
        reg(bind, R.id.et_account, "13900000106");
        String code = sendCode(bind, "13900000106");
        reg(bind, R.id.et_verify_code, code);
        bind.findViewById(R.id.btn_register).performClick();
        // A new phone bound this way has no password yet, so binding goes on to
        // PwdSettingActivity, already logged in.
        Intent pwdIntent = awaitStarted(bind);
        assertEquals(PwdSettingActivity.class.getName(), pwdIntent.getComponent().getClassName());
        assertTrue(App.isLogin);
        PwdSettingActivity pwd = open(PwdSettingActivity.class, pwdIntent);
        reg(pwd, R.id.et_pwd, "frankpass1");
        reg(pwd, R.id.et_pwd_again, "frankpass1");
        pwd.findViewById(R.id.btn_register).performClick();
        assertEquals(MainActivityB.class.getName(), awaitStarted(pwd).getComponent().getClassName());

        // Second part: a later WeChat login of the now-bound user, started from home's drawer
        // header, goes straight to home.
        ActivityController<MainActivityB> home = homeHeaderToWeChat("13900000106");
        WXEntryActivity again = open(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "frank#2"));
        assertEquals(MainActivityB.class.getName(), awaitStarted(again).getComponent().getClassName());
        assertEquals("13900000106", ACache.get(again).getAsString("account"));
        showsTheUser(home, "13900000106", ((UserInfoBean) ACache.get(again).getAsObject("userInfoEntity")).nick_name);

        // Third part: an existing phone account with nickname "Hank" is set up directly on the
        // server. A new WeChat code is then bound to it without a password step, and the home
        // shows that nickname.
        UserModify hank = new UserModify();
        hank.access_session = TestUsers.registerAndLogIn(sServer, "13900000107", "hankpass1").access_session;
        hank.nick_name = "Hank";
        HttpManager.getInstance().provideServerApi().modify(hank).blockingFirst();
        home = homeHeaderToWeChat("13900000107");
        WXEntryActivity hanks = open(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "hank#1"));
        WXBoundAccInputActivity bindHank = open(WXBoundAccInputActivity.class, awaitStarted(hanks));
        reg(bindHank, R.id.et_account, "13900000107");
        reg(bindHank, R.id.et_verify_code, sendCode(bindHank, "13900000107"));
        bindHank.findViewById(R.id.btn_register).performClick();
        assertEquals(MainActivityB.class.getName(), awaitStarted(bindHank).getComponent().getClassName());
        showsTheUser(home, "13900000107", "Hank");
    }

    @Test
    public void aFailedWeChatFirstStepClosesTheSpinnerScreen() throws Exception {
        // An auth-denied reply closes the entry screen at once.
        WXEntryActivity denied = open(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertTrue(denied.isFinishing());
        WXEntryActivity reused = open(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "gina#1"));
        TestUsers.await(reused::isFinishing);
        // With the server stopped the WeChat request fails, and the screen must still finish.
        StandInServer.stop();
        try {
            WXEntryActivity offline = open(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "gina#2"));
            TestUsers.await(offline::isFinishing);
        } finally {
            // Restarted in finally and stored in sServer again, so later tests still have a server
            // even when this one fails.
            sServer = StandInServer.start();
        }
    }

    @Test
    public void choosingAServerEnvironmentStoresItAndRestartsLogin() {
        // tv_switch is checked only while App.isRelease is false; finally restores the flag and
        // the environment so later tests are unaffected.
        App.isRelease = false;
        try {
            LoginActivity login = open(LoginActivity.class, new Intent());
            assertEquals(View.VISIBLE, login.findViewById(R.id.tv_switch).getVisibility());
            login.findViewById(R.id.tv_switch).performClick();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Choosing tv_test sets environment 1 in HttpManager, stores it under "environment"
            // and restarts login as a launch-flow login.
            popup.getContentView().findViewById(R.id.tv_test).performClick();
            assertEquals(1, HttpManager.getInstance().getEnvironment());
            assertEquals(1, (int) (Integer) SPUtil.getParam(login, "environment", 0));
            Intent restart = shadowOf(login).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(restart.getBooleanExtra("launcher", false));
            assertTrue(login.isFinishing());
        } finally {
            App.isRelease = true;
            HttpManager.getInstance().setEnvironment(2);
        }
    }

    // ------------------------------------------------------------------ helpers

    private LoginActivity codeLogin(String account) {
        // Only taps login and does not wait; the caller awaits the next screen.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("launcher", true));
        login.findViewById(R.id.tv_login_type).performClick();
        type(login, R.id.et_user_name, account);
        String code = sendCode(login, account);
        type(login, R.id.et_verify_code, code);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logged out, the launcher's home: the drawer's header opens the login screen, whose WeChat button is tapped. */
    private static ActivityController<MainActivityB> homeHeaderToWeChat(String account) {
        // With the cached user removed, home starts logged out. The per-account token lets
        // showsTheUser find it on the server.
        ACache.get(RuntimeEnvironment.getApplication()).remove("userInfoEntity");
        PushManager.getInstance().setDeviceToken("device-" + account);
        ActivityController<MainActivityB> home = TestUsers.startHome();
        DrawerLayout drawer = home.get().findViewById(R.id.drawer);
        // The drawer is opened without animation so the header tap lands, then closed again.
        drawer.openDrawer(home.get().findViewById(R.id.slider), false);
        home.get().findViewById(R.id.tv_nickname).performClick();
        drawer.closeDrawer(home.get().findViewById(R.id.slider), false);
        LoginActivity login = open(LoginActivity.class, awaitStarted(home.get()));
        // Home is paused and stopped as it would be beneath the login screen; showsTheUser later
        // brings it back.
        home.pause().stop();
        login.findViewById(R.id.ll_wechat_login).performClick();
        return home;
    }

    /** The home that was open shows the user, logged in still once it is back on top and its drawer opened; the stand-in has the device's token. */
    private static void showsTheUser(ActivityController<MainActivityB> home, String account, String nickName) {
        // Brings home back on top after the login screens, as returning to it would.
        home.restart().resume();
        ((DrawerLayout) home.get().findViewById(R.id.drawer)).openDrawer(home.get().findViewById(R.id.slider), false);
        pause(1);
        TestUsers.await(() -> nickName.equals(TestUsers.text(home.get(), R.id.tv_nickname)));
        assertTrue(App.isLogin);
        // An empty sDialogs list means no dialog, such as an ended-session tip, was shown on the
        // way.
        assertTrue(DialogTipUtil.sDialogs.isEmpty());
        TestUsers.await(() -> sServer.deviceTokens(account).contains("device-" + account));
    }

    /** An answer of the WeChat app to a login request, as it sends it to the app's entry screen. */
    private static Intent fromWeChat(int errCode, String code) {
        // The response's code and error are written into a bundle by the SDK's own toBundle, with
        // state "login".
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        String sender = "com.tencent.mm";
        int version = Build.SDK_INT;
        // The checksum is computed from the same content, version and package placed in the other
        // extras, so those three values must stay in step.
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, sender));
    }

    /** Taps the send-code button and waits until the screen has the code's id; returns the code sent. */
    private static String sendCode(Activity screen, String account) {
        // Runs pending main-looper work first, so the account typed just before is handled before
        // the button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_verify).performClick();
        String sent = screen.getString(R.string.login_reg_sms_success);
        TestUsers.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The code the server last issued for this account is what the caller types.
        return sServer.lastCode(account);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClassName points any intent at the screen, so both captured intents and blank ones
        // can be opened.
        intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent awaitStarted(Activity from) {
        // The one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        TestUsers.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field).findViewById(R.id.et)).setText(text);
    }

    private static void keyboard(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field).findViewById(R.id.et);
        // Going through an InputConnection delivers the text as a keyboard would, not through
        // setText.
        InputConnection input = edit.onCreateInputConnection(new EditorInfo());
        assertNotNull("the field takes no typing", input);
        // Selecting the whole current text makes the commit replace it.
        input.setSelection(0, edit.length());
        input.commitText(text, 1);
        // Fails if the field did not end up with exactly the sent text.
        assertEquals(text, edit.getText().toString());
    }

    private static void reg(Activity screen, int field, String text) {
        ((RegisterEditText) screen.findViewById(field)).getEditText().setText(text);
    }

    /** The screens drop a second tap on the same button within a second or two. */
    private static void pause(int seconds) {
        try {
            // The 100 ms margin puts the next tap past the whole interval; for example, pause(1)
            // sleeps 1100 ms.
            Thread.sleep(seconds * 1000 + 100);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of shortening the wait.
            throw new AssertionError(e);
        }
    }
}
