/*
 * Builds a full-screen agreement prompt from R.layout.layout_warning with two cards the user moves
 * between. The first card shows the agreement text with a tappable green link and refuse/agree
 * buttons; the second asks again after a refusal. Every constructor funnels into init, which
 * inflates the layout into this view, binds the fields and only then wires clicks in initClick, so
 * the bound views exist before any listener touches them. Agreeing hides the view, records consent
 * in ACache under "agreement", notifies the optional OnAgreeListener and then calls
 * App.instance.initThirdSdk. Refusing on both cards finishes every activity through AppManager.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WarningView extends ConstraintLayout {
    @BindView(R.id.tv_warn_content_1)
    TextView mTvWarnContent1;
    @BindView(R.id.tv_warn_refuse)
    TextView mTvWarnRefuse;
    @BindView(R.id.tv_warn_agree)
    TextView mTvWarnAgree;
    /**
     * First card, holding the agreement text and the first refuse/agree pair; the second card's
     * agree button brings it back.
     */
    @BindView(R.id.card_warn_1)
    CardView mCardWarn1;
    @BindView(R.id.tv_warn_refuse_1)
    TextView mTvWarnRefuse1;
    @BindView(R.id.tv_warn_agree_1)
    TextView mTvWarnAgree1;
    /**
     * Second card, shown after the first refusal; its refuse button closes all activities.
     */
    @BindView(R.id.card_warn_2)
    CardView mCardWarn2;

    public WarningView(Context context) {
        this(context, null);
    }

    public WarningView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // With a root given, inflate attaches the layout's children to this view and returns this
        // view itself, so binding searches the attached children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_warning, this);
        ButterKnife.bind(this, view);

        initClick();
    }

    private void initClick() {
        // Setting even a null click listener marks the view clickable, so taps on the overlay are
        // consumed rather than reaching the views beneath it.
        setOnClickListener(null);
        String warn = mTvWarnContent1.getText().toString();
        SpannableString warnSpan = new SpannableString(warn);
        // Characters 27 to 37 of the layout text are coloured green (end index 38 is exclusive, so
        // 11 characters). The text must be at least 38 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        warnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green)), 27, 38, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is made clickable; a tap opens HelpActivity with the agreement page URL,
        // an agreement flag and a string resource id as extras.
        warnSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("url", "https://www.app-vendor.example/agreement.html");
                intent.putExtra("agreement", true);
                intent.putExtra("strRes", R.string.reg_the_agreement_1);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the underline that the base span turns on, so the link is marked only by
                // colour.
                ds.setUnderlineText(false);
            }
        }, 27, 38, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvWarnContent1.setText(warnSpan);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mTvWarnContent1.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured box that would otherwise flash over the link
        // while it is pressed.
        mTvWarnContent1.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // throttleFirst passes the first click of each 100 ms window and drops the rest, so a
        // double tap swaps the cards only once.
        RxView.clicks(mTvWarnRefuse).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mCardWarn1.setVisibility(GONE);
                mCardWarn2.setVisibility(VISIBLE);
            }
        });
        RxView.clicks(mTvWarnAgree).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setVisibility(GONE);
                // The flag is saved and the listener runs before initThirdSdk, so the listener
                // already sees consent stored.
                ACache.get(getContext()).put("agreement", true);
                if (mOnAgree != null) {
                    mOnAgree.onAgree();
                }
                App.instance.initThirdSdk();
            }
        });
        RxView.clicks(mTvWarnRefuse1).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Closes every activity tracked by AppManager when the user refuses a second time.
                AppManager.getAppManager().finishAllActivity();
            }
        });
        RxView.clicks(mTvWarnAgree1).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Returns to the first card so the user can reconsider.
                mCardWarn1.setVisibility(VISIBLE);
                mCardWarn2.setVisibility(GONE);
            }
        });
    }

    public void setOnAgreeListener(OnAgreeListener onAgree) {
        mOnAgree = onAgree;
    }

    /**
     * Null until setOnAgreeListener is called; the agree handler checks for null, so a listener is
     * optional.
     */
    private OnAgreeListener mOnAgree;

    public interface OnAgreeListener {
        void onAgree();
    }
}
