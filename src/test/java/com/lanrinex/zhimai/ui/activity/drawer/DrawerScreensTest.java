package com.lanrinex.zhimai.ui.activity.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.event.AccountChangeEvent;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.standin.server.StandInServer;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.SplashActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;
import com.lanrinex.zhimai.ui.widget.BannerLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The drawer's own screens, each opened from its real starter: help and agreement, language choice,
 * unbinding an account, the device introduction; and the splash pages' indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private static StandInServer sServer;
    private AccountChangeEvent changed;

    @BeforeClass
    public static void startBackend() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    @Subscribe
    public void onAccountChanged(AccountChangeEvent event) {
        changed = event;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String loginBySms(String phone) {
        SMS sms = new SMS();
        sms.country = "86";
        sms.phone = phone;
        sms.type = SMS.TYPE_LOGIN;
        String smsId = HttpManager.getInstance().provideBaseApi().getSMSCode(sms).blockingFirst().getVerificationId();
        return HttpManager.getInstance().provideCenterApi()
                .smartLogin("mobile_phone", phone, smsId, sServer.lastCode(phone), 10, "robolectric", "")
                .blockingFirst().getAccess_session();
    }

    private static <T extends Activity> T openNext(Activity from, Class<T> clz) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(clz.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(clz, next).setup().get();
    }

    @Test
    public void settingsOpenTheHelpTextOrTheAgreementPage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_help).performClick();
        HelpActivity help = openNext(settings, HelpActivity.class);
        assertEquals(View.VISIBLE, help.findViewById(R.id.sv_help).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.wv).getVisibility());

        settings.findViewById(R.id.ll_policy).performClick();
        HelpActivity agreement = openNext(settings, HelpActivity.class);
        assertEquals(View.GONE, agreement.findViewById(R.id.sv_help).getVisibility());
        WebView web = (WebView) agreement.findViewById(R.id.wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://www.vendor.example/policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(agreement.getString(R.string.help_agreement_title),
                ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theChosenLanguageIsStoredAndReadBackByTheApp() {
        App.LANGUAGE = "EN";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_language).performClick();
        LanguageSelectActivity select = openNext(settings, LanguageSelectActivity.class);
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_en_check).getVisibility());

        select.findViewById(R.id.ll_cn).performClick();
        assertEquals("CN", ACache.get(select).getAsString("language"));
        assertEquals(MainActivityB.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());

        // the next start of the app reads the stored choice
        App.LANGUAGE = "EN";
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("CN", App.LANGUAGE);
        assertEquals("zh", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void aBoundPhoneIsUnboundAndTheBindingScreenHearsOfIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an account with a phone and an e-mail, logged in by SMS code
        String phone = "13900000042", mail = "unbind@example.com";
        String session = loginBySms(phone);
        APIService center = HttpManager.getInstance().provideCenterApi();
        String mailId = center.getEmailCode(mail, SMS.TYPE_BIND, 10).blockingFirst().getVerificationId();
        center.bind(session, mail, "email", 10, mailId, sServer.lastCode(mail)).blockingFirst();
        UserInfoBean user = new UserInfoBean();
        user.access_session = session;
        user.mobile_phone = phone;
        user.email = mail;
        ACache.get(app).put("userInfoEntity", user);

        AccountBindActivity binding = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        EventBus.getDefault().post(new AccountChangeEvent(0, true, phone));
        binding.findViewById(R.id.ll_phone).performClick();
        ChangeBindActivity change = openNext(binding, ChangeBindActivity.class);
        assertEquals(phone, ((TextView) change.findViewById(R.id.tv_account)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            change.findViewById(R.id.btn_unbind).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
            for (int i = 0; i < 100 && changed == null; i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(changed);
        assertEquals(0, changed.type);
        assertFalse(changed.bind);
        assertNull(((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).mobile_phone);
        assertTrue(change.isFinishing());
        assertEquals(app.getString(R.string.not_bind), ((TextView) binding.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void theDrawersIntroductionOpensADevicesDetails() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoBean user = new UserInfoBean();
        user.access_session = loginBySms("13900000043");
        ACache.get(app).put("userInfoEntity", user);
        ACache.get(app).put("agreement", true);
        SPUtil.setParam(app, "IS_LOGIN_2.0", true);
        App.isLogin = true;
        MainActivityB home = Robolectric.buildActivity(MainActivityB.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        View slider = home.findViewById(R.id.slider);
        drawer.openDrawer(slider, false);
        home.findViewById(R.id.ll_intro).performClick();
        // the drawer has shut: the chosen entry opens
        drawer.closeDrawer(slider, false);
        idle();
        IntroductionActivity intro = openNext(home, IntroductionActivity.class);

        intro.findViewById(R.id.ll_device_3).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", -1));
    }

    @Test
    public void theSplashIndicatorHidesOnTheLastPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BannerLayout banner = (BannerLayout) splash.findViewById(R.id.banner);
        ViewPager pager = banner.getPager();
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        assertEquals(View.INVISIBLE, banner.getIndicatorContainer().getVisibility());
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, banner.getIndicatorContainer().getVisibility());
    }
}
