/*
 * Runs the sign-in screen, which has two modes: account plus password, or account plus SMS code.
 * In password mode a picture captcha can also be required. Clicks and text come from RxBinding
 * streams and go to the LoginPresenter through doLogin and the captcha requests. The presenter
 * answers through the LoginView callbacks below, which flip the shared flags isPwdLogin,
 * needPicVerify and verificationId and show or hide the matching layouts. The screen also starts
 * WeChat authorisation, takes account and password back from the register and forgot-password
 * screens, and in non-release builds offers a popup that switches the server environment and
 * restarts this screen.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.VerificationBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.SoftKeyBoardUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.model.LoginModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.LoginPresenter;
import com.lanrinex.zhimai.push.PushManager;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.view.LoginView;
import com.lanrinex.zhimai.ui.widget.LoginEditText;
import com.lanrinex.zhimai.ui.widget.RotateImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    @BindView(R.id.iv_skip)
    ImageView mIvSkip;
    @BindView(R.id.iv_wechat)
    ImageView mIvWechat;
    @BindView(R.id.et_user_name)
    LoginEditText mEtUserName;//帐号
    @BindView(R.id.et_pwd)
    LoginEditText mEtPwd;//密码
    @BindView(R.id.ll_dynamic_pwd)//密码输入框
            LinearLayout mLlDynamicPwd;
    @BindView(R.id.btn_verify)
    Button mBtnVerify;//发送验证码
    //短信验证码发送与密码输入的动态变化LinearLayout
    @BindView(R.id.ll_dynamic_sms_send)
    LinearLayout mLlDynamicSmsSend;
    //图形验证码与密码短信验证码动态变化的LinearLayout
    @BindView(R.id.ll_dynamic_verify_pic)
    LinearLayout mLlDynamicVerifyPic;
    @BindView(R.id.ll_dynamic)
    LinearLayout mLlDynamic;
    @BindView(R.id.tv_login_type)
    TextView mTvLoginType;//切换登录方式
    @BindView(R.id.ll_wechat_login)
    LinearLayout mLlWechatLogin;//微信登录
    @BindView(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;//忘记密码
    @BindView(R.id.ll_register)
    LinearLayout mLlRegister;//注册
    @BindView(R.id.btn_login)
    Button mBtnLogin;//登录按钮
    @BindView(R.id.et_verify_pic)
    LoginEditText mEtVerifyPic;//图形验证码
    @BindView(R.id.iv_verify_pic)
    ImageView mIvVerifyPic;//图形验证码
    @BindView(R.id.riv_verify_pic_refresh)
    RotateImageView mRivVerifyPicRefresh;//刷新验证码
    @BindView(R.id.et_verify_code)
    LoginEditText mEtVerifyCode;//验证码
    //多个图形验证码与短信验证码直接切换的提示入口
    @BindView(R.id.tv_verify_tip)
    TextView mTvVerifyTip;
    @BindView(R.id.iv_register)
    ImageView mIvRegister;
    @BindView(R.id.tv_switch)
    TextView mTvSwitch;
    //用于处理验证码发送间隔的Observable
    private Observable<Long> mObservableCountTime;
    //请求验证码发送后的订阅
    private Disposable mDisposable;
    //请求发送验证码的订阅
    private Consumer<Long> mConsumerCountTime;
    //用于登录的标志
    private String verificationId;//验证码标识
    /**
     * Starts in password mode; changeLoginView, toSMSLogin and onActivityResult flip or reset it,
     * and every visibility rule below reads it.
     */
    private boolean isPwdLogin = true;//是否为密码登录
    /**
     * Set to true only when the presenter calls showVerifyPicView, and reset only by toSMSLogin;
     * the captcha row shows only while this and isPwdLogin are both true.
     */
    private boolean needPicVerify = false;//是否需要图形验证码
    /**
     * Serves both as the SMS resend throttle window in seconds and as the countdown length, so the
     * button cannot be clicked again before the countdown ends.
     */
    private int MAX_TIME = 60;
    private IWXAPI api;
    //是否来自启动页
    private boolean launcher;

    @Override
    protected BasePresenter initPresenter() {
        return new LoginPresenter(new LoginModel(), this);
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        mIvSkip.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        mIvWechat.setColorFilter(ContextCompat.getColor(this, R.color.wx_green));
        mIvRegister.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        // When true, the screen was opened with nothing to return to, so leaving it by skipping or
        // by logging in must start MainActivityB itself.
        launcher = getIntent().getBooleanExtra("launcher", false);
        // All three captcha and SMS areas start hidden, which matches the initial password mode
        // with no picture captcha.
        mLlDynamicSmsSend.setVisibility(View.GONE);
        mLlDynamicVerifyPic.setVisibility(View.GONE);
        mTvVerifyTip.setVisibility(View.GONE);
        mRivVerifyPicRefresh.getIv_rotate().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        //上一次登录的时候记录了账号，如果为空返回null，如果不为空则传入
        String account = ACache.get(this).getAsString("account");
        // Prefills the last account cached in ACache so a returning user only types the password.
        if (account != null && !TextUtils.isEmpty(account)) {
            mEtUserName.setText(account);
        }
        initClick();
        // The environment switch and its popup exist only in non-release builds; in release builds
        // mWindow stays null.
        if (App.isRelease) {
            mTvSwitch.setVisibility(View.GONE);
        } else {
            mTvSwitch.setVisibility(View.VISIBLE);
            initChangePopup();
        }
    }

    /**
     * The login screen runs before any session exists, so the base activity's version and session
     * checks are turned off here.
     */
    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    @Override
    protected boolean needCheckSession() {
        return false;
    }


    private void initClick() {
        //切换登录方式
        RxView.clicks(mTvLoginType)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        changeLoginView();
                    }
                });
        //登陆按钮
        RxView.clicks(mBtnLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        SoftKeyBoardUtil.hide(LoginActivity.this);
                        doLogin();
                    }
                });
        //微信登录
        RxView.clicks(mLlWechatLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        wxLogin();
                    }
                });
        //注册
        RxView.clicks(mLlRegister)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        // Register and forgot-password both use request code 1; onActivityResult
                        // handles them the same way and only looks at RESULT_OK.
                        startActivityForResult(intent, 1);
                    }
                });
        //忘记密码
        RxView.clicks(mTvForgetPwd)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                        // The current account is passed on so the forgot-password screen need not
                        // ask for it again.
                        if (!TextUtils.isEmpty(mEtUserName.getText()))
                            intent.putExtra("username", mEtUserName.getText());
                        startActivityForResult(intent, 1);
                    }
                });
        //转动按钮的点击
        RxView.clicks(mRivVerifyPicRefresh)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Same presenter call that showVerifyPicView uses, so a tap fetches a new
                        // image and a new verificationId.
                        mPresenter.requestVerifyPic();
                    }
                });
        RxView.clicks(mTvSwitch)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // mWindow is null in release builds, where the switch is also hidden, so a
                        // click then does nothing.
                        if (mWindow != null) {
                            if (mWindow.isShowing())
                                mWindow.dismiss();
                            else
                                mWindow.showAtLocation((View) mTvSwitch.getParent(), Gravity.CENTER, 0, 200);
                        }
                    }
                });
        // Subscribes the SMS countdown stream once, here during setup; the button does nothing
        // until this runs.
        sendVerifyCode();
    }

    /**
     * 发送获取验证码的操作
     */
    private void sendVerifyCode() {
        // Builds a click stream that, after a valid account, emits the seconds left as 59, 58 and
        // so on down to 0.
        mObservableCountTime = RxView.clicks(mBtnVerify)
                .throttleFirst(MAX_TIME, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Long>>() {

                    @Override
                    public ObservableSource<Long> apply(Object o) throws Exception {
                        String account = mEtUserName.getText();
                        // An invalid account yields no countdown. throttleFirst has already used
                        // up this click, so the live subscription is disposed and resubscribed to
                        // open a fresh 60 second window; without that, a corrected account could
                        // not be sent until the window ran out.
                        if (!StrFormatUtil.isRightAccount(account)) {
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
                                RxView.enabled(mBtnVerify).accept(true);
                                RxTextView.text(mBtnVerify).accept(getString(R.string.reg_send_verify_code));
                            }
                            return Observable.empty();
                        }
                        // The button is disabled and shows 60s at once, because the first interval
                        // tick only arrives one second later.
                        RxView.enabled(mBtnVerify).accept(false);
                        RxTextView.text(mBtnVerify).accept(MAX_TIME + "s");
                        //请求发送短信验证码
                        mPresenter.requestVerifyCode(account);
                        // Ticks 0 to 59 on the main thread, so the consumer can change the button
                        // directly.
                        return Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(MAX_TIME);
                    }
                })
                .map(new Function<Long, Long>() {//转换为剩余秒数
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Each tick becomes the seconds left: tick 0 gives 60-1=59, and the last
                        // tick 59 gives 0, which the consumer treats as the end.
                        return MAX_TIME - (aLong + 1);
                    }
                });
        //设置成一个完整的Consumer数据接收方式
        mConsumerCountTime = new Consumer<Long>() {
            @Override
            public void accept(Long time) throws Exception {
                // Zero is the last value of each countdown; only at zero is the button enabled
                // again and given back its original label.
                if (time == 0) {
                    RxView.enabled(mBtnVerify).accept(true);
                    mBtnVerify.setText(getString(R.string.reg_send_verify_code));
                } else {
                    mBtnVerify.setText(time + "s");
                }
            }
        };
        //立即订阅，接收发送过来的时间并予以显示
        mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the click subscription and any countdown so nothing touches the button after the
        // activity is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Registers the app id with the WeChat SDK before the install check and the auth request.
        api.registerApp("YOUR_WX_APP_ID");
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // Asks WeChat for user-info authorisation. The reply goes to the WeChat SDK callback,
            // not to this activity. The progress dialog shown next is closed in onStop, which runs
            // once WeChat comes to the front.
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
            ProgressDialogUtil.show(this, getString(R.string.login_wechat_is_calling));
        } else ToastUtil.show(R.string.login_wechat_please_install);
    }

    //账号登录
    private void doLogin() {
        String account = mEtUserName.getText();
        String pwd = mEtPwd.getText();
        String verifyCode = mEtVerifyCode.getText();
        String verifyPicCode = mEtVerifyPic.getText();
        // Sends every field whatever the mode, along with both flags and the last verificationId;
        // the presenter picks which fields count and reports back through the view callbacks.
        mPresenter.check(account, pwd, verificationId, verifyCode, verifyPicCode, isPwdLogin, needPicVerify);
    }

    /**
     * Flips between password and SMS mode. The picture captcha row and its tip show only in
     * password mode when the presenter has asked for a captcha. The toggle label always names the
     * other mode.
     */
    private void changeLoginView() {//动态地切换
        isPwdLogin = !isPwdLogin;
        mLlDynamicPwd.setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
        mLlDynamicSmsSend.setVisibility(isPwdLogin ? View.GONE : View.VISIBLE);
        mLlDynamicVerifyPic.setVisibility((isPwdLogin && needPicVerify) ? View.VISIBLE : View.GONE);
        mTvVerifyTip.setVisibility((isPwdLogin && needPicVerify) ? View.VISIBLE : View.GONE);
        mTvLoginType.setText(isPwdLogin ? R.string.login_type_sms : R.string.login_type_pwd);
    }

    public void skipLogin(View view) {
        // Stores a flag in shared preferences that the user skipped sign-in.
        SPUtil.setParam(App.instance, "HAVE_SKIPPED_2.0", true);
        // Opened from the launcher there is no screen underneath, so the main screen is started
        // before this one finishes.
        if (launcher)
            startActivity(new Intent(this, MainActivityB.class));
        finish();
    }

    @Override
    public void toSMSLogin() {
        // Drops the captcha requirement and then toggles the mode. From password mode this moves
        // to SMS mode; if already in SMS mode, the toggle moves back to password mode.
        needPicVerify = false;
        changeLoginView();
    }

    @Override
    public void showVerifyPicView() {
        // Uses the same visibility rules as changeLoginView but keeps the current mode, so in SMS
        // mode the captcha row stays hidden even though it is now required.
        needPicVerify = true;
        mLlDynamicPwd.setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
        mLlDynamicSmsSend.setVisibility(isPwdLogin ? View.GONE : View.VISIBLE);
        mLlDynamicVerifyPic.setVisibility((isPwdLogin && needPicVerify) ? View.VISIBLE : View.GONE);
        mTvVerifyTip.setVisibility((isPwdLogin && needPicVerify) ? View.VISIBLE : View.GONE);
        //图形验证码的请求
        mPresenter.requestVerifyPic();
    }

    @Override
    public void startRequestVerificationPic() {
        // The refresh icon spins while a captcha image loads; showVerifyPic stops it when Glide
        // finishes.
        mRivVerifyPicRefresh.startRotate();
    }

    @Override
    public void showVerifyPic(VerificationBean bean) {
        if (bean != null) {
            Glide.with(this)
                    .load(bean.getVerificationUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Stops the spin on a failed load as well as on success. Returning
                            // false lets Glide handle the result as usual, showing the image or
                            // its error state.
                            stopRequestVerificationPic();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            stopRequestVerificationPic();
                            return false;
                        }
                    })
                    .into(mIvVerifyPic);
        }
        // A null bean clears verificationId, so a later login sends no captcha id.
        verificationId = bean != null ? bean.getVerificationId() : null;
    }

    @Override
    public void stopRequestVerificationPic() {
        mRivVerifyPicRefresh.stopRotate();
    }

    @Override
    public void setVerifyCode(SMSCodeBean bean) {
        mEtVerifyCode.setText("");
        // verificationId is shared by the picture captcha and the SMS code, so whichever request
        // answered last decides the id sent by doLogin.
        verificationId = bean.getVerificationId();
        ToastUtil.show(getString(R.string.login_reg_sms_success));
    }

    @Override
    public void requestVerifyCodeFailed() {//中止发送行为
        // Same reset as the invalid-account path in sendVerifyCode: the countdown is cancelled,
        // the button is re-armed with a fresh throttle window, and its label comes back.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
            mBtnVerify.setEnabled(true);
            mBtnVerify.setText(R.string.reg_send_verify_code);
        }
    }

    @Override
    public void onLogin(LoginBean loginBean) {
        // A non-empty pwd session means the account still needs a password. The user is sent to
        // PwdSettingActivity and this screen stays open underneath.
        if (!TextUtils.isEmpty(loginBean.getPwdSession())) {
            Intent intent = new Intent(this, PwdSettingActivity.class);
            intent.putExtra("pwd_session", loginBean.getPwdSession());
            startActivity(intent);
        } else {//登录成功，进入MainActivity
            if (launcher)
                startActivity(new Intent(this, MainActivityB.class));
            Log.w("LoginActivity"," EventBus.getDefault().post(new LoginEvent(loginBean.getAccess_session()));");
            // The access session is sent to subscribers through EventBus before the screen closes;
            // when launched from the launcher, MainActivityB has already been started.
            EventBus.getDefault().post(new LoginEvent(loginBean.getAccess_session()));
            finish();
        }
        // Runs in both branches, so the device push token is uploaded after any successful login
        // response.
        PushManager.getInstance().upLoadDeviceToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from register or forgot-password is expected to carry account and pwd extras.
        // The form is filled in and password mode is forced so the user can log in at once; the
        // captcha row reappears if it was required earlier.
        if (resultCode == RESULT_OK) {
            String account = data.getStringExtra("account");
            String pwd = data.getStringExtra("pwd");
            mEtUserName.setText(account);
            mEtPwd.setText(pwd);
            isPwdLogin = true;
            mLlDynamicPwd.setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
            mLlDynamicSmsSend.setVisibility(isPwdLogin ? View.GONE : View.VISIBLE);
            mLlDynamicVerifyPic.setVisibility((isPwdLogin && needPicVerify) ? View.VISIBLE : View.GONE);
            mTvVerifyTip.setVisibility((isPwdLogin && needPicVerify) ? View.VISIBLE : View.GONE);
            mTvLoginType.setText(isPwdLogin ? R.string.login_type_sms : R.string.login_type_pwd);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the WeChat progress dialog from wxLogin once another app or screen covers this
        // one.
        ProgressDialogUtil.close();
    }

    /**
     * Created only by initChangePopup, so it is non-null only in non-release builds.
     */
    private PopupWindow mWindow;

    private void initChangePopup() {
        // Builds the popup only once, so the click subscriptions on its options are never
        // registered twice.
        if (mWindow == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.popup_envirionment_type, null);
            mWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);
            //开发环境
            TextView tv_develop = (TextView) content.findViewById(R.id.tv_develop);
            //测试环境
            TextView tv_test = (TextView) content.findViewById(R.id.tv_test);
            //生产环境
            TextView tv_online = (TextView) content.findViewById(R.id.tv_online);
            // The stored environment, read with 0 as the default, picks which option is shown in
            // green; an unknown value leaves all three uncoloured.
            switch ((Integer) SPUtil.getParam(this, "environment", 0)) {
                case HttpManager.ENVIRONMENT_DEVELOP:
                    tv_develop.setTextColor(ContextCompat.getColor(this, R.color.green));
                    break;
                case HttpManager.ENVIRONMENT_TEST:
                    tv_test.setTextColor(ContextCompat.getColor(this, R.color.green));
                    break;
                case HttpManager.ENVIRONMENT_ONLINE:
                    tv_online.setTextColor(ContextCompat.getColor(this, R.color.green));
                    break;
                default:
                    break;
            }
            // The restarted screen is marked as launched from the launcher, so logging in or
            // skipping there opens MainActivityB, because every other activity has been finished.
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("launcher", true);
            //0开发环境，1测试环境，2生产环境
            RxView.clicks(tv_develop)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mWindow.dismiss();
                            // Sets the environment, closes all open activities, then starts a new
                            // login screen; the same three steps follow for the other two options.
                            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_DEVELOP);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(intent);
                            finish();
                        }
                    });
            RxView.clicks(tv_test)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mWindow.dismiss();
                            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_TEST);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(intent);
                            finish();
                        }
                    });
            RxView.clicks(tv_online)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mWindow.dismiss();
                            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_ONLINE);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }
}
