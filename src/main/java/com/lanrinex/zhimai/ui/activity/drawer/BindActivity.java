/*
 * Lets the user bind a phone number or email. The type extra picks the mode, and a verify button
 * sends a code and runs a 60-second countdown. A six-character code is checked as soon as it is
 * typed, and the main button submits the bind. The presenter does the network work and calls back
 * through the BindView methods, which store the verification id, show check results on the code
 * field or reset the countdown after a failed request. The countdown lives in one RxJava chain in
 * mObservableCountTime, its subscriber mConsumerCountTime and the live mDisposable; a reset means
 * disposing mDisposable and subscribing again.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.OnClickNoDoubleListener;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.model.BindModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.BindPresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.view.BindView;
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
 * 绑定手机/邮箱
 */
public class BindActivity extends BaseActivity<BindPresenter> implements BindView {
	@butterknife.BindView(R.id.iv)
	ImageView mIv;
	//账号
	@butterknife.BindView(R.id.et_account)
	RegisterEditText mEtAccount;
	@butterknife.BindView(R.id.et_verify_code)
	RegisterEditText mEtVerifyCode;
	@butterknife.BindView(R.id.btn_verify)
	Button mBtnVerify;
	@butterknife.BindView(R.id.ll_input)
	LinearLayout mLlInput;
	@butterknife.BindView(R.id.btn)
	Button mBtn;
	@butterknife.BindView(R.id.tv_1)
	TextView mTv1;
	/**
	 * Mode from the type extra, 0 when absent, compared with RegTypeSwitchView.TYPE_PHONE and
	 * TYPE_MAIL. Neither branch in init runs for any other value, while smsBtnClick treats every
	 * non-phone value as mail.
	 */
	private int type;
	/**
	 * Seconds for the countdown, used for the throttle window, the first label and the number of
	 * ticks.
	 */
	private int MAX_TIME = 60;
	/**
	 * 获取验证码
	 */
	private Observable<Long> mObservableCountTime;
	private Consumer<Long> mConsumerCountTime;
	/**
	 * The live subscription to the countdown chain; replacing it with a fresh subscribe is how the
	 * click throttle is restarted.
	 */
	private Disposable mDisposable;
	/**
	 * Stays null until setVerifyCode runs, and is passed as it is to smsCheck and bind.
	 */
	private String verificationId;//获取手机/邮箱验证码成功后获得的id

	@Override
	protected BasePresenter initPresenter() {
		return new BindPresenter(new BindModel(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.bind fills the annotated view fields through BindActivity_ViewBinding, with
		// the decor view as root.
		ButterKnife.bind(this);
	}

	@Override
	protected void init() {

		// English mode hides mTv1 here and the phone or mail icon below.
		if (App.LANGUAGE.equals("EN")) {
			mTv1.setVisibility(View.GONE);
		}

		type = getIntent().getIntExtra("type", 0);
		if (type == RegTypeSwitchView.TYPE_PHONE) {
			mEtAccount.getTv_left().setText(R.string._86);
			mEtAccount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtAccount.getEditText().setHint(getResources().getString(R.string.reg_hint_input_phone));
			if (App.LANGUAGE.equals("EN")) {
				mEtAccount.showPhoneOrMail(false);
			} else {
				mEtAccount.getIv_phoneOrMail().setImageResource(R.drawable.reg_flag_china);
			}
			mIv.setImageResource(R.drawable.ic_mobile_blank);
		} else if (type == RegTypeSwitchView.TYPE_MAIL) {
			mEtAccount.getTv_left().setText("");
			mEtAccount.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			mEtAccount.getEditText().setHint(getResources().getString(R.string.reg_hint_input_mail));
			if (App.LANGUAGE.equals("EN")) {
				mEtAccount.showPhoneOrMail(false);
			} else {
				mEtAccount.getIv_phoneOrMail().setImageResource(R.drawable.reg_mail_icon);
			}
			mIv.setImageResource(R.drawable.ic_mail_blank);
		}

		smsBtnClick();

		// Sends the text of both fields with the current verificationId and leaves any checks on
		// them to the presenter; taps within a second of an accepted one are dropped.
		RxView.clicks(mBtn)
				.throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						String mobile_phone = mEtAccount.getText();
						String verify_num = mEtVerifyCode.getText();

						mPresenter.bind(mAccessSession, mobile_phone, type, verificationId, verify_num);
					}
				});

		RxTextView
                .textChanges(mEtVerifyCode.getEditText())
				.filter(new Predicate<CharSequence>() {
					@Override
					public boolean test(CharSequence charSequence) throws Exception {
						if (charSequence.toString().length() < 6) {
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
						String account = mEtAccount.getText();
						String code = mEtVerifyCode.getText();
						mPresenter.smsCheck(account, verificationId, code);
					}
				});

		phoneAreaSwitchClick();
	}


	//点击区号时提示仅支持中国手机号
	private void phoneAreaSwitchClick() {
		// The tip shows only in phone mode; in mail mode the tap does nothing.
		mEtAccount.getLl_left().setOnClickListener(new OnClickNoDoubleListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (type == RegTypeSwitchView.TYPE_PHONE) {
					DialogTipUtil.showIKnow(BindActivity.this,
							getResources().getString(R.string.login_reg_phone_only_support_china));
				}
			}
		});
	}

	private void smsBtnClick() {
		// throttleFirst drops further verify taps for MAX_TIME seconds after an accepted one,
		// which keeps a running countdown from restarting. subscribeOn keeps the click
		// subscription on the main thread, where view listeners must be set.
		mObservableCountTime = RxView
                .clicks(mBtnVerify)
                .throttleFirst(MAX_TIME, TimeUnit.SECONDS)
				.subscribeOn(AndroidSchedulers.mainThread())
				.flatMap(new Function<Object, ObservableSource<Long>>() {
					@Override
					public ObservableSource<Long> apply(Object o) throws Exception {

						String phone = mEtAccount.getText();

						// A phone type is validated as a phone number, any other type as mail.
						if (type == RegTypeSwitchView.TYPE_PHONE) {
							if (!StrFormatUtil.isRightPhone(phone)) {
								// Disposing and subscribing again builds a fresh throttle, so
								// corrected input can be sent at once, and the button is set back
								// to enabled with the send text.
								if (mDisposable != null && !mDisposable.isDisposed()) {
									mDisposable.dispose();
									mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                    RxView.enabled(mBtnVerify).accept(true);
                                    RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
								}
								// Returning empty emits no ticks, so no code is requested and no
								// countdown starts.
								return Observable.empty();
							}

							// An account equal to the one already bound is refused without sending
							// a code or starting the countdown; the throttle starts afresh, as above.
							if (phone.equals(mInfo.mobile_phone)) {
								ToastUtil.show(R.string.reg_mobile_bound);
								if (mDisposable != null && !mDisposable.isDisposed()) {
									mDisposable.dispose();
									mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
								}
								return Observable.empty();
							}
						} else {
							// Same handling as the phone branch, with a mail format check instead.
							if (!StrFormatUtil.isRightMail(phone)) {
								if (mDisposable != null && !mDisposable.isDisposed()) {
									mDisposable.dispose();
									mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                    RxView.enabled(mBtnVerify).accept(true);
                                    RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
								}
								return Observable.empty();
							}

							if (phone.equals(mInfo.email)) {
								ToastUtil.show(R.string.reg_email_bound);
								if (mDisposable != null && !mDisposable.isDisposed()) {
									mDisposable.dispose();
									mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
								}
								return Observable.empty();
							}
						}

                        // The button is disabled and shows 60s before the request goes out, so the
                        // label changes even if the request later fails.
                        RxView.enabled(mBtnVerify).accept(false);
                        RxTextView.text(mBtnVerify).accept(MAX_TIME + "s");

						//请求验证码
						mPresenter.requestVerifyCode(phone);

						// Emits 0 to 59, one per second on the main thread, then completes.
						return Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
								.take(MAX_TIME);
					}
				})
				.map(new Function<Long, Long>() {
					@Override
					public Long apply(Long aLong) throws Exception {
						// Turns tick n into the seconds left: tick 0 gives 59, and tick 59 gives
						// 0.
						return MAX_TIME - (aLong + 1);
					}
				});

		mConsumerCountTime = new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				// At 0 the button is enabled and its send text restored. Other values show as a
				// seconds label, so 60s, then 59s down to 1s, appear.
				if (aLong == 0) {
                    RxView.enabled(mBtnVerify).accept(true);
					mBtnVerify.setText(getString(R.string.reg_send_verify_code));
				} else {
					mBtnVerify.setText(aLong + "s");
				}
			}
		};

		//防止快速点击按钮 ，每隔一秒发送一个事件到mConsumerCountTime，进行数值的减1
		mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
	}

	@Override
	public void setVerifyCode(SMSCodeBean bodyBean) {
		//清空之前输入的验证码
		mEtVerifyCode.setText("");
		verificationId = bodyBean.getVerificationId();
		ToastUtil.show(getString(R.string.login_reg_sms_success));
	}

	@Override
	public void startSMSCheck() {
		// Marks the code field as being verified until a success or failure callback clears the
		// mark.
		mEtVerifyCode.setVerifying(true);
	}

	@Override
	public void SMSCheckedSuccess(BaseBean bodyBean) {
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
		// Resetting the subscription restarts the throttle, so the user can ask for a code again
		// at once instead of waiting out the countdown. Nothing changes if no subscription is
		// live.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
			mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
			mBtnVerify.setEnabled(true);
			mBtnVerify.setText(R.string.reg_send_verify_code);
		}
	}

	@Override
	protected int initLayoutResId() {
		return R.layout.activity_bind;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops countdown ticks and click handling once the activity is gone.
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
	}
}
