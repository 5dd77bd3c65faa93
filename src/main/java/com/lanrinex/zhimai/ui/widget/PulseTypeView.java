/*
 * A dismissable panel that lets the user pick one pulse type for either the left or right side and
 * send it to the server. setData preloads the side, current type, reason and session. The radio
 * group listener then keeps mPulseType in step with the checked button and enables the reason box
 * only for the 'other' choice. Tapping submit validates the choice, builds a PulseTypeReq for the
 * chosen side and posts it through the API service. On success it reports the type to the
 * registered listener. The close button only hides the view and keeps its state.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.PulseTypeReq;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 描述：脉象类型选择
 */
public class PulseTypeView extends ConstraintLayout {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.rg_pulse)
    RadioGroup mRgPulse;

    @BindView(R.id.tv_count)
    TextView mTVCount;

    @BindView(R.id.et_pulse)
    EditText mEtPulse;

    @BindView(R.id.tv_pulse_submit)
    TextView mTvSubmit;

    /**
     * Chooses which side submit fills: true writes maiLeft and leftNoMaiReason, false writes
     * maiRight and rightNoMaiReason; it stays true until setData says otherwise.
     */
    private boolean isLeft = true;
    /**
     * Holds one of the five localized labels loaded in init, or whatever setData was given; it is
     * null until a button is checked or setData runs, and submit rejects null with a toast.
     */
    private String mPulseType;
    /**
     * Labels read from resources and compared with equals against mPulseType, so the type stored
     * and sent is the displayed text of the current locale.
     */
    private String mai_cg;
    private String mai_xf;
    private String mai_ng;
    private String mai_fc;
    private String mai_qt;
    private String mReason;
    /**
     * Passed as access_session on each request; null if setData was never called.
     */
    private String mSession;
    private APIService mAPIService;

    public PulseTypeView(Context context) {
        this(context, null);
    }

    public PulseTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulseTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAPIService = HttpManager.getInstance().provideFangApi();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout to this view. Binding must come before
        // initClick, which registers listeners on the bound views.
        ButterKnife.bind(this, inflater.inflate(R.layout.view_pulse_type, this));
        mai_cg = getResources().getString(R.string.pulse_cg);
        mai_xf = getResources().getString(R.string.pulse_xf);
        mai_ng = getResources().getString(R.string.pulse_ng);
        mai_fc = getResources().getString(R.string.pulse_fc);
        mai_qt = getResources().getString(R.string.pulse_qt);
        initClick();
        ivClose.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_plus3));
    }

    private void initClick() {
        // Setting even a null click listener makes the panel clickable, so taps on its empty area
        // are consumed instead of reaching views behind it.
        setOnClickListener(null);
        mRgPulse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every fixed type disables and empties the reason box so a stale reason can't go
                // with it; only the 'other' choice enables the box and keeps any text already
                // there.
                switch (checkedId) {
                    case R.id.rb_cg:
                        mPulseType = mai_cg;
                        mEtPulse.setEnabled(false);
                        mEtPulse.setText("");
                        break;
                    case R.id.rb_xf:
                        mPulseType = mai_xf;
                        mEtPulse.setEnabled(false);
                        mEtPulse.setText("");
                        break;
                    case R.id.rb_ng:
                        mPulseType = mai_ng;
                        mEtPulse.setEnabled(false);
                        mEtPulse.setText("");
                        break;
                    case R.id.rb_fc:
                        mPulseType = mai_fc;
                        mEtPulse.setEnabled(false);
                        mEtPulse.setText("");
                        break;
                    case R.id.rb_qt:
                        mPulseType = mai_qt;
                        mEtPulse.setEnabled(true);
                        break;
                }

            }
        });

        // throttleFirst lets the first tap through and drops any others within the next second, so
        // a quick double tap sends one request.
        RxView.clicks(mTvSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });

        RxView.clicks(ivClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Hiding does not reset the selection or reason; they remain until setData
                        // or a new selection changes them.
                        setVisibility(View.GONE);
                    }
                });
    }

    private void submit() {
        // The trimmed reason is read on every submit, replacing whatever setData stored, so a
        // reason of only spaces counts as empty.
        mReason = mEtPulse.getText().toString().trim();
        // Validation order: no type selected shows pulse_select, the 'other' type with an empty
        // reason shows pulse_qt_reason, and only otherwise is a request sent.
        if (TextUtils.isEmpty(mPulseType)) {
            ToastUtil.show(R.string.pulse_select);
        } else if (mPulseType.equals(mai_qt) && TextUtils.isEmpty(mReason)) {
            ToastUtil.show(R.string.pulse_qt_reason);
        } else {
            PulseTypeReq pulseTypeReq = new PulseTypeReq();
            // Only the current side's fields are set; e.g. isLeft=false with the 'other' type and
            // reason "x" fills maiRight and rightNoMaiReason="x" and leaves the left fields as
            // PulseTypeReq's defaults.
            pulseTypeReq.patient = new PulseTypeReq.PatientInfo();
            //filling info
            if (isLeft) {
                pulseTypeReq.patient.maiLeft = mPulseType;
                if (mPulseType.equals(mai_qt)) {
                    pulseTypeReq.patient.leftNoMaiReason = mReason;
                } else {
                    // Every fixed type is sent with an explicit null reason.
                    pulseTypeReq.patient.leftNoMaiReason = null;
                }

            } else {
                pulseTypeReq.patient.maiRight = mPulseType;
                if (mPulseType.equals(mai_qt)) {
                    pulseTypeReq.patient.rightNoMaiReason = mReason;
                } else {
                    pulseTypeReq.patient.rightNoMaiReason = null;
                }
            }
            pulseTypeReq.access_session = mSession;
            // The response passes through RxHttpResponseCompose into a ProgressDialogSubscriber;
            // the listener is called only from onNext, so a call that ends in an error never
            // notifies it.
            mAPIService.editPulseType(pulseTypeReq)
                    .compose(RxHttpResponseCompose.compose())
                    .subscribe(new ProgressDialogSubscriber<Boolean>(getContext()) {
                        @Override
                        public void onNext(Boolean bl) {
                            super.onNext(bl);
                            if (mOnSelected != null) {
                                // Reads mPulseType when the response arrives, not when the request
                                // was built.
                                mOnSelected.onSelected(mPulseType);
                            }
                        }
                    });
        }
    }

    /**
     * pulseType must be non-null because equals is called on it. A value matching none of the five
     * labels checks no button but is still kept in mPulseType and would be submitted as is.
     */
    public void setData(boolean isLeft, String pulseType, String reason, String session) {
        this.isLeft = isLeft;
        this.mPulseType = pulseType;
        this.mReason = reason;
        this.mSession = session;
        if (pulseType.equals(mai_cg)) {
            mRgPulse.check(R.id.rb_cg);
        } else if (mPulseType.equals(mai_xf)) {
            mRgPulse.check(R.id.rb_xf);
        } else if (mPulseType.equals(mai_ng)) {
            mRgPulse.check(R.id.rb_ng);
        } else if (mPulseType.equals(mai_fc)) {
            mRgPulse.check(R.id.rb_fc);
        } else if (mPulseType.equals(mai_qt)) {
            mRgPulse.check(R.id.rb_qt);
            // The reason is written after check so the box, which the listener has just enabled
            // for 'other', receives it; an empty reason leaves any existing text in place.
            if (!TextUtils.isEmpty(reason)) {
                mEtPulse.setText(reason);
            }
        }
    }

    private OnPulseTypeSelectedListener mOnSelected;

    /**
     * Holds a single listener; a new call replaces the old one and null silences it.
     */
    public void setOnPulseTypeSelectedListener(OnPulseTypeSelectedListener l) {
        this.mOnSelected = l;
    }

    public interface OnPulseTypeSelectedListener {
        /**
         * 切换脉象回调
         *
         * @param key 脉象
         */
        void onSelected(String key);
    }

    // Updates the character counter of the reason input
    public void pulseReasonChange(Editable editable) {
        // Counts raw characters of the current text, e.g. 7 typed characters show "7/20"; the 20
        // is only displayed and nothing here enforces it.
        int count = editable.length();
        mTVCount.setText(count + "/20");
    }

}
