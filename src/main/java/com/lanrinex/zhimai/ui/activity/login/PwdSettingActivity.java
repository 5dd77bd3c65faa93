/*
 * Lets a user set a password after a login step, using a password session from one of two sources:
 * a WeChat login result passed in the intent under "wxInfo", or a plain "pwd_session" extra. init
 * reads the intent and fills the greeting, then plays an entrance animation whose end decides
 * whether the WeChat avatar and nickname or the logo is shown, and then wires the inputs. The
 * first password field gives live length hints. The throttled register button checks format and
 * match, then sends access_session, the session and the password to the server. deal routes the
 * reply by status code: to the main screen, to an informational dialog, back to login, or to the
 * shared error handler.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.WXLoginFirstBean;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;
import com.lanrinex.zhimai.ui.widget.RollingTextView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PwdSettingActivity extends BaseActivity {

    @BindView(R.id.iv_bg_top)
    ImageView mIvBgTop;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_hi_user)
    RollingTextView mTvHiUser;
    @BindView(R.id.et_pwd)
    RegisterEditText mEtPwd;
    @BindView(R.id.et_pwd_again)
    RegisterEditText mEtPwdAgain;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    @BindView(R.id.cl_content)
    ConstraintLayout mClContent;

    @BindView(R.id.iv_wechat_portrait)
    ImageView mIvWechatPortrait;
    @BindView(R.id.tv_wechat_user_name)
    TextView mTvWechatUserName;
    @BindView(R.id.ll_user_wechat_info)
    LinearLayout mLlUserWechatInfo;
    @BindView(R.id.ll_input)
    LinearLayout mLlInput;
    /**
     * Length hint, shown while the first password is outside the 8 to 32 character range.
     */
    @BindView(R.id.tv)
    TextView mTv;
    @BindView(R.id.tv_1)
    TextView mTv1;
    /**
     * Bound to R.id.tv_symptom; hidden along with mTv1 when App.LANGUAGE is "EN".
     */
    @BindView(R.id.tv_symptom)
    TextView mTv2;

    /**
     * Null when the intent carries no "wxInfo" extra; the animation end listener reads it to
     * choose which header to show.
     */
    private WXLoginFirstBean mWXLoginFirstStepResp;
    /**
     * Session value sent with the new password. It comes from the WeChat result when present,
     * otherwise from the "pwd_session" extra, so it is null if neither is supplied.
     */
    private String mPwdSession;

    private APIService mAPIService;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_pwd_setting;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        // Assigned before registerPWDSet wires the button, so setPwd finds a service when a click
        // arrives.
        mAPIService = HttpManager.getInstance().provideCenterApi();
        if (App.LANGUAGE.equals("EN")) {
            mTv1.setVisibility(View.GONE);
            mTv2.setVisibility(View.GONE);
        }
        // initWXInfo runs before the animation starts, so mWXLoginFirstStepResp is already decided
        // when the end listener checks it.
        initWXInfo();
        initAnimation();

        registerPWDSet();
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; this screen calls mAPIService directly.
        return null;
    }

    private void initWXInfo() {
        String userName = ACache.get(App.instance).getAsString("account");
        // The greeting prefers the nickname and falls back to the cached "account" string. It is
        // left unchanged when mInfo is null or both values are empty.
        if (null != mInfo) {
            if (!TextUtils.isEmpty(mInfo.nick_name)) {
                mTvHiUser.setText(getString(R.string.app_hello) + mInfo.nick_name);
            } else if (!TextUtils.isEmpty(userName)) {
                mTvHiUser.setText(getString(R.string.app_hello) + userName);
            }
        }

        mWXLoginFirstStepResp = (WXLoginFirstBean) getIntent().getSerializableExtra("wxInfo");

        // Without a WeChat result only the session is read; the nickname and avatar views stay
        // unfilled, and the end of the animation keeps them invisible.
        if (mWXLoginFirstStepResp == null) {
            mPwdSession = getIntent().getStringExtra("pwd_session");
        } else {
            mPwdSession = mWXLoginFirstStepResp.getPwdSession();

            mTvWechatUserName.setText(mWXLoginFirstStepResp.getNickname());

            // The circle transform crops the avatar to a round image before it is shown.
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform());
            Glide.with(this)
                    .load(mWXLoginFirstStepResp.getHeadimgurl())
                    .apply(options)
                    .into(mIvWechatPortrait);
        }


    }


    private void initAnimation() {
        // The background slides down from px2x(900) pixels above its place to 0, while the content
        // rises from 2000 pixels below; both play together for 1500 ms.
        ObjectAnimator ivAnim = ObjectAnimator.ofFloat(mIvBgTop, "translationY", -AppSizeCalUtil.px2x(900), 0f);
        ObjectAnimator clAnim = ObjectAnimator.ofFloat(mClContent, "translationY", 2000f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ivAnim).with(clAnim);
        animatorSet.setDuration(1500)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // INVISIBLE rather than GONE keeps the hidden view's space, so the layout
                        // does not shift whichever header is chosen.
                        if (mWXLoginFirstStepResp == null) {
                            mLlUserWechatInfo.setVisibility(View.INVISIBLE);
                            mIvLogo.setVisibility(View.VISIBLE);
                        } else {
                            mLlUserWechatInfo.setVisibility(View.VISIBLE);
                            mIvLogo.setVisibility(View.INVISIBLE);
                        }

                    }
                });
        animatorSet.start();
    }

    private void registerPWDSet() {
        // throttleFirst passes only the first click in each 2-second window, so two taps within 2
        // seconds send one request.
        RxView.clicks(mBtnRegister).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setPwd();
            }
        });

        mEtPwd.setOnTxtChangeListener(new RegisterEditText.OnTxtChangeListener() {
            @Override
            public void onTextChange(String text) {
                //提示不可以包含空格
                if (text.contains(" ")) {
                    ToastUtil.show(getString(R.string.password_not_contain_blank));
                }

                // Empty text hides the hint here, while 1 to 7 or more than 32 characters show it;
                // "abc" shows it, twelve characters hide it.
                if ((text.length() < 8 && text.length() > 0) || text.length() > 32) {
                    mTv.setVisibility(View.VISIBLE);
                } else {
                    mTv.setVisibility(View.INVISIBLE);
                }

                //限制输入框内容为32位
                if (text.length() > 32) {
                    // Replacing the text with its first 32 characters keeps only that prefix, so a
                    // 40-character paste becomes 32. The caret is then placed at the end, position
                    // 32.
                    mEtPwd.getEditText().setText(text.substring(0, 32));
                    mEtPwd.getEditText().requestFocus();
                    mEtPwd.getEditText().setSelection(32);
                }
            }
        });

        //焦点变化时显示提示
        mEtPwd.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //密码长度限制提示
                String pwd = mEtPwd.getEditText().getText().toString();
                // Unlike the text listener, an empty field counts as too short here, so moving
                // focus into or out of an empty field shows the hint; hasFocus is not consulted.
                if (pwd.length() < 8 || pwd.length() > 32) {
                    mTv.setVisibility(View.VISIBLE);
                } else {
                    mTv.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    private void setPwd() {
        String pwd = mEtPwd.getText();
        String pwdAgain = mEtPwdAgain.getText();

        // Returns before comparing or sending when the format check fails; this method shows
        // nothing itself in that case.
        if (!StrFormatUtil.isRightPwd(pwd)) return;

        // Only the first field gets the format check; the second just has to equal it exactly.
        if (!pwd.equals(pwdAgain)) {
            showToast(getString(R.string.login_reg_pwd_not_the_same));
            return;
        }

        // Each reply delivered to onNext goes to deal, which branches on its status code.
        mAPIService.setPwd(mInfo.access_session, mPwdSession, pwd)
                .compose(RxHttpResponseCompose.<BaseBean>composeOriginal())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        deal(baseBean);
                    }
                });

    }

    private void deal(BaseBean baseBean) {
        // status_code is a string, so the cases compare text values.
        switch (baseBean.status_code) {
            case BaseBean.SUCCESSFUL:
                //成功，进入主页
                LogUtil.w("PwdSettingActivity", "clear task");
                Intent intent = new Intent(PwdSettingActivity.this, MainActivityB.class);
                // NEW_TASK with CLEAR_TASK starts the main screen in a fresh task, removing this
                // and earlier screens so Back cannot return to password setting.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            // These codes only show the server message, and the dialog callback does nothing, so
            // the user stays here and can retry.
            case "110010":
            case "600614":
                DialogTipUtil.showIKnow(PwdSettingActivity.this, baseBean.msg, new DialogTipUtil.CommonCallback_I() {
                    @Override
                    public void onSuccess(String obj) {

                    }
                });
                break;
            case "100121":
                //提示后回到登录页
                DialogTipUtil.showIKnow(this, baseBean.msg, new DialogTipUtil.CommonCallback_I() {
                    @Override
                    public void onSuccess(String obj) {
                        // The return to login happens only after the user acknowledges the dialog,
                        // again clearing the task; the "launcher" extra is passed on for
                        // LoginActivity to read.
                        Intent intent = new Intent(PwdSettingActivity.this, LoginActivity.class);
                        intent.putExtra("launcher", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                break;
            default:
                // Any other code is wrapped in an ApiException with its message and handed to the
                // shared handler.
                StatusCodeHandler.dealApiException(PwdSettingActivity.this, new ApiException(baseBean.status_code, baseBean.msg));
        }
    }
}
