/*
 * Shows a NumberPicker in a MaterialDialog with a unit label, then reports the confirmed choice as
 * a string. Configure it with the chained setMin, setMax and setValues calls before show, because
 * initView reads those fields when the dialog is built. With custom values, the picker value is an
 * index into strArr; otherwise the number itself is reported.
 */
package com.lanrinex.zhimai.common.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrinex.zhimai.R;

public class NumberPickerUtil implements NumberPicker.Formatter, NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

    private Activity activity;
    private String[] strArr;
    private String unit;
    /**
     * min and max are both 0 until set, which gives a single-value range.
     */
    private int min;
    private int max;

    public NumberPickerUtil(Activity activity, String unit) {
        this.activity = activity;
        this.unit = unit;
    }

    /**
     * startValue becomes the picker's initial value.
     */
    public void show(int titleId, int startValue, final OnChangeListener listener) {
        // Each show call inflates a fresh view, so one instance can show several dialogs, each
        // using the current field values.
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.number_picker_customview, null);
        final NumberPicker picker = linearLayout.findViewById(R.id.numberPicker);
        TextView tvUnit = linearLayout.findViewById(R.id.tv_unit);
        initView(picker, tvUnit, startValue);
        new MaterialDialog.Builder(activity)
                .title(titleId)
                .positiveText(R.string.dialog_tip_confirm)
                .negativeText(R.string.app_cancel)
                .customView(linearLayout,true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The picker value indexes strArr directly, so min and max must be valid
                        // indices. For example, with setValues({"a","b","c"}), min 0 and max 2, a
                        // value of 1 reports "b".
                        int num = picker.getValue();
                        // Only the positive button reports a value; the negative button and
                        // dismissal call nothing.
                        if (listener != null) {
                            if (strArr != null) {
                                listener.change(strArr[num]);
                            } else {
                                listener.change(String.valueOf(num));
                            }

                        }
                    }
                }).show();
    }

    /**
     * Returns this so calls chain, as in setMin(0).setMax(10).show(...).
     */
    public NumberPickerUtil setMin(int min) {
        this.min = min;
        return this;
    }

    public NumberPickerUtil setMax(int max) {
        this.max = max;
        return this;
    }

    public NumberPickerUtil setValues(String[] arr) {
        this.strArr = arr;
        return this;
    }

    private void initView(final NumberPicker picker, TextView tvUnit, int startValue) {
        tvUnit.setText(unit);
        picker.setFormatter(this);
        picker.setOnValueChangedListener(this);
        picker.setOnScrollListener(this);
        // Custom labels are installed before the range and start value are applied.
        if (strArr != null) {
            picker.setDisplayedValues(strArr);
        }
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(startValue);
    }

    @Override
    public String format(int value) {
        // Without custom values the picker shows plain numbers
        if (strArr == null) {
            return String.valueOf(value);
        }
        Log.d("NumberPickerUtil", "format: " + strArr[value]);
        // Indexes strArr by the raw picker value, under the same index rule as the positive
        // handler.
        return strArr[value];
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }

    /**
     * Receives either the chosen label from strArr or the chosen number as a decimal string.
     */
    public interface OnChangeListener {
        void change(String value);
    }
}
