/*
 * Drives the address book and the address form under Robolectric through the same taps a user
 * makes, against the server `sServer` that `StandInTest` provides. Each test logs in a new phone
 * number and opens `AddressListActivity` through `open()`. Each form it starts is built from the
 * book's next started-for-result intent. Robolectric does not return the form's result on its own,
 * so `saved()` passes `RESULT_OK` back to the book, and the tests then poll with `TestUsers.await`
 * until the adapter's data count settles. Every controller that is opened is recorded in `sOpen`,
 * and `closeScreens` tears it down after each test.
 */
package com.lanrinex.zhimai.ui.activity.address;

import static com.lanrinex.zhimai.TestUsers.find;
import static com.lanrinex.zhimai.TestUsers.settled;
import static com.lanrinex.zhimai.TestUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.AddressBean;
import com.lanrinex.zhimai.http.HttpManager;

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
 * The address book (reached from the decoction checkout) and the address form, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends StandInTest {

    /**
     * Static and shared by both tests. It is cleared after every test, so it only ever holds the
     * running test's controllers.
     */
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : sOpen) {
            // Only screens not yet destroyed are taken through pause, stop and destroy, in the
            // order an activity leaves the lifecycle.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        sOpen.clear();
    }

    /** Job 6, adding: the China form with its region picker, the US form with its state and country-code pickers. */
    @Test
    public void addressesAreAddedInTheChinaAndUsFormsWithTheirPickers() throws Exception {
        // Each test uses a phone number of its own, so this book holds only what the test saves;
        // after the first save the count is exactly 1.
        TestUsers.registerAndLogIn(sServer, "13600000201", "abc12345");
        AddressListActivity book = open(AddressListActivity.class, null);
        RecyclerView rows = book.findViewById(R.id.recycler);
        // `count()` returns -1 until the adapter exists, so this wait makes sure the first list
        // has arrived before the form opens.
        TestUsers.await(() -> settled(rows.getAdapter() != null));

        AddressEditActivity china = newAddress(book);
        assertEquals(View.VISIBLE, china.findViewById(R.id.rl_china).getVisibility());
        // A new form opens on the China layout with the +86 prefix already set.
        assertEquals("+86", text(china, R.id.tv_mobile_prefix));
        ((EditText) china.findViewById(R.id.et_name)).setText("Li Si");
        ((EditText) china.findViewById(R.id.et_tel)).setText("13600000201");
        ((EditText) china.findViewById(R.id.et_address_detail)).setText("人民路 8 号");
        // The first save tap, made before a region is picked, is refused with the location toast,
        // and the form stays open.
        china.findViewById(R.id.tv_right).performClick();
        assertEquals(china.getString(R.string.user_input_location), ShadowToast.getTextOfLatestToast());
        china.findViewById(R.id.rl_china).performClick();
        // Picks index 1 on the region wheel. The expected province is read back from the wheel's
        // own displayed values rather than written into the test.
        NumberPicker province = choose(1, china.getString(R.string.dialog_tip_confirm));
        String chosen = province.getDisplayedValues()[1];
        assertEquals(chosen, text(china, R.id.tv_province));
        // Waits just over a second so this second save tap comes more than a second after the
        // first one.
        Thread.sleep(1100);
        china.findViewById(R.id.tv_right).performClick();
        TestUsers.await(china::isFinishing);
        // The form must have finished with `RESULT_OK`. Handing that result to the book makes it
        // reload, and the count then reaches 1.
        saved(book, china);
        TestUsers.await(() -> settled(count(rows) == 1));
        // The row's location text begins with the province taken from the wheel.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_location)).getText().toString().startsWith(chosen));

        AddressEditActivity usa = newAddress(book);
        usa.findViewById(R.id.rl_country).performClick();
        // The country row opens a popup window, and its `tv_type_email` entry switches the form to
        // the US layout with `rl_usa` shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_type_email).performClick();
        assertEquals(View.VISIBLE, usa.findViewById(R.id.rl_usa).getVisibility());
        usa.findViewById(R.id.ll_mobile_prefix).performClick();
        // Entry 1 on the country-code wheel gives the +1 prefix. This is the same index the edit
        // form must reopen on at the end of the test.
        choose(1, usa.getString(R.string.dialog_tip_confirm));
        assertEquals("+1", text(usa, R.id.tv_mobile_prefix));
        usa.findViewById(R.id.et_state_us).performClick();
        String[] states = usa.getResources().getStringArray(R.array.usa_state);
        // The state wheel offers exactly the `usa_state` array. Choosing index 2 puts `states[2]`
        // into `et_state_us`.
        assertEquals(states.length, choose(2, usa.getString(R.string.dialog_tip_confirm)).getDisplayedValues().length);
        assertEquals(states[2], text(usa, R.id.et_state_us));
        ((EditText) usa.findViewById(R.id.et_name)).setText("Ann Lee");
        ((EditText) usa.findViewById(R.id.et_tel)).setText("2125550100");
        ((EditText) usa.findViewById(R.id.et_city_us)).setText("Albany");
        ((EditText) usa.findViewById(R.id.et_address_us_1)).setText("1 State St");
        ((EditText) usa.findViewById(R.id.et_postcode_us)).setText("12207");
        usa.findViewById(R.id.tv_right).performClick();
        TestUsers.await(usa::isFinishing);
        saved(book, usa);
        TestUsers.await(() -> settled(count(rows) == 2));
        // Before a default is chosen, the two rows come in no fixed order, so the US row is found
        // by which one shows `rl_usa`.
        View usRow = rows.getChildAt(0).findViewById(R.id.rl_usa).getVisibility() == View.VISIBLE ? rows.getChildAt(0) : rows.getChildAt(1);
        assertEquals(states[2], ((TextView) usRow.findViewById(R.id.tv_state_us)).getText().toString());
        // made the default from the list, it keeps its postcode
        usRow.findViewById(R.id.acb_default).performClick();
        // Once the US address is made the default, it moves to row 0 with its box ticked. Both
        // conditions are awaited, because the old row objects are rebound.
        TestUsers.await(() -> settled(((CheckBox) rows.getChildAt(0).findViewById(R.id.acb_default)).isChecked()
                && rows.getChildAt(0).findViewById(R.id.rl_usa).getVisibility() == View.VISIBLE));
        // The row is looked up again after the reorder, since the earlier view reference may now
        // show the other address.
        usRow = rows.getChildAt(0);
        assertEquals("12207", ((TextView) usRow.findViewById(R.id.tv_postcode_us)).getText().toString());

        // editing the US address: the country-code picker opens on its own prefix
        usRow.findViewById(R.id.ll_edit).performClick();
        // The edit tap starts the form for a result, and the form is built from that intent so it
        // receives the address being edited.
        AddressEditActivity edit = open(AddressEditActivity.class, shadowOf(book).getNextStartedActivityForResult().intent);
        assertEquals("+1", text(edit, R.id.tv_mobile_prefix));
        edit.findViewById(R.id.ll_mobile_prefix).performClick();
        // The country-code wheel opens on index 1, the +1 entry, instead of its first entry.
        assertEquals(1, picker().getValue());
    }

    /** Job 6, the book: setting the default, editing the default address (it stays the default, its region picker opens), deleting. */
    @Test
    public void theBookSetsTheDefaultEditsAndDeletes() throws Exception {
        // The session is kept so addresses can be added directly through the API and the list can
        // be read back from the server at the end.
        String session = TestUsers.registerAndLogIn(sServer, "13600000202", "abc12345").access_session;
        // Both addresses are added with `isDefault` 0, yet the book shows the first one added
        // ticked as the default.
        add(session, "Zhao Yi", "东路 1 号");
        add(session, "Qian Er", "西路 2 号");
        AddressListActivity book = open(AddressListActivity.class, null);
        RecyclerView rows = book.findViewById(R.id.recycler);
        TestUsers.await(() -> settled(count(rows) == 2));
        assertEquals("Zhao Yi", name(rows, 0));
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.acb_default)).isChecked());

        // Ticking the second row's box makes it the default, and it moves to row 0.
        rows.getChildAt(1).findViewById(R.id.acb_default).performClick();
        TestUsers.await(() -> settled("Qian Er".equals(name(rows, 0))));
        // The ticked box's own text shows the `user_address_default` label.
        assertEquals(book.getString(R.string.user_address_default), ((TextView) rows.getChildAt(0).findViewById(R.id.acb_default)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        AddressEditActivity edit = open(AddressEditActivity.class, shadowOf(book).getNextStartedActivityForResult().intent);
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        // its province is not in the region list: the region picker still opens
        TestUsers.await(() -> settled(!ShadowDialog.getLatestDialog().isShowing()));
        edit.findViewById(R.id.rl_china).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("西路 20 号");
        edit.findViewById(R.id.tv_right).performClick();
        TestUsers.await(edit::isFinishing);
        saved(book, edit);
        // Waits for row 0 to show the new detail text, then checks the edited address is still
        // first and still the default.
        TestUsers.await(() -> settled(((TextView) rows.getChildAt(0).findViewById(R.id.tv_address)).getText().toString().equals("西路 20 号")));
        assertEquals("Qian Er", name(rows, 0));
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.acb_default)).isChecked());

        // Row 1, which is not the default, is deleted once the alert's positive button confirms
        // it.
        rows.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUsers.await(() -> settled(count(rows) == 1));
        // Reads the list straight from the server, so the check covers the deletion there and not
        // only the adapter's data.
        List<AddressBean.Address> left = HttpManager.getInstance().provideCenterApi().getAddressList(session).blockingFirst().getAddress();
        assertEquals(1, left.size());
        assertEquals("Qian Er", left.get(0).name);
    }

    // ---------------------------------------------------------------- helpers

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // `setup()` takes the activity through create, start and resume, and the controller is
        // stored for `closeScreens`.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(screen);
        return screen.get();
    }

    /** Taps "add" in the book and opens the form, waiting for its region list. */
    private static AddressEditActivity newAddress(AddressListActivity book) {
        // `ll_bottom` is the book's add button. It starts the form for a result, which is why the
        // form is built from `getNextStartedActivityForResult`.
        book.findViewById(R.id.ll_bottom).performClick();
        AddressEditActivity form = open(AddressEditActivity.class, shadowOf(book).getNextStartedActivityForResult().intent);
        // Returns only once the latest dialog is no longer showing, so the next dialog a test
        // finds is one opened by its own tap.
        TestUsers.await(() -> settled(!ShadowDialog.getLatestDialog().isShowing()));
        return form;
    }

    /** Hands the form's result back to the book, as the system does. */
    private static void saved(AddressListActivity book, AddressEditActivity form) {
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's own starting intent is passed as the request intent; `receiveResult` uses it
        // to find the request code the book used.
        shadowOf(book).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
    }

    /**
     * Adds an address through the API with the same fields the form sends. The phone is given as a
     * country code and a number joined by a dash, and `isDefault` is 0.
     */
    private static void add(String session, String person, String detail) {
        Map<String, Object> map = new HashMap<>();
        map.put("access_session", session);
        map.put("country", RuntimeEnvironment.getApplication().getString(R.string.app_china));
        map.put("province", "江苏省");
        map.put("city", "南京市");
        map.put("region", "");
        map.put("detail", detail);
        map.put("phone", "86-13600000299");
        map.put("person", person);
        map.put("isDefault", 0);
        // `blockingFirst` waits for the server's answer, so the address exists before the book is
        // opened.
        HttpManager.getInstance().provideCenterApi().addAddress(map).blockingFirst();
    }

    private static NumberPicker picker() {
        // Finds the first `NumberPicker` in the latest dialog's view tree. Here `find` gets null
        // as its third argument, where `choose` passes a button's text.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null);
    }

    /** Turns the shown picker's first wheel to index and confirms; returns the wheel. */
    private static NumberPicker choose(int index, String confirm) {
        // Runs the main looper's pending work so a dialog posted by the previous tap is showing
        // before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker wheel = picker();
        wheel.setValue(index);
        // The confirm button is found by its text, which the caller passes in from the form's
        // strings.
        find(dialog.getWindow().getDecorView(), TextView.class, confirm).performClick();
        // Confirming must close the dialog. If the dialog stays open, the next `choose` or
        // `picker` call would read the wrong dialog.
        assertFalse(dialog.isShowing());
        return wheel;
    }

    /** The rows the book shows (the empty view is a child too); -1 until the first list arrived. */
    private static int count(RecyclerView rows) {
        // Uses the adapter's data size, not the child count, so the empty view is never counted.
        // An empty book gives 0 once loaded and -1 before.
        return rows.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    private static String name(RecyclerView rows, int index) {
        // Reads the name from the child view at that position, so it holds only while every row
        // shown is on screen.
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_name)).getText().toString();
    }
}
