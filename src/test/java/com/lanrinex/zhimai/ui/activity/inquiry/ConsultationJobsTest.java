/*
 * Drives the consultation and order screens end to end under Robolectric, against the test server
 * held in sServer. Each test registers its own user by phone number and saves a two-hand
 * measurement through the app's own API clients. Most tests also create a consultation order that
 * way, then open activities with real intents and check their views, the intents they start and
 * their toasts. Payment is simulated in two steps: the order is marked paid on the server, then a
 * WeChat pay response intent is delivered to WXPayEntryActivity. Every screen opened goes into
 * sOpen so that closeScreens tears it down after each test.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import static com.lanrinex.zhimai.TestUsers.find;
import static com.lanrinex.zhimai.TestUsers.settled;
import static com.lanrinex.zhimai.TestUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.CookPayReq;
import com.lanrinex.zhimai.bean.DiseaseKindBean;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.bean.MaiOrderReq;
import com.lanrinex.zhimai.bean.Order;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.ui.activity.SymptomSelectActivity;
import com.lanrinex.zhimai.ui.activity.address.AddressListActivity;
import com.lanrinex.zhimai.ui.activity.drawer.OrderListActivity;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;
import com.lanrinex.zhimai.ui.adapter.DiseaseSelectAdapter;
import com.lanrinex.zhimai.ui.fragment.OrderListFragment;
import com.lanrinex.zhimai.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The consultation and order jobs, from a measurement saved on the stand-in backend or from the order list:
 * disease and symptoms, the order, WeChat Pay (WeChat itself absent: its answers reach WXPayEntryActivity as
 * WeChat sends them), the prescription, decoction to home and the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationJobsTest extends StandInTest {

    /**
     * One password serves every registration; each test uses its own phone number, so the accounts
     * and the order lists counted by sServer.orderIds never mix between tests.
     */
    private static final String PWD = "abc12345";
    /** Screens opened by a test; closed after it so that none of them hears the next test's events. */
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    /**
     * Runs after every test and walks each opened screen down its lifecycle in order: pause, then
     * stop, then destroy.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : sOpen) {
            // A screen that is already destroyed is skipped, so its lifecycle is never driven
            // twice.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // The list is static and shared by all tests in the class, so it must be emptied here or
        // the next test would close screens twice.
        sOpen.clear();
    }

    /** Job 1: a disease, the symptoms (chips, free text and its counter, confirm) make the order; a second one is refused (-7). */
    @Test
    public void diseaseAndSymptomsMakeTheConsultationOrderOncePerMeasurement() {
        // The session returned at login authenticates every later API call and is passed along to
        // each helper.
        String session = TestUsers.registerAndLogIn(sServer, "13600000101", PWD).access_session;
        String measureId = measurement(session);
        // The intent carries the same extras the report screen gives: measureId ties the coming
        // order to this measurement, and the device extra is passed along unchanged.
        Intent fromReport = new Intent(RuntimeEnvironment.getApplication(), DiseaseSelectActivity.class)
                .putExtra("measureId", measureId).putExtra("device", 3);
        DiseaseSelectActivity diseases = open(DiseaseSelectActivity.class, fromReport);
        RecyclerView kinds = diseases.findViewById(R.id.recycler);
        // The disease kinds load asynchronously, so the test waits until rows exist before
        // touching them.
        TestUsers.await(() -> settled(kinds.getChildCount() > 0));
        // Inside each kind row, the flow layout afl holds one chip per disease; the first chip's
        // tv_field holds the disease name, which is checked again on the symptom screen.
        TextView disease = (TextView) ((ViewGroup) kinds.getChildAt(0).findViewById(R.id.afl)).getChildAt(0).findViewById(R.id.tv_field);
        disease.performClick();
        assertEquals(diseases.getString(R.string.app_next), ((TextView) diseases.findViewById(R.id.tv_select)).getText().toString());
        diseases.findViewById(R.id.tv_select).performClick();
        // getNextStartedActivity only pops the intent the click started; the activity is not
        // launched, so the test opens it itself with the same intent.
        Intent toSymptoms = shadowOf(diseases).getNextStartedActivity();
        assertEquals(SymptomSelectActivity.class.getName(), toSymptoms.getComponent().getClassName());

        SymptomSelectActivity symptoms = open(SymptomSelectActivity.class, toSymptoms);
        // The symptom screen's title must equal the tapped disease's name, which shows that the
        // intent carried the choice across.
        assertEquals(disease.getText().toString(), ((TextView) symptoms.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView groups = symptoms.findViewById(R.id.recycler);
        TestUsers.await(() -> settled(groups.getChildCount() > 0));
        // chips check and uncheck; several at once
        chip(groups, 0).performClick();
        // Trace of the taps: chip 0 on, chip 1 on, chip 2 on, then chip 1 off again, which leaves
        // chips 0 and 2 selected.
        chip(groups, 1).performClick();
        chip(groups, 2).performClick();
        chip(groups, 1).performClick();
        settled(true);
        assertTrue(chip(groups, 0).findViewById(R.id.tv_question).isSelected());
        assertFalse(chip(groups, 1).findViewById(R.id.tv_question).isSelected());
        assertTrue(symptoms.findViewById(R.id.tv_next).isEnabled());
        symptoms.findViewById(R.id.tv_next).performClick();
        // The summary joins the selected names in chip order with "、", so it reads chip 0's name,
        // then "、", then chip 2's name.
        assertEquals(chipName(groups, 0) + "、" + chipName(groups, 2), ((TextView) symptoms.findViewById(R.id.tv_symptom)).getText().toString());
        assertTrue(symptoms.findViewById(R.id.tv_symptom).isShown() && symptoms.findViewById(R.id.et_symptom).isShown());
        ((EditText) symptoms.findViewById(R.id.et_symptom)).setText("  dry mouth ");
        // The counter counts the text exactly as typed: "  dry mouth " has two leading spaces,
        // nine letters and spaces, and one trailing space, which gives 12 of at most 1000.
        assertEquals("12/1000", ((TextView) symptoms.findViewById(R.id.tv_max_symptom)).getText().toString());
        confirm(symptoms);
        // The order is posted asynchronously, and the screen finishes only after the server
        // answers.
        TestUsers.await(symptoms::isFinishing);
        Intent toOrder = shadowOf(symptoms).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toOrder.getComponent().getClassName());
        // This phone has exactly one order so far, so index 0 is the order just created, and its
        // id must match the one handed to the detail screen.
        assertEquals((int) sServer.orderIds("13600000101").get(0), toOrder.getIntExtra("order_id", 0));
        sServer.markPaid(toOrder.getIntExtra("order_id", 0));
        // The server holds "dry mouth" without the spaces typed above, so the free text is trimmed
        // on its way out.
        assertEquals("dry mouth", fang().getPrescriptionOId(session, toOrder.getIntExtra("order_id", 0)).blockingFirst().data.ctmdResult.other_question);
        // The disease screen also finishes once the order succeeds, so the user does not return to
        // it.
        assertTrue(diseases.isFinishing());

        // the same measurement again: the stand-in answers -7, shown in an "I know" dialog that closes the screen
        SymptomSelectActivity again = open(SymptomSelectActivity.class, toSymptoms);
        // Same intent, so same measureId: this second attempt targets a measurement that already
        // has an order.
        RecyclerView groups2 = again.findViewById(R.id.recycler);
        TestUsers.await(() -> settled(groups2.getChildCount() > 0));
        chip(groups2, 0).performClick();
        again.findViewById(R.id.tv_next).performClick();
        confirm(again);
        // The wait looks specifically for a dialog containing tv_i_know, because the latest dialog
        // may still be the confirm dialog from the step just before.
        TestUsers.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertFalse(((TextView) refused.findViewById(R.id.tv_content)).getText().toString().isEmpty());
        refused.findViewById(R.id.tv_i_know).performClick();
        assertTrue(again.isFinishing());
        // The refusal still reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // A count of one proves the refused attempt stored nothing.
        assertEquals(1, sServer.orderIds("13600000101").size());
    }

    /** Job 3: the order shows its status, times, items and price; a paid one leads to its report. */
    @Test
    public void theOrderShowsItsStatusAndAPaidOneLeadsToTheReport() {
        String session = TestUsers.registerAndLogIn(sServer, "13600000102", PWD).access_session;
        String measureId = measurement(session);
        // The order is created directly through the API, unpaid, so the screen starts at the first
        // status.
        int orderId = consultation(session, measureId);
        OrderDetailActivity unpaid = order(orderId, false);
        // Index 0 of order_status is the unpaid label and index 1 the paid one, as the assertions
        // below use them.
        String[] status = unpaid.getResources().getStringArray(R.array.order_status);
        assertEquals(status[0], text(unpaid, R.id.tv_order_status));
        assertTrue(unpaid.findViewById(R.id.tv_pay).isEnabled());
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_order_pay_time).getVisibility());
        // The order number line ends with a space followed by the id.
        assertTrue(text(unpaid, R.id.tv_order_number).endsWith(" " + orderId));
        Order order = fang().getOrder(session, orderId).blockingFirst().data.order;
        // The price comes as an integer shown with two decimals after dividing by 100, so a price
        // of 1990 is shown as "¥19.90".
        assertEquals(String.format("¥%.2f", order.price / 100f), text(unpaid, R.id.tv_total));
        assertEquals(1, ((RecyclerView) unpaid.findViewById(R.id.recycler)).getAdapter().getItemCount());

        sServer.markPaid(orderId);
        // A fresh screen is opened, with ENTRANCE_TYPE true as the order list sends it, because
        // the first screen loaded the order before it was paid.
        OrderDetailActivity paid = order(orderId, true);
        assertEquals(status[1], text(paid, R.id.tv_order_status));
        assertFalse(paid.findViewById(R.id.tv_pay).isEnabled());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_order_pay_time).getVisibility());
        assertEquals(paid.getString(R.string.order_to_report), text(paid, R.id.tv_see_health_analyze));
        paid.findViewById(R.id.tv_see_health_analyze).performClick();
        Intent report = shadowOf(paid).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the measurement as a serializable MaiReportBean, not as an
        // id.
        MaiListBean.MaiReportBean result = (MaiListBean.MaiReportBean) report.getSerializableExtra("result");
        assertEquals(measureId, result.measurement_id);
        // hand is expected to be 2 for the combined record, which was built from the reports saved
        // as hands 0 and 1.
        assertEquals(2, result.hand);
    }

    /** Job 4: paying asks the stand-in for the prepay answer; WeChat's cancel, failure and success answers show their toasts; success reloads. */
    @Test
    public void weChatPayAnswersShowTheirToastsAndSuccessReloadsTheOrder() {
        String session = TestUsers.registerAndLogIn(sServer, "13600000103", PWD).access_session;
        int orderId = consultation(session, measurement(session));
        OrderDetailActivity detail = order(orderId, false);
        // Cleared so that the wait below can tell when the pay click has received the prepay
        // answer and set the app id.
        WXPayEntryActivity.WXPAY_AppID = null;
        detail.findViewById(R.id.tv_pay).performClick();
        TestUsers.await(() -> WXPayEntryActivity.WXPAY_AppID != null);
        // With no WeChat installed in the test, the pay attempt ends in the toast telling the user
        // to install it.
        assertEquals("请安装微信以使用微信支付", ShadowToast.getTextOfLatestToast());

        // errCode -2 maps to the cancel toast, -1 to the failure toast and 0 to the success toast.
        assertEquals(detail.getString(R.string.order_pay_cancel), weChatAnswers(-2));
        assertEquals(detail.getString(R.string.order_pay_failed), weChatAnswers(-1));
        // Neither cancel nor failure changes the order, so its status is still 0.
        assertEquals(0, fang().getOrder(session, orderId).blockingFirst().data.order.status);

        // Marked paid before the success answer, so that the reload that success triggers finds
        // the paid status.
        sServer.markPaid(orderId);
        assertEquals(detail.getString(R.string.order_pay_success), weChatAnswers(0));
        String[] status = detail.getResources().getStringArray(R.array.order_status);
        TestUsers.await(() -> status[1].equals(text(detail, R.id.tv_order_status)));
        // After success the detail screen also opens the prescription, flagged as coming from an
        // order and carrying that order's id.
        Intent prescription = shadowOf(detail).getNextStartedActivity();
        assertEquals(PrescriptionActivity.class.getName(), prescription.getComponent().getClassName());
        assertTrue(prescription.getBooleanExtra("order", false));
        assertEquals(orderId, prescription.getIntExtra("id", 0));
    }

    /** Job 2: the prescription of a paid consultation: disease, pulse, symptoms, herbs as chips, doses, usage; then its paid decoction order. */
    @Test
    public void thePrescriptionShowsItsHerbsAndThenItsDecoctionOrder() {
        String session = TestUsers.registerAndLogIn(sServer, "13600000104", PWD).access_session;
        int orderId = consultation(session, measurement(session));
        sServer.markPaid(orderId);
        PrescriptionActivity prescription = prescription(orderId);
        // A filled disease line is the sign that the prescription has loaded.
        TestUsers.await(() -> !text(prescription, R.id.tv_disease).isEmpty());
        // 72 is the pulse saved for both hands by measurement.
        assertTrue(text(prescription, R.id.tv_pulse).contains("72"));
        assertFalse(text(prescription, R.id.tv_symptoms).isEmpty());
        ViewGroup herbs = prescription.findViewById(R.id.afl);
        assertTrue(herbs.getChildCount() > 1);
        // Each herb chip ends with its dose in grams.
        assertTrue(((TextView) herbs.getChildAt(0).findViewById(R.id.tv_drug)).getText().toString().endsWith("g"));
        assertTrue(text(prescription, R.id.tv_total).endsWith(prescription.getString(R.string.app_unit_ji)));
        assertFalse(text(prescription, R.id.tv_take).isEmpty());
        // With no decoction order yet, the order row is hidden and the button to order decoction
        // to home is shown.
        assertEquals(View.GONE, prescription.findViewById(R.id.ll_order_cook).getVisibility());
        assertEquals(View.VISIBLE, prescription.findViewById(R.id.tv_cook_to_home).getVisibility());

        int ctmdId = fang().getPrescriptionOId(session, orderId).blockingFirst().data.ctmdResult.id;
        // The decoction order is made through the API, as CookToHomeActivity would make it.
        int cookId = cook(session, ctmdId);
        sServer.markPaid(cookId);
        // The prescription screen is still open, and the success answer makes it reload and show
        // the new decoction order in place of the button.
        weChatAnswers(0);
        TestUsers.await(() -> prescription.findViewById(R.id.ll_order_cook).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, prescription.findViewById(R.id.tv_cook_to_home).getVisibility());
        assertTrue(text(prescription, R.id.tv_order_number).endsWith(String.valueOf(cookId)));
        prescription.findViewById(R.id.ll_order_cook).performClick();
        Intent toOrder = shadowOf(prescription).getNextStartedActivity();
        assertEquals(cookId, toOrder.getIntExtra("order_id", 0));
        // fromPrescription marks that the order detail was opened from this screen.
        assertTrue(toOrder.getBooleanExtra("fromPrescription", false));
    }

    /** Job 5: decoction to home: the price, paying with no address refused, an address from the book, a clinic from the picker, WeChat Pay. */
    @Test
    public void decoctionToHomeIsPaidForDeliveryToAChosenAddress() throws Exception {
        String session = TestUsers.registerAndLogIn(sServer, "13600000105", PWD).access_session;
        int orderId = consultation(session, measurement(session));
        sServer.markPaid(orderId);
        // The address is added before the screen opens, so the address book lists it.
        addAddress(session, "Wang Wu", "浙江省", "杭州市", "西湖区", "文三路 90 号");
        PrescriptionActivity prescription = prescription(orderId);
        TestUsers.await(() -> !text(prescription, R.id.tv_disease).isEmpty());
        prescription.findViewById(R.id.tv_cook_to_home).performClick();
        Intent toCook = shadowOf(prescription).getNextStartedActivity();
        CookToHomeActivity cook = open(CookToHomeActivity.class, toCook);
        TestUsers.await(() -> text(cook, R.id.tv_med_price).startsWith("¥"));
        // Kept as the total first shown; the total differs under pick-up and returns to this value
        // once delivery is chosen again.
        String postPrice = text(cook, R.id.tv_total);

        cook.findViewById(R.id.tv_pay).performClick();
        // Paying is refused with a toast while no address has been chosen.
        assertEquals(cook.getString(R.string.order_pay_address_tips), ShadowToast.getTextOfLatestToast());

        // pick-up: the clinic picker sets the clinic and its price
        cook.<android.widget.RadioButton>findViewById(R.id.rb_invite).setChecked(true);
        cook.findViewById(R.id.rl_clinic_sub).performClick();
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
        // Picks the wheel's second entry; the clinic line must then show that entry's displayed
        // value.
        wheel.setValue(1);
        // The confirm button is found by its text, since the picker dialog's views are not looked
        // up by id.
        find(picker.getWindow().getDecorView(), TextView.class, cook.getString(R.string.dialog_tip_confirm)).performClick();
        assertEquals(wheel.getDisplayedValues()[1], text(cook, R.id.tv_clinic));
        TestUsers.await(() -> !postPrice.equals(text(cook, R.id.tv_total)));

        // delivery: the address chosen in the address book
        cook.<android.widget.RadioButton>findViewById(R.id.rb_post).setChecked(true);
        cook.findViewById(R.id.rl_address_sub).performClick();
        // The address book is started for result, and the same intent is needed later to route the
        // result back.
        Intent toBook = shadowOf(cook).getNextStartedActivityForResult().intent;
        AddressListActivity book = open(AddressListActivity.class, toBook);
        RecyclerView rows = book.findViewById(R.id.recycler);
        TestUsers.await(() -> settled(rows.getChildCount() > 0));
        rows.getChildAt(0).performClick();
        assertTrue(book.isFinishing());
        // Delivers the book's result and data to the cook screen, as the system would on return.
        shadowOf(cook).receiveResult(toBook, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertTrue(text(cook, R.id.tv_name).endsWith("Wang Wu"));
        // The address shows city, region and street detail joined by single spaces.
        assertTrue(text(cook, R.id.tv_address).contains("杭州市 西湖区 文三路 90 号"));
        TestUsers.await(() -> postPrice.equals(text(cook, R.id.tv_total)));

        Thread.sleep(1100);
        WXPayEntryActivity.WXPAY_AppID = null;
        cook.findViewById(R.id.tv_pay).performClick();
        TestUsers.await(() -> WXPayEntryActivity.WXPAY_AppID != null);
        List<Integer> orders = sServer.orderIds("13600000105");
        // The user now has two orders, the consultation and the decoction; whichever one differs
        // from orderId is the decoction, whatever order the list returns them in.
        Order decoction = fang().getOrder(session, orders.get(0) == orderId ? orders.get(1) : orders.get(0)).blockingFirst().data.order;
        // Type 2 is the decoction order; take_type 1 is delivery, as opposed to the 2 that cook
        // sends for pick-up.
        assertEquals(2, decoction.type);
        assertEquals(1, decoction.take_type);
        assertEquals("Wang Wu", decoction.maiOrderAddress.name);
        sServer.markPaid(decoction.id);
        weChatAnswers(0);
        // After a successful payment the cook screen finishes and reports RESULT_OK to the
        // prescription screen.
        assertTrue(cook.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cook).getResultCode());
    }

    /** Job 7: the order list pages by time, refreshes on pull and opens an order. */
    @Test
    public void theOrderListPagesRefreshesAndOpensAnOrder() throws Exception {
        String session = TestUsers.registerAndLogIn(sServer, "13600000106", PWD).access_session;
        int orderId = consultation(session, measurement(session));
        sServer.markPaid(orderId);
        int ctmdId = fang().getPrescriptionOId(session, orderId).blockingFirst().data.ctmdResult.id;
        // Ten decoction orders plus the consultation give eleven orders, one more than the first
        // page shows.
        for (int i = 0; i < 10; i++) cook(session, ctmdId);

        OrderListActivity list = open(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        OrderListFragment fragment = (OrderListFragment) list.getSupportFragmentManager().findFragmentById(R.id.frame);
        RecyclerView rows = fragment.getRecyclerView();
        TestUsers.await(() -> settled(fragment.getAdapter().getData().size() >= 10));
        // Scrolling to the last row makes the list load its next page.
        rows.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
        // Exactly 11 rows means the second page held the single remaining order, and the last-page
        // toast follows.
        TestUsers.await(() -> settled(fragment.getAdapter().getData().size() == 11));
        assertEquals(list.getString(R.string.app_last_page), ShadowToast.getTextOfLatestToast());
        // The list is newest first, so the consultation, made before all the decoctions, is the
        // last row.
        assertEquals(orderId, fragment.getAdapter().getData().get(10).id);

        int newest = cook(session, ctmdId);
        // Reflection reaches SwipeRefreshLayout's private listener and calls onRefresh directly,
        // as a pull would; this depends on the support library keeping the field name mListener.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipe))).onRefresh();
        // After the refresh the order made at 304 must head the list.
        TestUsers.await(() -> fragment.getAdapter().getData().get(0).id == newest);
        rows.scrollToPosition(0);
        settled(true);
        rows.getChildAt(0).performClick();
        Intent toOrder = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals(newest, toOrder.getIntExtra("order_id", 0));
        // Rows opened from the list mark ENTRANCE_TYPE true.
        assertTrue(toOrder.getBooleanExtra("ENTRANCE_TYPE", false));
    }

    /** Jobs 1 and 7 after a rotation: one list each; the restored disease list still selects, a kind without diseases aside. */
    @Test
    public void diseaseAndOrderListsRecreatedAfterARotationHoldOneList() {
        TestUsers.registerAndLogIn(sServer, "13600000107", PWD);
        // setup followed by recreate simulates a rotation: the screen is destroyed and built again
        // from its saved state.
        ActivityController<DiseaseSelectActivity> screen = Robolectric.buildActivity(DiseaseSelectActivity.class).setup().recreate();
        sOpen.add(screen);
        DiseaseSelectActivity diseases = screen.get();
        RecyclerView kinds = diseases.findViewById(R.id.recycler);
        TestUsers.await(() -> settled(kinds.getChildCount() > 0));
        // Exactly one list fragment in the frame means the recreated screen did not add a second
        // one beside the restored one.
        assertEquals(1, lists(diseases));
        // A kind with a name but no diseases is appended; selecting a disease in the first kind
        // must still work with it present.
        DiseaseKindBean.DiseaseKind none = new DiseaseKindBean.DiseaseKind();
        none.name = "none";
        ((DiseaseSelectAdapter) kinds.getAdapter()).addData(none);
        ((ViewGroup) kinds.getChildAt(0).findViewById(R.id.afl)).getChildAt(0).findViewById(R.id.tv_field).performClick();
        assertEquals(diseases.getString(R.string.app_next), text(diseases, R.id.tv_select));

        ActivityController<OrderListActivity> orders = Robolectric.buildActivity(OrderListActivity.class).setup().recreate();
        sOpen.add(orders);
        settled(true);
        assertEquals(1, lists(orders.get()));
    }

    // ---------------------------------------------------------------- helpers

    private static int lists(FragmentActivity screen) {
        // Counts fragments whose container is R.id.frame; a screen that re-adds its list after a
        // recreate would count 2 here.
        int count = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.frame) count++;
        return count;
    }

    /**
     * setup drives the activity through create, start and resume; the controller is kept so that
     * closeScreens can destroy it.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(screen);
        return screen.get();
    }

    /**
     * The API client that serves diseases, orders and prescriptions in these tests.
     */
    private static APIService fang() {
        return HttpManager.getInstance().provideFangApi();
    }

    /** A measurement of both hands saved through the app's own API calls; returns the report id. */
    private static String measurement(String session) {
        APIService center = HttpManager.getInstance().provideCenterApi();
        String[] ids = new String[2];
        for (int hand = 0; hand < 2; hand++) {
            // Each hand gets a fresh uuid from the server, and its report is saved under that uuid
            // with hand "0" or "1" and pulse "72"; the other arguments are passed as given.
            ids[hand] = center.getUUID(session).blockingFirst().uuid;
            center.saveMaiReport(session, ids[hand], String.valueOf(hand), "72", "", "", "", "", "", 3000, 0, 0).blockingFirst();
        }
        // The two reports are paired into one measurement, whose measure_id is what the screens
        // and orders refer to.
        return fang().saveCombined("saveCombined", ids[0], ids[1], session).blockingFirst().data.measure_id;
    }

    /** A consultation order on the first disease with its first question, as SymptomSelectActivity sends it. */
    private static int consultation(String session, String measureId) {
        // Takes the first disease of the first kind, so the order always uses the same disease as
        // the screens' first chip.
        long disease = fang().getDiseaseList(session).blockingFirst().data.data.get(0).childList.get(0).id;
        MaiOrderReq req = new MaiOrderReq();
        req.access_session = session;
        req.app_id = 10;
        req.combined_id = measureId;
        req.disease_id = disease;
        // The question id is the first question of the first group returned for that disease, sent
        // as a string.
        req.question_id = String.valueOf(fang().getPatientQuestion(session, String.valueOf(disease)).blockingFirst().data.get(0).question.get(0).id);
        // Free text stays empty here, unlike the "dry mouth" typed in the first test.
        req.other_question = "";
        return fang().addMaiOrder(req).blockingFirst().data.order_id;
    }

    /** An unpaid decoction order for pick-up at the first clinic, as CookToHomeActivity sends it; returns its id. */
    private static int cook(String session, int ctmdId) {
        CookPayReq req = new CookPayReq();
        req.access_session = session;
        req.app_id = 10;
        req.ctmd_id = ctmdId;
        // take_type 2 is pick-up, so no address is needed; the clinic is the first one that can
        // cook.
        req.take_type = 2;
        req.clinic_id = HttpManager.getInstance().provideBaseApi().getClinicCanCook(session).blockingFirst().data.get(0).cid;
        // Requesting the WeChat prepay answer is what creates the order, so a prepay_id must come
        // back.
        assertNotNull(HttpManager.getInstance().provideTYMaiApi().requestWXCook(req).blockingFirst().data.prepay_id);
        // Relies on page 1 of the order list being newest first, so its first row is the order
        // just made.
        return fang().getOrderList(session, null, 1).blockingFirst().data.list.get(0).id;
    }

    private static void addAddress(String session, String person, String province, String city, String region, String detail) {
        // Keys match what the address API reads; isDefault 0 adds the address without making it
        // the default.
        Map<String, Object> map = new HashMap<>();
        map.put("access_session", session);
        map.put("country", RuntimeEnvironment.getApplication().getString(R.string.app_china));
        map.put("province", province);
        map.put("city", city);
        map.put("region", region);
        map.put("detail", detail);
        map.put("phone", "86-13600000199");
        map.put("person", person);
        map.put("isDefault", 0);
        HttpManager.getInstance().provideCenterApi().addAddress(map).blockingFirst();
    }

    private static OrderDetailActivity order(int orderId, boolean fromList) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", orderId).putExtra("ENTRANCE_TYPE", fromList);
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        // The order number appears only after the order has loaded, so waiting for it makes every
        // later assertion see loaded data.
        TestUsers.await(() -> !text(detail, R.id.tv_order_number).isEmpty());
        return detail;
    }

    private static PrescriptionActivity prescription(int orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrescriptionActivity.class)
                .putExtra("order", true).putExtra("id", orderId);
        return open(PrescriptionActivity.class, intent);
    }

    /** WeChat's answer to a payment, sent to WXPayEntryActivity as WeChat sends it; returns the toast shown. */
    private static String weChatAnswers(int errCode) {
        // PayResp.toBundle writes errCode and the other response fields into the extras, in the
        // form WeChat sends them.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content, version and package passed to the last extra are the same values set in the
        // three extras before it.
        String content = "weixin://pay";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000000, "com.tencent.mm"));
        // Cleared so that only a toast from this delivery can be read.
        ShadowToast.reset();
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, intent);
        // WXPayEntryActivity finishes itself as soon as it has handled the answer.
        assertTrue(entry.isFinishing());
        // Running the main looper lets posted work, such as toasts and reloads on other open
        // screens, happen before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps submit and the confirm dialog's right button. */
    private static void confirm(SymptomSelectActivity symptoms) {
        symptoms.findViewById(R.id.tv_submit).performClick();
        // The confirm dialog must be the latest dialog shown; tv_right is its confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
    }

    private static View chip(RecyclerView groups, int index) {
        // Only the first symptom group row is used; its flow layout fl holds the chips in display
        // order.
        return ((ViewGroup) groups.getChildAt(0).findViewById(R.id.fl)).getChildAt(index);
    }

    private static String chipName(RecyclerView groups, int index) {
        return ((TextView) chip(groups, index).findViewById(R.id.tv_question)).getText().toString();
    }
}
