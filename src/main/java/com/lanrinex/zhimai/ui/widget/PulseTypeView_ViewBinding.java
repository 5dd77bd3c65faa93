/*
 * Connects PulseTypeView's annotated fields to the views inside a given source view and wires the
 * reason box's text changes to pulseReasonChange. The constructor looks up each required view by
 * id, failing with the quoted field description if one is missing or of another type. It keeps the
 * reason view and its watcher so unbind can detach them. unbind nulls every view field on the
 * target and removes the watcher, and works only once.
 */
package com.lanrinex.zhimai.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class PulseTypeView_ViewBinding implements Unbinder {
    private PulseTypeView target;

    private View etPulseView;
    private TextWatcher etPulseTextWatcher;

    public PulseTypeView_ViewBinding(PulseTypeView target) {
        // Uses the target itself as the source, which matches PulseTypeView binding its own
        // inflated root.
        this(target, target);
    }

    public PulseTypeView_ViewBinding(final PulseTypeView target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.mRgPulse = Utils.findRequiredViewAsType(source, R.id.rg_pulse, "field 'mRgPulse'", RadioGroup.class);
        target.mTVCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTVCount'", TextView.class);
        etPulseView = Utils.findRequiredView(source, R.id.et_pulse, "field 'mEtPulse' and method 'pulseReasonChange'");
        target.mEtPulse = Utils.castView(etPulseView, R.id.et_pulse, "field 'mEtPulse'", EditText.class);
        etPulseTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged is forwarded, so the counter sees the final text after
                // each edit, including programmatic setText calls.
                target.pulseReasonChange(s);
            }
        };
        ((TextView) etPulseView).addTextChangedListener(etPulseTextWatcher);

        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_pulse_submit, "field 'mTvSubmit'", TextView.class);
    }

    @Override
    public void unbind() {
        PulseTypeView target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.mRgPulse = null;
        target.mTVCount = null;
        target.mEtPulse = null;
        target.mTvSubmit = null;

        ((TextView) etPulseView).removeTextChangedListener(etPulseTextWatcher);
        etPulseTextWatcher = null;
        etPulseView = null;
    }
}
