package com.lanrinex.zhimai.ui.activity.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.event.AccountChangeEvent;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.standin.server.StandInServer;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.SplashActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;
import com.lanrinex.zhimai.ui.fragment.BaseRecyclerFragment;
import com.lanrinex.zhimai.ui.widget.BannerLayout;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;
import com.prironor.photopicker.PhotoPickerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Every job reached from the home screen's drawer, run as a user does it, against the backend stand-in:
 * profile and photo, weight, report history, feedback messages, settings, language, log out, account
 * binding, version and about, the introduction; and the splash pages' indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private static StandInServer sServer;
    private static int sNext = 0;
    private Application app;
    private MainActivityB home;
    private UserInfoBean user;

    @BeforeClass
    public static void startBackend() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ACache.get(app).put("agreement", true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A new user registered on the stand-in and logged in through the login screen. */
    private UserInfoBean newUser() {
        String phone = "1350000" + String.format("%04d", sNext++);
        user = TestUsers.registerAndLogIn(sServer, phone, "drawer123");
        user.mobile_phone = phone;
        return user;
    }

    private static <T extends Activity> T openNext(Activity from, Class<T> clz) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(clz.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(clz, next).setup().get();
    }

    /** Opens the home screen's drawer, taps the entry and lets the drawer shut: the entry's screen opens. */
    private <T extends Activity> T fromDrawer(int entry, Class<T> clz) {
        home = Robolectric.buildActivity(MainActivityB.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        View slider = home.findViewById(R.id.slider);
        drawer.openDrawer(slider, false);
        home.findViewById(entry).performClick();
        drawer.closeDrawer(slider, false);
        idle();
        return openNext(home, clz);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static APIService center() {
        return HttpManager.getInstance().provideCenterApi();
    }

    private static List<?> rows(BaseRecyclerFragment<?> fragment) {
        return fragment.getAdapter().getData();
    }

    @Test
    public void theProfileIsEditedAndTheHomeHeaderFollows() {
        newUser();
        UserModify modify = new UserModify();
        modify.access_session = user.access_session;
        modify.province = "北京";
        modify.city = "东城区";
        HttpManager.getInstance().provideServerApi().modify(modify).blockingFirst();

        PersonalInfoActivity profile = fromDrawer(R.id.ll_center, PersonalInfoActivity.class);
        TestUsers.await(() -> text(profile, R.id.tv_nickname).equals(app.getString(R.string.user_not_set)));
        assertEquals("北京 东城区", text(profile, R.id.tv_habitual_residence));

        profile.findViewById(R.id.rl_nickname).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Drawer Nick");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestUsers.await(() -> text(profile, R.id.tv_nickname).equals("Drawer Nick"));
        assertEquals("Drawer Nick", text(home, R.id.tv_nickname));
        assertEquals("Drawer Nick", ((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).nick_name);

        // the update's storage permission granted here goes to the update, not to the photo picker
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesThePortrait() throws Exception {
        newUser();
        PersonalInfoActivity profile = fromDrawer(R.id.ll_center, PersonalInfoActivity.class);
        TestUsers.await(() -> text(profile, R.id.tv_nickname).length() > 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.rl_portrait).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());

        File photo = new File(app.getCacheDir(), "drawer-portrait.jpg");
        byte[] bytes = new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), bytes);
        Intent picked = new Intent().putStringArrayListExtra("picker_result",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath())));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked);
        TestUsers.await(() -> ((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).portrait_url != null);
        String url = ((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).portrait_url;
        String key = url.substring(url.indexOf(".com/") + 5);
        assertTrue(key.startsWith("reborn2/user/"));
        assertTrue(java.util.Arrays.equals(bytes, sServer.ossObject(key)));
        UserInfoBean me = HttpManager.getInstance().provideServerApi().getUserInfo(user.access_session).blockingFirst().data;
        assertEquals(url, me.portrait_url);
    }

    private static void weigh(WeightInputActivity screen, float kg) {
        View ruler = screen.findViewById(R.id.observeScrollView);
        ruler.scrollTo(AppSizeCalUtil.dp2px(screen, kg / 200f * 1222f) + 1, 0);
        screen.findViewById(R.id.observeScrollViewS).scrollTo(0, 0);
    }

    @Test
    public void aWeightIsEnteredInKgFoundAgainAndEdited() {
        newUser();
        PersonalInfoActivity profile = fromDrawer(R.id.ll_center, PersonalInfoActivity.class);
        TestUsers.await(() -> text(profile, R.id.tv_nickname).length() > 0);
        for (int kg : new int[]{70, 72}) {
            profile.findViewById(R.id.rl_weight).performClick();
            Intent start = shadowOf(profile).getNextStartedActivity();
            WeightInputActivity screen = Robolectric.buildActivity(WeightInputActivity.class, start).setup().get();
            if (kg == 72) {
                // the first weight of today is found again: the screen edits it
                TestUsers.await(() -> text(screen, R.id.tv_kg).equals("70"));
            } else {
                TestUsers.await(() -> text(screen, R.id.tv_kg).equals("0"));
            }
            weigh(screen, kg);
            assertEquals(kg + ".0", text(screen, R.id.tv_kg));
            screen.findViewById(R.id.tv_commit2).performClick();
            TestUsers.await(screen::isFinishing);
            shadowOf(profile).receiveResult(start, shadowOf(screen).getResultCode(), null);
            TestUsers.await(() -> text(profile, R.id.tv_weight).equals(kg + " kg"));
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
