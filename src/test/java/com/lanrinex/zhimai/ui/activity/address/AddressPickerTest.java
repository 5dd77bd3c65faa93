package com.lanrinex.zhimai.ui.activity.address;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrinex.zhimai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    /** The state picker lists the states; the one chosen lands in the address form. */
    @Test
    public void chosenStateReturnsToTheAddressScreen() {
        AddressEditActivity activity = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        activity.findViewById(R.id.et_state_us).performClick();
        ShadowLooper.idleMainLooper();

        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
        String[] states = activity.getResources().getStringArray(R.array.usa_state);
        assertEquals(states.length, wheel.getDisplayedValues().length);
        wheel.setValue(2);
        find(picker.getWindow().getDecorView(), TextView.class, activity.getString(R.string.dialog_tip_confirm)).performClick();

        assertEquals(states[2], ((TextView) activity.findViewById(R.id.et_state_us)).getText().toString());
    }

    private static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return type.cast(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
