/*
 * Runs the password-reset screen: it slides the header and form into view, fills the account from
 * the "username" intent extra, and sends each user action to RegisterPresenter. The presenter
 * answers through the RegisterView callbacks below. setVerifyCode stores the verificationId that
 * later smsCheck and pwdReset calls send with the account and code. The verify button drives a
 * 60-second countdown whose subscription lives in mDisposable. That subscription is rebuilt from
 * mObservableCountTime and mConsumerCountTime whenever a request fails or the account is rejected,
 * and it is disposed in onDestroy.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.model.RegisterModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.RegisterPresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.view.RegisterView;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends BaseActivity<RegisterPresenter> implements RegisterView {

    @BindView(R.id.iv_bg_top)
    ImageView mIvBgTop;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.et_account)
    RegisterEditText mEtAccount;
    @BindView(R.id.et_verify_code)
    RegisterEditText mEtVerifyCode;
    @BindView(R.id.btn_verify)
    Button mBtnVerify;
    @BindView(R.id.et_pwd)
    RegisterEditText mEtPwd;
    @BindView(R.id.et_pwd_again)
    RegisterEditText mEtPwdAgain;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    @BindView(R.id.cl_content)
    ConstraintLayout mClContent;
    @BindView(R.id.tv)
    TextView mTv;
    @BindView(R.id.tv_1)
    TextView mTv1;
    @BindView(R.id.tv_symptom)
    TextView mTv2;
    @BindView(R.id.tv_3)
    TextView mTv3;
    @BindView(R.id.tv_4)
    TextView mTv4;

    /**
     * Sets both the countdown length and the throttle window of the verify button: clicks that
     * arrive within 60 seconds of an accepted click are dropped.
     */
    private static final int MAX_TIME = 60;

    /**
     * Turns verify-button clicks into remaining-second values. It is kept as a field so it can be
     * subscribed again, which starts a fresh throttle window and stops the old countdown.
     */
    @SuppressWarnings("all")
    private Observable<Long> mObservableCountTime;
    private Consumer<Long> mConsumerCountTime;
    /**
     * Holds the live countdown subscription and is replaced on every restart, so it must always
     * point at the current one.
     */
    private Disposable mDisposable;

    /**
     * Stays null until setVerifyCode runs. It is then sent with every code check and reset
     * request.
     */
    private String verificationId;

    @Override
    protected BasePresenter initPresenter() {
        return new RegisterPresenter(new RegisterModel(), this);
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void init() {
        // The four text views are hidden when the app language is English.
        if(App.LANGUAGE.equals("EN")){
            mTv1.setVisibility(View.GONE);
            mTv2.setVisibility(View.GONE);
            mTv3.setVisibility(View.GONE);
            mTv4.setVisibility(View.GONE);
        }

        String account = getIntent().getStringExtra("username");
        // A missing extra comes back as null and is turned into an empty field.
        mEtAccount.setText(TextUtils.isEmpty(account) ? "" : account);
        mIvBack.setColorFilter(ContextCompat.getColor(this, R.color.white));
        initAnimation();
        registerListener();
        // The clear icon starts hidden because the code field is empty. The filter below hides it
        // again whenever the field becomes empty.
        mEtVerifyCode.getIvClear().setVisibility(View.GONE);

    }

    private void initAnimation() {

        // The header starts px2x(900) above its place and the form starts 2000 px below. Both
        // slide to 0 together over 1500 ms.
        ObjectAnimator animatorBgTop = ObjectAnimator.ofFloat(mIvBgTop, "translationY", -AppSizeCalUtil.px2x(900), 0f);
        ObjectAnimator animatorFormContainer = ObjectAnimator.ofFloat(mClContent, "translationY", 2000f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorBgTop).with(animatorFormContainer);
        animatorSet.setDuration(1500).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The back button and logo appear only after both slides finish.
                mLlBack.setVisibility(View.VISIBLE);
                mIvLogo.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void registerListener() {
        mEtAccount.setOnTxtChangeListener(new RegisterEditText.OnTxtChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Any edit to the account clears the code and both passwords, so values entered
                // for one account are not sent with another.
                mEtVerifyCode.clear();
                mEtPwd.clear();
                mEtPwdAgain.clear();
            }
        });
        // 监听验证码输入框文字变化
        RxTextView.textChanges(mEtVerifyCode.getEditText())
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // Any length under 6 resets the field's verified and verifying flags. Only
                        // exactly 6 characters pass on to the check: "12345" resets, "123456"
                        // calls smsCheck. The current text is also emitted once on subscribe, so
                        // the empty start runs this path too.
                        if (charSequence.toString().length() < 6) {
                            mEtVerifyCode.setRightCode(false);
                            mEtVerifyCode.setVerifying(false);
                        }
                        if (charSequence.toString().length() == 0) {
                            mEtVerifyCode.getIvClear().setVisibility(View.GONE);
                        }
                        // 输入长度为6才去验证验证码
                        return charSequence.toString().length() == 6;
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        String account = mEtAccount.getText();
                        String verifyCode = mEtVerifyCode.getText();
                        // verificationId is still null here if no code was sent during this
                        // screen.
                        mPresenter.smsCheck(account, verificationId, verifyCode);
                    }
                });
        // 提交重置密码
        RxView.clicks(mBtnRegister)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String account = mEtAccount.getText();
                        String pwd = mEtPwd.getText();
                        String confirmPwd = mEtPwdAgain.getText();
                        String verifyCode = mEtVerifyCode.getText();
                        mPresenter.pwdReset(account, pwd, confirmPwd, verificationId, verifyCode);
                    }
                });

        // 返回
        RxView.clicks(mLlBack)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // 验证码按钮
        sendVerifyCode();
        // Besides the listeners, the call above it builds and subscribes the verify-button
        // countdown. Below, the password field's hint mTv is kept in step with its length.
        mEtPwd.setOnTxtChangeListener(new RegisterEditText.OnTxtChangeListener() {
            @Override
            public void onTextChange(String text) {

                if (text.contains(" ")) {
                    // A toast appears on every change that still has a space, but the text itself
                    // is left alone.
                    ToastUtil.show(getString(R.string.password_not_contain_blank));
                }

                // The hint shows for 1–7 or more than 32 characters and hides for an empty field
                // or 8–32 characters. For example, "abc" shows it and "abcdefgh" hides it.
                if (text.length() < 8 && text.length() > 0) {
                    mTv.setVisibility(View.VISIBLE);
                } else if (text.length() > 32) {
                    mTv.setVisibility(View.VISIBLE);
                } else {
                    mTv.setVisibility(View.INVISIBLE);
                }

                if (text.length() > 32) {
                    // Longer input is cut to its first 32 characters and the cursor moves to the
                    // end, so pasting 40 characters keeps 32.
                    mEtPwd.getEditText().setText(text.substring(0, 32));
                    mEtPwd.getEditText().requestFocus();
                    mEtPwd.getEditText().setSelection(32);
                }
            }
        });

        mEtPwd.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = mEtPwd.getEditText().getText().toString();
                // This runs when focus is gained and when it is lost. Unlike the text listener, it
                // counts an empty field as too short and shows the hint.
                if (text.length() < 8 || text.length() > 32) {
                    mTv.setVisibility(View.VISIBLE);
                } else {
                    mTv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void sendVerifyCode() {
        // Each click kept by the throttle is turned into either nothing (the account is rejected)
        // or a 60-tick countdown. The map step then turns each tick index into seconds left.
        mObservableCountTime = RxView.clicks(mBtnVerify)
                .throttleFirst(MAX_TIME, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Object o) throws Exception {
                        String username = mEtAccount.getText();
                        if (!StrFormatUtil.isRightAccount(username)) {
                            // Only if a countdown subscription is live: dispose it and subscribe
                            // again, which resets the throttle. The button is re-enabled and its
                            // label restored.
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                // 停止上个订阅，重新订阅
                                mDisposable.dispose();
                                mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                RxView.enabled(mBtnVerify).accept(true);
                                RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
                            }
                            // An empty result sends no values, so no countdown starts.
                            return Observable.empty();
                        } else {
                            // The button is disabled and shows "60s" at once, because the first
                            // tick arrives only after a second. The code request and one tick per
                            // second for 60 seconds then start on the main thread.
                            RxView.enabled(mBtnVerify).accept(false);
                            RxTextView.text(mBtnVerify).accept(MAX_TIME + "s");
                            // 请求验证码
                            mPresenter.requestVerifyCode(username);
                            return Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(MAX_TIME);
                        }
                    }
                })
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Tick 0 becomes 59 and tick 59 becomes 0, so the last value emitted is
                        // always 0.
                        return MAX_TIME - (aLong + 1);
                    }
                });
        mConsumerCountTime = new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // 0 ends the countdown, re-enables the button and restores its label. Any other
                // value shows, for example, "42s".
                if (aLong == 0) {
                    RxView.enabled(mBtnVerify).accept(true);
                    mBtnVerify.setText(getString(R.string.reg_send_verify_code));
                } else {
                    mBtnVerify.setText(aLong + "s");
                }
            }
        };
        // This subscription is the one that onDestroy and the restart paths dispose.
        mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
    }

    @Override
    public void setVerifyCode(SMSCodeBean codeBean) {

        // A new code clears any typed code. The stored verificationId is replaced so later checks
        // and the reset use the new one.
        mEtVerifyCode.setText("");

        verificationId = codeBean.getVerificationId();
        ToastUtil.show(getString(R.string.login_reg_sms_success));
    }

    @Override
    public void startSMSCheck() {
        // The field shows a verifying state until SMSCheckedSuccess or SMSCheckFailed clears it.
        mEtVerifyCode.setVerifying(true);
    }

    @Override
    public void SMSCheckedSuccess(BaseBean baseBean) {
        mEtVerifyCode.setRightCode(true);
        mEtVerifyCode.setVerifying(false);
    }

    @Override
    public void SMSCheckFailed() {
        mEtVerifyCode.setRightCode(false);
        mEtVerifyCode.setVerifying(false);
    }

    @Override
    public void requestVerifyCodeFailed() {
        // The old countdown is stopped and the stream resubscribed with a fresh throttle, so the
        // button can be used again at once. If no live subscription exists, nothing changes.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            // 停止上个订阅，重新订阅
            mDisposable.dispose();
            mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
            mBtnVerify.setEnabled(true);
            mBtnVerify.setText(R.string.reg_send_verify_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending interval ticks from updating the button after the screen is
        // gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
