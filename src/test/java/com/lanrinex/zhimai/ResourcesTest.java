/*
 * Inflates the app's layouts under a CrashActivity and checks a login form, an address list row
 * and the NumberPickerUtil dialog in two languages. inflate attaches a layout to a fresh
 * FrameLayout and returns that parent, so lookups search below it. findText walks a view tree for
 * an exact text match. The language test switches the locale through LanguageUtil and then reads
 * the same strings again, so it relies on getString following that switch on the same activity.
 */
package com.lanrinex.zhimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanrinex.zhimai.common.util.LanguageUtil;
import com.lanrinex.zhimai.common.util.NumberPickerUtil;
import com.lanrinex.zhimai.ui.activity.CrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own set-up
     * CrashActivity.
     */
    private final Activity activity = Robolectric.buildActivity(CrashActivity.class).setup().get();

    private View inflate(int layout) {
        FrameLayout parent = new FrameLayout(activity);
        // With attachToRoot true the layout's root becomes a child of parent, and the layout
        // params in the XML are resolved against a FrameLayout.
        LayoutInflater.from(activity).inflate(layout, parent, true);
        return parent;
    }

    /** Every app layout inflates, with the view classes it names. */
    @Test
    public void everyAppLayoutInflates() throws Exception {
        for (Field f : R.layout.class.getFields()) {
            // Only fields whose names start with one of these prefixes, or the one named picker
            // layout, are tried; every other R.layout field is skipped.
            if (!f.getName().matches("(activity|item|dialog|layout|popup|view|fragment)_.*|number_picker_customview")) {
                continue;
            }
            try {
                inflate(f.getInt(null));
            } catch (InflateException e) {
                // The field name is the message, so a failure names the layout that broke, with
                // the InflateException kept as the cause.
                throw new AssertionError(f.getName(), e);
            }
        }
    }

    /** A form: the login layout with LoginEditText reading its styleable by index. */
    @Test
    public void loginFormStartsInPasswordModeWithItsHints() {
        View root = inflate(R.layout.activity_login);
        // et_pwd is a compound view; the inner EditText with id et carries the hint and the input
        // type.
        EditText pwd = root.findViewById(R.id.et_pwd).findViewById(R.id.et);
        assertEquals(activity.getString(R.string.password_not_null), pwd.getHint().toString());
        // The expected value is the text class ORed with the password variation, so the form must
        // open with the password hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertEquals(View.GONE, root.findViewById(R.id.ll_dynamic_sms_send).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_dynamic_verify_pic).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.et_user_name).findViewById(R.id.iv_clear).getVisibility());
    }

    /** A list with its item layout: address rows in the recycler of the address list. */
    @Test
    public void addressRowsKeepChinaAndUsaBlocksInOnePlace() {
        View list = inflate(R.layout.activity_address_list);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // attachToRoot false with the recycler as parent gives the row RecyclerView layout params
        // without adding it, as an adapter inflates rows.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_address, recycler, false);
        assertTrue(row.findViewById(R.id.acb_default) instanceof android.support.v7.widget.AppCompatCheckBox);
        // Both blocks must share one parent view; moving either into another container fails this
        // check.
        assertEquals(row.findViewById(R.id.ll_china).getParent(), row.findViewById(R.id.rl_usa).getParent());
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    /** A dialog from the app's NumberPickerUtil, in English and then in Chinese. */
    @Test
    public void numberPickerDialogFollowsTheLanguage() {
        // Range 50 to 250 with 170 as the start value; the title comes from R.string.user_height.
        new NumberPickerUtil(activity, "cm").setMin(50).setMax(250).show(R.string.user_height, 170, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(findText(dialog.getWindow().getDecorView(), "Height"));
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(170, picker.getValue());
        dialog.dismiss();

        // From here on the same activity's resources answer in simplified Chinese, which the
        // getString calls below check.
        LanguageUtil.changeAppLanguage(activity, Locale.SIMPLIFIED_CHINESE);
        assertEquals("确定", activity.getString(R.string.dialog_tip_confirm));
        // The email string is the same in both languages, so it is checked unchanged after the
        // switch.
        assertEquals("email", activity.getString(R.string.email));
        new NumberPickerUtil(activity, "cm").setMin(50).setMax(250).show(R.string.user_height, 170, null);
        View zh = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(zh, "身高"));
        assertTrue(findText(zh, "取消"));
        assertFalse(findText(zh, "Height"));
        // Index 2 of the month array is the third month.
        assertEquals("3月", activity.getResources().getStringArray(R.array.month)[2]);
    }

    /**
     * Depth-first search returning true at the first TextView whose text has exactly these
     * characters; contentEquals compares characters, so styled text still matches.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
