/*
 * Binds a phone number or email to a WeChat login. It reads the WeChat profile passed in the
 * intent, sends a verification code, checks a six-digit code as soon as it is typed, and submits
 * the bind through the presenter. Clicks on the verify button form one stream,
 * mObservableCountTime. Each click with a valid account asks the presenter for a code and starts a
 * 60-second countdown, which mConsumerCountTime draws on the button. mDisposable holds the live
 * subscription. To cancel a countdown, the code disposes it and at once resubscribes, so later
 * clicks are still heard. Presenter callbacks store verificationId and set the code field's
 * checking and result flags.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.WXLoginFirstBean;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.OnClickNoDoubleListener;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.model.WXBindModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.WXBindPresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.view.WXBindView;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

/**
 * Description: 微信登陆，账号发短信验证码，注册
 */
public class WXBoundAccInputActivity extends BaseActivity<WXBindPresenter> implements WXBindView {

    @BindView(R.id.iv_bg_top)
    ImageView mIvBgTop;

    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.ll_back)
    LinearLayout mLlBack;

    @BindView(R.id.regTypeSwitchView)
    RegTypeSwitchView mRegTypeSwitchView;

    @BindView(R.id.et_account)
    RegisterEditText mEtAccount;

    @BindView(R.id.et_verify_code)
    RegisterEditText mEtVerifyCode;

    @BindView(R.id.btn_verify)
    Button mBtnVerify;
    @BindView(R.id.btn_register)
    Button mBtnRegister;

    @BindView(R.id.cl_content)
    RelativeLayout mClContent;

    @BindView(R.id.iv_wechat_portrait)
    ImageView mIvWechatPortrait;

    @BindView(R.id.tv_wechat_user_name)
    TextView mTvWechatUserName;

    @BindView(R.id.ll_user_wechat_info)
    LinearLayout mLlUserWechatInfo;
    @BindView(R.id.tv_1)
    TextView mTv1;
    /**
     * Countdown length in seconds. It is also the throttle window on verify-button clicks and the
     * number of ticks taken.
     */
    private int MAX_TIME = 60;

    /**
     * Built once in smsBtnClick. Every cancel path resubscribes to it, so it must exist before any
     * of them runs.
     */
    private Observable<Long> mObservableCountTime;
    private Consumer<Long> mConsumerCountTime;

    /**
     * The live subscription to the verify-button stream. It is replaced, never left disposed,
     * whenever a countdown is cancelled.
     */
    private Disposable mDisposable;

    /**
     * Returned with a sent code and passed to both smsCheck and wxBind. It stays null until
     * setVerifyCode has run.
     */
    private String verificationId;

    /**
     * Profile read from the "wxInfo" intent extra. It is handed unchanged to wxBind.
     */
    WXLoginFirstBean mWXLoginFirstBean;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_wxbound_acc_input;
    }

    @Override
    protected BasePresenter initPresenter() {
        return new WXBindPresenter(new WXBindModel(), this);
    }

    /**
     * initWxInfo runs first because it fills mWXLoginFirstBean, which the bind click later sends.
     * initClick builds the countdown stream and subscribes it.
     */
    @Override
    protected void init() {
        mIvBack.setColorFilter(ContextCompat.getColor(this, R.color.white));
        initWxInfo();
        initAnimation();
        initClick();

        if (App.LANGUAGE.equals("EN"))
            mTv1.setVisibility(View.GONE);

        /**
         * 验证码输入框初始不显示清除按钮
         */
        mEtVerifyCode.getIvClear().setVisibility(View.GONE);
    }

    /**
     * The top background slides down from -px2x(900) while the form rises from a 2000-pixel
     * offset. Both run together over 1500 ms.
     */
    private void initAnimation() {
        ObjectAnimator animatorBgTop = ObjectAnimator.ofFloat(mIvBgTop, "translationY", -1 * AppSizeCalUtil.px2x(900), 0);
        ObjectAnimator animatorFormContainer = ObjectAnimator.ofFloat(mClContent, "translationY", 2000, 0);

        AnimatorSet set = new AnimatorSet();
        set.play(animatorBgTop).with(animatorFormContainer);

        set.setDuration(1500).addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The back control becomes visible only once both slides have ended.
                mLlBack.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    private void initClick() {
        mEtAccount.setOnTxtChangeListener(new RegisterEditText.OnTxtChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Any edit to the account clears the entered code, so a code typed for an earlier
                // account is not kept.
                mEtVerifyCode.clear();
            }
        });

        mRegTypeSwitchView.setOnTypeChangeListener(new RegTypeSwitchView.OnTypeChangeListener() {
            @Override
            public void onChange(int type) {
                // Switching type cancels a running countdown. Resubscribing is needed because
                // disposing also drops the button's click listener.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                    mBtnVerify.setEnabled(true);
                    mBtnVerify.setText(getString(R.string.reg_send_verify_code));
                }

                mEtAccount.getEditText().setText("");
                if (type == RegTypeSwitchView.TYPE_PHONE) {
                    mEtAccount.getTv_left().setText("+86");
                    mEtAccount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    mEtAccount.getEditText().setHint(getResources().getString(R.string.reg_hint_input_phone));
                    mEtAccount.getIv_phoneOrMail().setImageResource(R.drawable.reg_flag_china);
                } else if (type == RegTypeSwitchView.TYPE_MAIL) {
                    mEtAccount.getTv_left().setText("");
                    mEtAccount.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    mEtAccount.getEditText().setHint(getResources().getString(R.string.reg_hint_input_mail));
                    mEtAccount.getIv_phoneOrMail().setImageResource(R.drawable.reg_mail_icon);
                }
            }
        });
        // Tapping the left part of the account field shows a dialog in phone mode saying only
        // Chinese numbers are supported. In mail mode the tap does nothing.
        mEtAccount.getLl_left().setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mRegTypeSwitchView.getCurrentType() == RegTypeSwitchView.TYPE_PHONE) {
                    DialogTipUtil.showIKnow(WXBoundAccInputActivity.this, getResources().getString(R.string.login_reg_phone_only_support_china));
                }
            }
        });

        // Taps within two seconds of an accepted one are dropped, so one bind is sent per burst.
        // verificationId may still be null if no code was ever requested.
        RxView.clicks(mBtnRegister).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String userAccount = mEtAccount.getText();
                String verifyCode = mEtVerifyCode.getText();
                mPresenter.wxBind(mWXLoginFirstBean, mRegTypeSwitchView.getCurrentType(), userAccount, verificationId, verifyCode);
            }
        });

        smsBtnClick();
        // Below six characters, the right-code and verifying flags are cleared; at zero, the clear
        // icon is also hidden. Only exactly six characters reach smsCheck. For example, "12345"
        // resets the flags, "123456" starts a check, and a seventh character does neither.
        RxTextView.textChanges(mEtVerifyCode.getEditText())
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        int length = charSequence.toString().length();
                        if (length < 6) {
                            mEtVerifyCode.setRightCode(false);
                            mEtVerifyCode.setVerifying(false);
                        }

                        if (charSequence.toString().length() == 0) {
                            mEtVerifyCode.getIvClear().setVisibility(View.GONE);
                        }
                        return charSequence.toString().length() == 6;
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        String userAccount = mEtAccount.getText();
                        String verifyCode = mEtVerifyCode.getText();
                        mPresenter.smsCheck(userAccount, verificationId, verifyCode);
                    }
                });

        // Back taps are throttled to one per second before finishing the screen.
        RxView.clicks(mLlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    /**
     * Sets up the verify-button stream and its countdown consumer, then subscribes them.
     */
    private void smsBtnClick() {
        // throttleFirst sits before flatMap, so an accepted tap blocks further taps for MAX_TIME
        // seconds.
        mObservableCountTime = RxView.clicks(mBtnVerify)
                .throttleFirst(MAX_TIME, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, Observable<Long>>() {
                    @Override
                    public Observable<Long> apply(Object o) throws Exception {
                        //当然可以是邮箱
                        final String userAccount = mEtAccount.getText();
                        boolean isPhone = mRegTypeSwitchView.getCurrentType() == RegTypeSwitchView.TYPE_PHONE;
                        if (isPhone) {
                            if (!StrFormatUtil.isRightPhone(userAccount)) {
                                // An invalid account sends nothing. The active subscription is
                                // replaced, which resets the throttle so the user can tap again
                                // straight away, and the button is restored.
                                if (mDisposable != null && !mDisposable.isDisposed()) {
                                    mDisposable.dispose();
                                    mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                    RxView.enabled(mBtnVerify).accept(true);
                                    RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
                                }
                                return Observable.empty();
                            }
                        } else {
                            if (!StrFormatUtil.isRightMail(userAccount)) {
                                if (mDisposable != null && !mDisposable.isDisposed()) {
                                    mDisposable.dispose();
                                    mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                    RxView.enabled(mBtnVerify).accept(true);
                                    RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
                                }
                                return Observable.empty();
                            }
                        }
                        // For a valid account, the button is disabled and shows "60s" before the
                        // request goes out. MAX_TIME ticks then follow, one per second, on the
                        // main thread.
                        RxView.enabled(mBtnVerify).accept(false);
                        RxTextView.text(mBtnVerify).accept(MAX_TIME + "s");
                        mPresenter.requestVerifyCode(userAccount);
                        return Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .take(MAX_TIME);
                    }
                }).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Converts the tick index into seconds left. Index 0, emitted after 1 s,
                        // gives 59; the last index, 59, gives 0.
                        return MAX_TIME - (aLong + 1);
                    }
                });

        mConsumerCountTime = new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Zero is the final tick. It re-enables the button and restores its label; every
                // other value just updates the seconds shown.
                if (aLong == 0) {
                    RxView.enabled(mBtnVerify).accept(true);
                    mBtnVerify.setText(getString(R.string.reg_send_verify_code));
                } else {
                    mBtnVerify.setText(aLong + "s");
                }
            }
        };

        mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
    }

    /**
     * The intent extra is cast without a null check and used at once. A non-null nickname shows
     * the name block. The avatar is loaded through a circular transform in either case.
     */
    private void initWxInfo() {
        mWXLoginFirstBean = (WXLoginFirstBean) getIntent().getSerializableExtra("wxInfo");
        if (mWXLoginFirstBean.getNickname() != null) {
            mTvWechatUserName.setText(mWXLoginFirstBean.getNickname());
            mLlUserWechatInfo.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform());
            Glide.with(this).load(mWXLoginFirstBean.getHeadimgurl()).apply(options).into(mIvWechatPortrait);
        }
        RequestOptions options = new RequestOptions();
        options.transform(new GlideCircleTransform());
        Glide.with(this).load(mWXLoginFirstBean.getHeadimgurl()).apply(options).into(mIvWechatPortrait);
    }

    /**
     * 设置验证码
     *
     * @param phoneCodeBean
     */
    @Override
    public void setVerifyCode(SMSCodeBean phoneCodeBean) {
        // A newly sent code empties the code field and stores the id that later checks and the
        // bind depend on.
        mEtVerifyCode.setText("");
        verificationId = phoneCodeBean.getVerificationId();
        ToastUtil.show(getString(R.string.login_reg_sms_success));
    }

    /**
     * 开始验证
     */
    @Override
    public void startSMSCheck() {
        // Called when a code check begins, so the field can show its checking state.
        mEtVerifyCode.setVerifying(true);
    }

    @Override
    public void SMSCheckedSuccess(BaseBean resultBean) {
        // The code is marked right and the checking state ends.
        mEtVerifyCode.setRightCode(true);
        mEtVerifyCode.setVerifying(false);
    }

    @Override
    public void SMSCheckFailed() {
        // The code is marked wrong and the checking state ends. This matches what the watcher does
        // when fewer than six characters are left.
        mEtVerifyCode.setRightCode(false);
        mEtVerifyCode.setVerifying(false);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the countdown ticks and click handling from touching views after the
        // screen is gone.
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }

    @Override
    public void requestVerifyCodeFailed() {
        // A failed send cancels the countdown started by the click. It resubscribes and re-enables
        // the button for another try.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
            mBtnVerify.setEnabled(true);
            mBtnVerify.setText(R.string.reg_send_verify_code);
        }
    }
}
