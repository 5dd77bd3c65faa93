/*
 * Tests each screen reached from the home drawer. Every test registers a new user, builds
 * `MainActivityB`, opens the drawer, taps an entry, and follows the started intent into the
 * entry's screen through `openNext`. Each screen is then worked by taps, and the results are
 * checked both in the views and in server data read back through `HttpManager`'s APIs or
 * `sServer`. Background answers are waited for with `TestUsers.await`, while `idle()` advances the
 * main looper's clock by a second so delayed posts also run. Several tests change values that live
 * beyond one activity, such as `App.isRelease`, `App.LANGUAGE`, the `HttpManager` environment and
 * `SimulatedPulseDevice`, and they set them back before ending.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import static com.lanrinex.zhimai.TestUsers.settled;
import static com.lanrinex.zhimai.TestUsers.text;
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseViewHolder;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.model.MineModel;
import com.lanrinex.zhimai.presenter.PersonalInfoPresenter;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.SplashActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;
import com.lanrinex.zhimai.ui.adapter.MaiReportAdapter;
import com.lanrinex.zhimai.ui.adapter.ReplyAdapter;
import com.lanrinex.zhimai.ui.fragment.BaseRecyclerFragment;
import com.lanrinex.zhimai.ui.widget.BannerLayout;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;
import com.weldelio.ble.BleController;
import com.weldelio.ble.SimulatedPulseDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Every job reached from the home screen's drawer, run as a user does it, against the backend stand-in:
 * profile and photo, weight, report history, feedback messages, settings, language, log out, account
 * binding, version and about, the introduction; and the splash pages' indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends StandInTest {
    /**
     * Counter shared by all tests in the class that only grows, so each call to `newUser` gets a
     * phone number not used before. For example, 0 gives 13500000000 and 12 gives 13500000012.
     */
    private static int sNext = 0;
    private Application app;
    private MainActivityB home;
    private ActivityController<MainActivityB> homeScreen;
    /**
     * Set by `newUser`; the tests read its session and phone number from here.
     */
    private UserInfoBean user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The agreement flag is put in `ACache` before any activity of the test is built.
        ACache.get(app).put("agreement", true);
    }

    private static void idle() {
        // `idleFor` moves the clock forward one second, running delayed posts due in that time as
        // well as what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A new user registered on the stand-in and logged in through the login screen. */
    private UserInfoBean newUser() {
        // `%04d` pads the counter to four digits, so every number keeps eleven digits up to
        // counter 9999.
        String phone = "1350000" + String.format("%04d", sNext++);
        user = TestUsers.registerAndLogIn(sServer, phone, "drawer123");
        // The phone number is kept on the bean because tests compare screens with it and look up
        // the server's messages and codes by it.
        user.mobile_phone = phone;
        return user;
    }

    private static <T extends Activity> T openNext(Activity from, Class<T> clz) {
        // `getNextStartedActivity` removes the intent it returns. Checking its component makes a
        // test fail if the tap opened a different screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(clz.getName(), next.getComponent().getClassName());
        // The activity is built from the intent that was actually started, so it receives that
        // intent's extras.
        return Robolectric.buildActivity(clz, next).setup().get();
    }

    /** Opens the home screen's drawer, taps the entry and lets the drawer shut: the entry's screen opens. */
    private <T extends Activity> T fromDrawer(int entry, Class<T> clz) {
        // Every call builds a new home screen. `homeScreen` is kept so the language test can
        // destroy the old home later.
        homeScreen = Robolectric.buildActivity(MainActivityB.class).setup();
        home = homeScreen.get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        View slider = home.findViewById(R.id.slider);
        // `false` skips the animation, so the drawer opens at once. The close also happens at
        // once, and `idle()` then runs what the close posted before the started intent is read.
        drawer.openDrawer(slider, false);
        home.findViewById(entry).performClick();
        drawer.closeDrawer(slider, false);
        idle();
        return openNext(home, clz);
    }

    private static APIService center() {
        return HttpManager.getInstance().provideCenterApi();
    }

    private static List<?> rows(BaseRecyclerFragment<?> fragment) {
        // Returns the fragment adapter's data list itself, so repeated calls inside `await` see
        // new rows as they arrive.
        return fragment.getAdapter().getData();
    }

    @Test
    public void theProfileIsEditedAndTheHomeHeaderFollows() {
        newUser();
        UserModify modify = new UserModify();
        modify.access_session = user.access_session;
        modify.province = "北京";
        modify.city = "东城区";
        // The residence is written to the server before the profile opens. The screen is expected
        // to show the province and city joined by one space.
        HttpManager.getInstance().provideServerApi().modify(modify).blockingFirst();

        PersonalInfoActivity profile = fromDrawer(R.id.ll_center, PersonalInfoActivity.class);
        // A new user has no nickname, so the screen shows `user_not_set` once the profile has
        // loaded.
        TestUsers.await(() -> text(profile, R.id.tv_nickname).equals(app.getString(R.string.user_not_set)));
        assertEquals("北京 东城区", text(profile, R.id.tv_habitual_residence));

        profile.findViewById(R.id.rl_nickname).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Drawer Nick");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestUsers.await(() -> text(profile, R.id.tv_nickname).equals("Drawer Nick"));
        // After the rename, both the home header and the cached `userInfoEntity` show the new
        // nickname without a reload.
        assertEquals("Drawer Nick", text(home, R.id.tv_nickname));
        assertEquals("Drawer Nick", ((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).nick_name);
        // a weight given to the profile is sent with it
        new PersonalInfoPresenter(new MineModel(), profile).modify(app.getString(R.string.user_weight), "1543");
        // The screen shows the value with " kg" added, and the server returns the integer 1543.
        TestUsers.await(() -> text(profile, R.id.tv_weight).equals("1543 kg"));
        assertEquals(Integer.valueOf(1543), HttpManager.getInstance().provideServerApi().getUserInfo(user.access_session).blockingFirst().data.weight);
        // the stored residence has no country: its picker still opens
        profile.findViewById(R.id.rl_habitual_residence).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the update's storage permission granted here goes to the update, not to the photo picker
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Nothing is started, which confirms the grant under request code 999 did not open a photo
        // picker.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** Turns the rulers to kg.tenths, the whole kilograms and the tenths each on its own ruler. */
    private static void weigh(WeightInputActivity screen, int kg, int tenths) {
        // The kilogram ruler maps 200 kg to 1222 dp, and the tenths ruler gives 60 dp per tenth.
        // For 58.7, that is 58/200*1222 ≈ 354.4 dp and 7*60 = 420 dp, each converted to pixels
        // with one pixel added.
        screen.findViewById(R.id.observeScrollView).scrollTo(AppSizeCalUtil.dp2px(screen, kg / 200f * 1222f) + 1, 0);
        screen.findViewById(R.id.observeScrollViewS).scrollTo(AppSizeCalUtil.dp2px(screen, tenths * 60f) + 1, 0);
    }

    /** A weight is chosen on the rulers' whole length (58.7, 150), saved, and found again on the ruler. */
    @Test
    public void aWeightIsEnteredInKgFoundAgainAndEdited() {
        newUser();
        PersonalInfoActivity profile = fromDrawer(R.id.ll_center, PersonalInfoActivity.class);
        TestUsers.await(() -> text(profile, R.id.tv_nickname).length() > 0);
        // Both weights are entered on the same profile. The second pass checks that the first
        // weight is found again on the rulers.
        for (String kg : new String[]{"58.7", "150.0"}) {
            profile.findViewById(R.id.rl_weight).performClick();
            Intent start = shadowOf(profile).getNextStartedActivity();
            WeightInputActivity screen = Robolectric.buildActivity(WeightInputActivity.class, start).setup().get();
            // the first weight of today is found again on the rulers: the screen edits it
            String before = kg.equals("150.0") ? "58.7" : "0";
            TestUsers.await(() -> settled(text(screen, R.id.tv_kg).equals(before)));
            // "58.7" splits into 58 and the last character 7; "150.0" gives 150 and 0.
            weigh(screen, Integer.parseInt(kg.split("\\.")[0]), kg.charAt(kg.length() - 1) - '0');
            assertEquals(kg, text(screen, R.id.tv_kg));
            screen.findViewById(R.id.tv_commit2).performClick();
            TestUsers.await(screen::isFinishing);
            // The weight screen's result code is handed back by hand, with the profile's own
            // starting intent.
            shadowOf(profile).receiveResult(start, shadowOf(screen).getResultCode(), null);
            // The profile drops a trailing ".0", so 150.0 shows as "150 kg" while 58.7 shows as
            // "58.7 kg".
            TestUsers.await(() -> text(profile, R.id.tv_weight).equals(kg.replace(".0", "") + " kg"));
            idle();
            // Two more seconds of looper time run before the next pass opens a new weight screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
    /** A weight chosen and committed before the day's weight has come is added. */
    @Test
    public void aWeightCommittedBeforeTheFetchAnswersIsAdded() {
        newUser();
        // only created: the looper is not run, so the fetch's answer waits until after the tap
        WeightInputActivity screen = Robolectric.buildActivity(WeightInputActivity.class).create().get();
        View root = screen.getWindow().getDecorView();
        // Without `setup()` nothing is laid out, so the decor view is measured and laid out by
        // hand at 720 by 1280. This gives the rulers a size that `scrollTo` can move within.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        weigh(screen, 60, 5);
        assertEquals("60.5", text(screen, R.id.tv_kg));
        screen.findViewById(R.id.tv_commit2).performClick();
        // The screen finishing shows the commit went through, even though the day's weight had not
        // yet been answered when the tap came.
        TestUsers.await(screen::isFinishing);
    }

    /** A report of one hand made on the stand-in, as a measurement with the given device's hardware version. */
    private static void report(String session, int hardware) {
        // One uuid from the server links the pulse report to the combined save that follows.
        // `hardware` is the only value that differs between the two reports made below.
        String uuid = center().getUUID(session).blockingFirst().uuid;
        center().saveMaiReport(session, uuid, "0", "72", "", "", "", "", "", hardware, 0, 0).blockingFirst();
        HttpManager.getInstance().provideFangApi().saveCombined("saveCombined", uuid, "", session).blockingFirst();
    }

    private static View cell(RecyclerView recycler, String label) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView tv = (TextView) recycler.getChildAt(i).findViewById(R.id.tv);
            // Matches the label exactly and returns the `TextView`, which the caller taps.
            if (tv != null && tv.getText().toString().equals(label)) return tv;
        }
        // Fails the test and names the label that no visible cell showed.
        throw new AssertionError("no cell " + label);
    }

    @Test
    public void reportsAreListedFilteredByDeviceAndYearAndOpened() {
        newUser();
        report(user.access_session, 3000);
        report(user.access_session, 5000);
        ReportActivity reports = fromDrawer(R.id.ll_report, ReportActivity.class);
        BaseRecyclerFragment<?> list = (BaseRecyclerFragment<?>) reports.getSupportFragmentManager().findFragmentById(R.id.frame);
        TestUsers.await(() -> rows(list).size() == 2);
        // a report without a summary, bound to a row that showed another's, shows none
        MaiReportAdapter adapter = (MaiReportAdapter) list.getAdapter();
        // A new holder is made from the adapter and given stale text. It is then bound at
        // `getHeaderLayoutCount()`, the first position after any headers, which maps to data item
        // 0.
        BaseViewHolder row = adapter.createViewHolder(list.getRecyclerView(), 0);
        ((TextView) row.getView(R.id.tv_result)).setText("another summary");
        // The chained assignment clears the summary in both languages.
        adapter.getData().get(0).summary = adapter.getData().get(0).summary_en = null;
        adapter.onBindViewHolder(row, adapter.getHeaderLayoutCount());
        assertEquals("", ((TextView) row.getView(R.id.tv_result)).getText().toString());

        // the funnel opens the filter panel; the device 5 filter applies when it closes
        reports.findViewById(R.id.iv_right).performClick();
        idle();
        // `rb_2` switches the panel to its device tab, whose cells are in `recycler3`.
        reports.findViewById(R.id.rb_2).performClick();
        idle();
        cell((RecyclerView) reports.findViewById(R.id.recycler3), reports.getString(R.string.device_name_5)).performClick();
        reports.findViewById(R.id.iv_right).performClick();
        idle();
        TestUsers.await(() -> rows(list).size() == 1);

        // last year's same month holds no report
        reports.findViewById(R.id.iv_right).performClick();
        idle();
        reports.findViewById(R.id.rb_1).performClick();
        idle();
        // The year comes from the test machine's clock, and `lastYear + 1` is the current year
        // used further down.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        cell((RecyclerView) reports.findViewById(R.id.recycler1), String.valueOf(lastYear)).performClick();
        reports.findViewById(R.id.iv_right).performClick();
        idle();
        TestUsers.await(() -> rows(list).isEmpty());

        // this year again: the report opens on the result screen
        reports.findViewById(R.id.iv_right).performClick();
        idle();
        cell((RecyclerView) reports.findViewById(R.id.recycler1), String.valueOf(lastYear + 1)).performClick();
        reports.findViewById(R.id.iv_right).performClick();
        idle();
        TestUsers.await(() -> rows(list).size() == 1);
        // With one row left, tapping it starts the result screen.
        list.getRecyclerView().getChildAt(0).performClick();
        Intent open = shadowOf(reports).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), open.getComponent().getClassName());
        // The chosen report reaches the result screen as the `"result"` extra.
        assertNotNull(open.getSerializableExtra("result"));
    }

    @Test
    public void messagesArePostedPagedReadAndDeleted() {
        newUser();
        // Eleven messages are posted, one more than the first page of ten that the list loads.
        for (int i = 0; i < 11; i++) {
            center().addMessage(user.access_session, 10, 0, "message " + i).blockingFirst();
        }
        List<String> ids = sServer.messageIds(user.mobile_phone);
        // Index 10 is the last message posted, "message 10". With its reply it tops the list,
        // flagged `isReply` 1.
        sServer.reply(ids.get(10), "the service's answer");
        MessageListActivity messages = fromDrawer(R.id.ll_feedback, MessageListActivity.class);
        BaseRecyclerFragment<?> list = (BaseRecyclerFragment<?>) messages.getSupportFragmentManager().findFragmentById(R.id.frame);
        TestUsers.await(() -> rows(list).size() == 10);
        assertEquals(1, ((Message) rows(list).get(0)).isReply);
        // at the list's end the next page comes
        RecyclerView recycler = list.getRecyclerView();
        // Scrolling to the last item makes the list load the next page, which brings the eleventh
        // row.
        recycler.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        TestUsers.await(() -> rows(list).size() == 11);

        // an empty message is refused; a written one is posted
        messages.findViewById(R.id.btn).performClick();
        // Confirming with no text gives the `message_input_content` toast. The same dialog is then
        // still the latest one, and it receives the text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.message_input_content), ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("a new message");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits until the server holds 12 messages and the new one is first in the list.
        TestUsers.await(() -> sServer.messageIds(user.mobile_phone).size() == 12 && !rows(list).isEmpty()
                && "a new message".equals(((Message) rows(list).get(0)).content));

        // the answered message shows its reply and is marked read
        recycler.scrollToPosition(0);
        idle();
        // After scrolling to the top, child 0 is the new message, so child 1 is the answered
        // "message 10".
        recycler.getChildAt(1).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        MessageDetailActivity read = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        TestUsers.await(() -> text(read, R.id.tv_content).equals("message 10"));
        assertEquals(1, ((RecyclerView) read.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // a reply without a portrait, bound to a row that showed another's, shows the placeholder
        ReplyAdapter replies = (ReplyAdapter) ((RecyclerView) read.findViewById(R.id.recycler)).getAdapter();
        BaseViewHolder reply = replies.createViewHolder((RecyclerView) read.findViewById(R.id.recycler), 0);
        ((ImageView) reply.getView(R.id.iv_portrait)).setImageDrawable(new ColorDrawable(Color.RED));
        replies.getData().get(0).portraitUrl = null;
        replies.onBindViewHolder(reply, 0);
        assertFalse(((ImageView) reply.getView(R.id.iv_portrait)).getDrawable() instanceof ColorDrawable);
        // Polls the server until the entry at index 1 of that list shows `isReply` 0, meaning
        // opening it marked the reply read.
        TestUsers.await(() -> center().getMessageList(user.access_session, 10, 10, "slide", "0")
                .blockingFirst().data.get(1).isReply == 0);

        // an unanswered one is deleted and leaves the list
        idle();
        // Child 2 is "message 9", which has no reply, so its screen offers the delete button.
        recycler.getChildAt(2).performClick();
        detail = shadowOf(messages).getNextStartedActivity();
        MessageDetailActivity unanswered = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        TestUsers.await(() -> unanswered.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        assertTrue(unanswered.findViewById(R.id.tv_content).isShown() && text(unanswered, R.id.tv_content).equals("message 9"));
        unanswered.findViewById(R.id.iv_delete).performClick();
        // `tv_left` confirms the delete, as it confirms the log out and the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        TestUsers.await(unanswered::isFinishing);
        // Passing the detail screen's result code and intent back to the list is what makes it
        // drop the deleted row.
        shadowOf(messages).receiveResult(detail, shadowOf(unanswered).getResultCode(), shadowOf(unanswered).getResultIntent());
        idle();
        // 12 messages less the one deleted leaves 11 on the server.
        assertEquals(11, sServer.messageIds(user.mobile_phone).size());
        for (Object row : rows(list)) {
            assertFalse("message 9".equals(((Message) row).content));
        }
    }
    @Test
    public void theMessageListRecreatedAfterARotationHoldsOneList() {
        newUser();
        // `recreate()` destroys and rebuilds the activity as a rotation does. The list fragment at
        // `R.id.frame` must be restored once, not added again next to the restored one.
        ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class).setup().recreate();
        idle();
        int lists = 0;
        // Counts every fragment manager entry with the `frame` id, so a restored list plus a new
        // one would give 2.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) if (f.getId() == R.id.frame) lists++;
        assertEquals(1, lists);
        // This controller is torn down here because nothing else holds it.
        screen.pause().stop().destroy();
    }

    @Test
    public void settingsOpenHelpThePolicyAndTheServerSwitchOfATestBuild() {
        newUser();
        // `isRelease` is false only while the settings screen is built, and `finally` restores it.
        // The visible `rl_change` row then shows the value was read at creation.
        App.isRelease = false;
        SettingActivity settings;
        try {
            settings = fromDrawer(R.id.iv_setting, SettingActivity.class);
        } finally {
            App.isRelease = true;
        }
        settings.findViewById(R.id.ll_help).performClick();
        HelpActivity help = openNext(settings, HelpActivity.class);
        assertEquals(View.VISIBLE, help.findViewById(R.id.sv_help).getVisibility());
        // Help shows its scroll view with the `WebView` hidden, while the policy entry reuses
        // `HelpActivity` the other way round.
        assertEquals(View.GONE, help.findViewById(R.id.wv).getVisibility());

        settings.findViewById(R.id.ll_policy).performClick();
        HelpActivity agreement = openNext(settings, HelpActivity.class);
        WebView web = (WebView) agreement.findViewById(R.id.wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://www.vendor.example/policy.html", shadowOf(web).getLastLoadedUrl());
        // The policy screen also takes the agreement title.
        assertEquals(agreement.getString(R.string.help_agreement_title), text(agreement, R.id.tv_title));

        // a test build switches the server and starts again from the login screen
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_change).getVisibility());
        int before = HttpManager.getInstance().getEnvironment();
        settings.findViewById(R.id.rl_change).performClick();
        try {
            // The `tv_test` entry sets environment 1 both in `HttpManager` and in `SPUtil` under
            // "environment". `finally` puts the earlier environment back so later tests keep their
            // server.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_test).performClick();
            assertEquals(1, HttpManager.getInstance().getEnvironment());
            assertEquals(1, (int) SPUtil.getParam(app, "environment", 0));
        } finally {
            HttpManager.getInstance().setEnvironment(before);
        }
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with `"launcher"` true, and settings finishes.
        assertTrue(login.getBooleanExtra("launcher", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theChosenLanguageIsStoredAndShown() {
        newUser();
        App.LANGUAGE = "EN";
        // The English string is read after `LANGUAGE` is set to "EN", to compare against once
        // Chinese is chosen.
        String english = app.getString(R.string.user_not_set);
        SettingActivity settings = fromDrawer(R.id.iv_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_language).performClick();
        LanguageSelectActivity select = openNext(settings, LanguageSelectActivity.class);
        assertEquals(View.VISIBLE, select.findViewById(R.id.iv_en_check).getVisibility());

        select.findViewById(R.id.ll_cn).performClick();
        // Choosing Chinese stores "CN" in `ACache` under "language" and closes the select screen.
        assertEquals("CN", ACache.get(select).getAsString("language"));
        assertTrue(select.isFinishing());
        // the app starts again on the home screen, in the chosen language
        App.LANGUAGE = "EN";
        ((App) app).onCreate();
        MainActivityB again = openNext(select, MainActivityB.class);
        assertEquals("CN", App.LANGUAGE);
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
        org.junit.Assert.assertNotEquals(english, again.getString(R.string.user_not_set));

        // as on a phone, the old home is destroyed after the new one is created; the new one still hears the device
        homeScreen.pause().stop().destroy();
        SimulatedPulseDevice.reset();
        // A simulated device with hardware version 7001 is expected to show the `device_7` icon on
        // the new home.
        SimulatedPulseDevice.name = "TY-7001";
        SimulatedPulseDevice.hardwareVersion = 7001;
        TestUsers.connectDevice(again);
        assertEquals(R.drawable.device_7, shadowOf(((ImageView) again.findViewById(R.id.iv_device)).getDrawable()).getCreatedFromResId());
        // Cleanup: disconnects, resets the simulated device, removes the stored language, and
        // reruns `onCreate` with English so later tests start from English.
        BleController.getInstance().disconnect();
        SimulatedPulseDevice.reset();
        ACache.get(app).remove("language");
        App.LANGUAGE = "EN";
        ((App) app).onCreate();
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLoginScreen() {
        newUser();
        SettingActivity settings = fromDrawer(R.id.iv_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_out).performClick();
        // Confirming log out in the dialog waits for `App.isLogin` to turn false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        TestUsers.await(() -> !App.isLogin);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(ACache.get(app).getAsObject("userInfoEntity"));
        // Both the cached user and the `IS_LOGIN_2.0` flag are cleared, and the log-out toast is
        // shown.
        assertFalse((boolean) SPUtil.getParam(app, "IS_LOGIN_2.0", false));
        assertEquals(app.getString(R.string.already_logout), ShadowToast.getTextOfLatestToast());
        // the session is gone on the server
        assertNull(HttpManager.getInstance().provideServerApi().getUserInfo(user.access_session)
                .onErrorReturnItem(new com.lanrinex.zhimai.bean.BaseBean<>()).blockingFirst().data);
    }

    @Test
    public void anEmailIsBoundWithItsCodeThenUnbound() throws Exception {
        newUser();
        // `sNext` has already grown in `newUser`, so the address differs between runs of this
        // class's tests.
        String mail = "bind" + sNext + "@drawer.example";
        SettingActivity settings = fromDrawer(R.id.iv_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_bind).performClick();
        AccountBindActivity binding = openNext(settings, AccountBindActivity.class);
        TestUsers.await(() -> text(binding, R.id.tv_phone).equals(user.mobile_phone));
        assertEquals(app.getString(R.string.not_bind), text(binding, R.id.tv_mail));

        binding.findViewById(R.id.ll_email).performClick();
        BindActivity bind = openNext(binding, BindActivity.class);
        RegisterEditText account = (RegisterEditText) bind.findViewById(R.id.et_account);
        RegisterEditText code = (RegisterEditText) bind.findViewById(R.id.et_verify_code);
        account.getEditText().setText(mail);
        bind.findViewById(R.id.btn_verify).performClick();
        TestUsers.await(() -> app.getString(R.string.login_reg_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        // `lastCode` returns the code the server sent for this address once the sent toast has
        // shown.
        String right = sServer.lastCode(mail);
        // a mistyped code is marked wrong and binds nothing
        String wrong = right.equals("000000") ? "111111" : "000000";
        code.getEditText().setText(wrong);
        // `isVerifying` false means the field has finished checking the typed code, so
        // `isRightCode` can be read.
        TestUsers.await(() -> !code.isVerifying());
        assertFalse(code.isRightCode());
        code.getEditText().setText(right);
        TestUsers.await(code::isRightCode);
        bind.findViewById(R.id.btn).performClick();
        // The bind screen's button saves the binding, and the account screen shows the new
        // address.
        TestUsers.await(() -> text(binding, R.id.tv_mail).equals(mail));
        assertTrue(bind.isFinishing());
        assertEquals(mail, ((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).email);

        // bound: the row opens the change screen, which removes the binding (it drops a second tap within a second)
        Thread.sleep(1100);
        binding.findViewById(R.id.ll_email).performClick();
        ChangeBindActivity change = openNext(binding, ChangeBindActivity.class);
        assertEquals(mail, text(change, R.id.tv_account));
        change.findViewById(R.id.btn_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        TestUsers.await(() -> text(binding, R.id.tv_mail).equals(app.getString(R.string.not_bind)));
        assertTrue(change.isFinishing());
        // Unbinding clears the email both in the cached user and in the server's profile.
        assertNull(((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).email);
        assertNull(HttpManager.getInstance().provideServerApi().getUserInfo(user.access_session).blockingFirst().data.email);
    }

    @Test
    public void versionOffersTheNewerAppAndAboutOpens() throws Exception {
        newUser();
        // a version of its own: the download tool keeps its missions by address
        sServer.publishApp(com.lanrinex.zhimai.common.util.AppUtil.getAppVersion() + 15, "fixes");
        SettingActivity settings = fromDrawer(R.id.iv_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_version).performClick();
        VersionActivity version = openNext(settings, VersionActivity.class);
        // The screen's text ends with the installed version name.
        assertTrue(text(version, R.id.tv).endsWith(com.lanrinex.zhimai.common.util.AppUtil.getVersionName()));
        // The button changes to `version_upgrade` once the newer version has been fetched.
        TestUsers.await(() -> text(version, R.id.btn).equals(app.getString(R.string.version_upgrade)));

        idle();
        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = openNext(settings, AboutActivity.class);
        assertFalse(about.isFinishing());
    }

    @Test
    public void theDrawersIntroductionOpensADevicesDetails() {
        newUser();
        IntroductionActivity intro = fromDrawer(R.id.ll_intro, IntroductionActivity.class);
        intro.findViewById(R.id.ll_device_3).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        // The device 3 entry starts the detail screen with `"type"` 3. The default of -1 would
        // show the extra was missing.
        assertEquals(3, next.getIntExtra("type", -1));
    }

    @Test
    public void theSplashIndicatorHidesOnTheLastPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BannerLayout banner = (BannerLayout) splash.findViewById(R.id.banner);
        ViewPager pager = banner.getPager();
        // The splash pager has three pages. The indicator is hidden on page index 2 and shown
        // again on index 1.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        assertEquals(View.INVISIBLE, banner.getIndicatorContainer().getVisibility());
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, banner.getIndicatorContainer().getVisibility());
    }
}
