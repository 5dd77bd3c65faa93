/*
 * Drives the sign-up screen: it slides the form in, wires the account, verification-code and
 * password fields, and hands input to a RegisterPresenter built in initPresenter. The account is
 * either a phone number or a mail address, chosen through mRegTypeSwitchView, and switching
 * empties the field and restyles it. Tapping the verify button checks the account, asks the
 * presenter for a code and runs a 60-second countdown held in mDisposable. The presenter answers
 * through the RegisterView callbacks, and setVerifyCode stores the verificationId that later code
 * checks and registration send along. Each path that aborts the countdown disposes mDisposable and
 * resubscribes the same observable with the same consumer, so that pair must exist before any of
 * them runs.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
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
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.OnClickNoDoubleListener;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.model.RegisterModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.RegisterPresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;
import com.lanrinex.zhimai.ui.view.RegisterView;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;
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
 * View side of the register flow: mPresenter is not declared here and comes from the base class
 * typed by RegisterPresenter; it does the requests and calls back into the RegisterView methods
 * near the end.
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterView{


    @BindView(R.id.iv_bg_top)
    ImageView mIvBgTop;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.regTypeSwitchView)
    RegTypeSwitchView mRegTypeSwitchView;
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

    /**
     * Id taken from the last successful code request in setVerifyCode; it is null until then, and
     * is sent with both the automatic code check and the register request.
     */
    private String verificationId;

    /**
     * Countdown length in seconds; it is also the throttle window on the verify button and the
     * text shown right after a send, e.g. "60s".
     */
    private int MAX_TIME = 60;//发送验证码后，过MAX_TIME秒，才可以发第二次验证码过去
    @BindView(R.id.tv)
    TextView mTv;
    @BindView(R.id.tv_1)
    TextView mTv1;
    @BindView(R.id.tv_symptom)
    TextView mTv2;
    @BindView(R.id.tv_3)
    TextView mTv3;
    /**
     * Subscription to mObservableCountTime; disposing it both cancels a running countdown and
     * detaches the verify button's click stream, so each reset path resubscribes at once.
     */
    private Disposable mDisposable;
    /**
     * Shared by every resubscription: it shows the seconds left and re-enables the button when 0
     * arrives.
     */
    private Consumer<Long> mConsumerCountTime;
    /**
     * Click-to-countdown chain built once in smsBtnClick; each subscribe starts a fresh chain with
     * its own throttle window.
     */
    private Observable<Long> mObservableCountTime;

    @BindView(R.id.ctv_agreement)
    AppCompatCheckBox mCtvAgreement;
    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        mIvBack.setColorFilter(ContextCompat.getColor(this, R.color.white));

        initAnimation();
        registerListener();

         // In English mode tv_1, tv_symptom and tv_3 are set to GONE, so they also give up their
         // layout space.
         if(App.LANGUAGE.equals("EN")){
             mTv1.setVisibility(View.GONE);
             mTv2.setVisibility(View.GONE);
             mTv3.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        accountInputListener();
        regTypeSwitchClick();
        phoneAreaSwitchClick();
        smsBtnClick();
        register();
        autoVerifySmsListen();
        backPress();
        // The clear icon of the code field starts hidden; autoVerifySmsListen hides it again
        // whenever the field becomes empty.
        mEtVerifyCode.getIvClear().setVisibility(View.GONE);
        // Opens the agreement page in HelpActivity with the page address and an agreement flag;
        // throttleFirst drops taps within one second of an accepted one.
        RxView.clicks(mTvAgreement).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(RegisterActivity.this, HelpActivity.class);
                intent.putExtra("url", "https://www.vendor.example/agreement.html");
                intent.putExtra("agreement", true);
                startActivity(intent);
            }
        });

    }

    private void backPress() {
        // Back finishes the screen; further taps within two seconds are ignored, so a double tap
        // can't call finish twice.
        RxView.clicks(mLlBack).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

    }

    private void autoVerifySmsListen() {
        // Every change to the code field passes through this filter, and only a text of exactly 6
        // characters goes on to the server check.
        RxTextView.textChanges(mEtVerifyCode.getEditText()).filter(new Predicate<CharSequence>() {
            @Override
            public boolean test(CharSequence charSequence) throws Exception {
                int length = charSequence.toString().length();

                // Below six characters any earlier right-code or verifying mark is cleared, so
                // deleting one digit after a success shows the field as unchecked again.
                if (length < 6) {
                    mEtVerifyCode.setRightCode(false);
                    mEtVerifyCode.setVerifying(false);
                }

                if (charSequence.toString().length() == 0) {
                    mEtVerifyCode.getIvClear().setVisibility(View.GONE);
                }

                // Lengths 5 and 7 are both dropped; only reaching exactly 6 emits, once per change
                // to a 6-character text.
                return charSequence.toString().length() == 6;
            }


        }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // The account text goes into the phone argument even in mail mode, together with
                // the stored verificationId, which may still be null.
                String phone = mEtAccount.getText();
                String verifyCode = mEtVerifyCode.getText();
                mPresenter.smsCheck(phone, verificationId, verifyCode);
            }
        });
    }

    private void smsBtnClick() {
        // Per accepted tap: check the account for the current type, then either return empty with
        // no countdown, or disable the button, request a code and emit 60 ticks.
        // throttleFirst(MAX_TIME) ignores more taps for 60 s after an accepted one.
        mObservableCountTime = RxView.clicks(mBtnVerify).throttleFirst(MAX_TIME, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Object o) throws Exception {
                String accountText = mEtAccount.getText();

                if(mRegTypeSwitchView.getCurrentType() == RegTypeSwitchView.TYPE_PHONE){
                    if (!StrFormatUtil.isRightPhone(accountText)) {
                        // An invalid account disposes the live chain and resubscribes, which opens
                        // a fresh throttle window so the next tap is not swallowed by this one,
                        // and restores the button.
                        if (mDisposable != null) {
                            if (!mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                RxView.enabled(mBtnVerify).accept(true);
                                RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
                            }
                        }

                        return Observable.empty();
                    }
                }else{
                    if (!StrFormatUtil.isRightMail(accountText)) {
                        if (mDisposable != null) {
                            if (!mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                RxView.enabled(mBtnVerify).accept(true);
                                RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
                            }
                        }

                        return Observable.empty();
                    }
                }

                // The button is disabled and shows "60s" before the first tick, which arrives one
                // second later mapped to 59.
                RxView.enabled(mBtnVerify).accept(false);
                RxTextView.text(mBtnVerify).accept(MAX_TIME + "s");
                // The request runs alongside the countdown; requestVerifyCodeFailed is the view
                // callback that cancels the countdown if it fails.
                mPresenter.requestVerifyCode(accountText);//请求验证码

                // interval runs on the main thread so the consumer can touch views directly;
                // take(MAX_TIME) ends the stream after ticks 0 to 59.
                return Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(MAX_TIME);
            }
        }).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                // Turns the tick index into seconds left: tick 0 gives 60 - 1 = 59, tick 59 gives
                // 0.
                return MAX_TIME - (aLong + 1);
            }
        });

        mConsumerCountTime = new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // 0 arrives on the last tick, so the button comes back 60 s after the tap.
                if (aLong == 0) {
                    RxView.enabled(mBtnVerify).accept(true);
                    mBtnVerify.setText(getString(R.string.reg_send_verify_code));
                } else {
                    mBtnVerify.setText(aLong + "s");
                }

            }
        };

        // Starts listening for verify taps; both fields above must be set before this call because
        // the flatMap body uses them on every reset.
        mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
    }

    private void initAnimation() {
        // The top background slides down from px2x(900) above its place while the form slides up
        // from 2000 px below, both together over 1000 ms.
        ObjectAnimator animatorBgTop = ObjectAnimator.ofFloat(mIvBgTop, "translationY", -1 * AppSizeCalUtil.px2x(900), 0);
        ObjectAnimator animatorFormContainer = ObjectAnimator.ofFloat(mClContent, "translationY", 2000, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorBgTop).with(animatorFormContainer);
        animatorSet.setDuration(1000).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Back button and logo are made visible only once both slides have finished.
                mLlBack.setVisibility(View.VISIBLE);
                mIvLogo.setVisibility(View.VISIBLE);
            }
        });

        animatorSet.start();
    }

    private void accountInputListener() {
        //输入手机号或者邮箱后，验证码和密码自动清空
        mEtAccount.setOnTxtChangeListener(new RegisterEditText.OnTxtChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Any edit to the account makes an earlier code and passwords stale, so all three
                // are cleared.
                mEtVerifyCode.clear();
                mEtPwd.clear();
                mEtPwdAgain.clear();
            }
        });
        //设置小于8位密码高亮,并且不能大于32位
        mEtPwd.setOnTxtChangeListener(new RegisterEditText.OnTxtChangeListener() {

            @Override
            public void onTextChange(String text) {
                if(text.contains(" ")){
                    ToastUtil.show(getString(R.string.password_not_contain_blank));
                }
                // The hint mTv shows for 1 to 7 or more than 32 characters and hides while typing
                // into an empty field, e.g. length 5 shows it, 0 and 8 hide it.
                if ((text.length() < 8 && text.length() > 0) || text.length() > 32) {
                    mTv.setVisibility(View.VISIBLE);
                } else {
                    mTv.setVisibility(View.INVISIBLE);
                }
                if (text.length() > 32) {
                    // Longer input is cut to its first 32 characters and the cursor is put at
                    // index 32, the end.
                    mEtPwd.getEditText().setText(text.substring(0, 32));
                    mEtPwd.getEditText().requestFocus();
                    mEtPwd.getEditText().setSelection(32);//光标来到末尾
                }

            }
        });
        //密码小于8位给提示
        mEtPwd.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = mEtPwd.getEditText().getText().toString();
                // On focus change the check is stricter than while typing: only 8 to 32 characters
                // hides the hint, so an empty password shows it.
                if (text.length() >= 8 && text.length()  <= 32) {
                    mTv.setVisibility(View.INVISIBLE);
                } else {
                    mTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void regTypeSwitchClick() {
        mRegTypeSwitchView.setOnTypeChangeListener(new RegTypeSwitchView.OnTypeChangeListener() {
            @Override
            public void onChange(int type) {
                // A type switch cancels any running countdown and restarts the click chain, so a
                // code can be sent to the new account at once.
                if (mDisposable != null) {
                    if (!mDisposable.isDisposed()) {
                        mDisposable.dispose();
                        mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                        mBtnVerify.setEnabled(true);
                        mBtnVerify.setText(getString(R.string.reg_send_verify_code));
                    }
                }
                // The account field is emptied on every switch, before it is restyled for the new
                // type.
                mEtAccount.getEditText().setText("");
                if (type == RegTypeSwitchView.TYPE_PHONE) {
                    // Phone mode gets a fixed +86 prefix, a digits-only keyboard and a flag icon;
                    // mail mode drops the prefix and takes plain text.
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
    }

    private void phoneAreaSwitchClick() {
        mEtAccount.getLl_left().setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tapping the prefix area shows a tip only in phone mode and offers no choice of
                // area code.
                if(mRegTypeSwitchView.getCurrentType() == RegTypeSwitchView.TYPE_PHONE){
                    DialogTipUtil.showIKnow(RegisterActivity.this,getResources().getString(R.string.login_reg_phone_only_support_china));
                }
            }
        });
    }

    private void register() {
        // Sends every field as read at tap time, plus the current type, verificationId and the
        // agreement box state; taps within 2 s of an accepted one are dropped.
        RxView.clicks(mBtnRegister).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String phone = mEtAccount.getText();
                String pwd = mEtPwd.getText();
                String pwdAgain = mEtPwdAgain.getText();
                String verifyCode = mEtVerifyCode.getText();
                mPresenter.register(mRegTypeSwitchView.getCurrentType(), phone, pwd, pwdAgain, verificationId, verifyCode,mCtvAgreement.isChecked());
            }
        });
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected BasePresenter initPresenter() {
        return new RegisterPresenter(new RegisterModel(), this);
    }

    @Override
    public void setVerifyCode(SMSCodeBean verifyCode) {
        // Called after a code was sent: the old code is cleared and the new verificationId
        // replaces any earlier one, so later checks use the newest id.
        mEtVerifyCode.setText("");
        this.verificationId = verifyCode.getVerificationId();
        ToastUtil.show(getString(R.string.login_reg_sms_success));
    }

    @Override
    public void startSMSCheck() {
        // Marks the code field as busy until SMSCheckedSuccess or SMSCheckFailed clears the mark.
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
        // Same reset as in the type switch: stop the countdown, restart the click chain and give
        // the button back.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                mBtnVerify.setEnabled(true);
                mBtnVerify.setText(R.string.reg_send_verify_code);
            }
        }
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the countdown subscription is held and disposed here, which stops interval ticks
        // from touching views after destroy.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }

    }
}
