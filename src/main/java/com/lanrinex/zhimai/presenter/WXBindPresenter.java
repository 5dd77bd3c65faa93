/*
 * Drives binding a WeChat login to a phone number or email address: it requests a verification
 * code, checks it and submits the bind, reporting results to a WXBindView. Each method builds a
 * request through WXBindModel, runs it through an RxHttpResponseCompose transformer and handles
 * the outcome in an anonymous subscriber that calls back into the view. The expected order is
 * requestVerifyCode, which gives the view the code bean, then smsCheck or wxBind with the token
 * and the code the user typed. A successful bind writes the login into the ACache, marks the app
 * logged in and opens either password setup or the main screen.
 */
package com.lanrinex.zhimai.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.WXLoginFirstBean;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ErrorHandleSubscriber;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.model.WXBindModel;
import com.lanrinex.zhimai.push.PushManager;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.login.PwdSettingActivity;
import com.lanrinex.zhimai.ui.view.WXBindView;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class WXBindPresenter extends BasePresenter<WXBindModel, WXBindView> {
    public WXBindPresenter(WXBindModel model, WXBindView view) {
        super(model, view);
    }

    public void requestVerifyCode(String relative) {
        if (relative.contains("@")) {
            mModel.getEmailCode(relative, mContext.getString(R.string.reg),10)
                    .compose(RxHttpResponseCompose.compose())
                    .subscribe(new ProgressDialogSubscriber<SMSCodeBean>(mContext, mView) {
                        @Override
                        public void onNext(SMSCodeBean bean) {
                            mView.setVerifyCode(bean);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            mView.requestVerifyCodeFailed();
                        }
                    });
        } else {
            // The phone branch always sends the same fixed country value and the bind type, so
            // numbers from other regions are not told apart here.
            SMS sms = new SMS();
            sms.country = "86";
            sms.phone = relative;
            sms.type = SMS.TYPE_BIND;
            mModel.getSMSCode(sms)
                    .compose(RxHttpResponseCompose.compose())
                    .subscribe(new ProgressDialogSubscriber<SMSCodeBean>(mContext, mView) {
                        @Override
                        public void onNext(SMSCodeBean bean) {
                            mView.setVerifyCode(bean);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            mView.requestVerifyCodeFailed();
                        }
                    });
        }
    }

    public void wxBind(WXLoginFirstBean wxInfo, int relativeType, String relative, String smsToken, String smsCode) {
        String loginType;
        // relativeType picks both the validator and the login type, and any value other than
        // TYPE_PHONE is treated as email.
        if (relativeType == RegTypeSwitchView.TYPE_PHONE) {
            // The login type sent is whatever the string resource holds, so changing that
            // resource changes the request.
            loginType = mContext.getString(R.string.mobile_phone);
            // An invalid phone number or mail address returns silently with no toast, so the
            // caller must flag a bad format itself before calling.
            if (!StrFormatUtil.isRightPhone(relative)) {
                return;
            }
        } else {
            loginType = mContext.getString(R.string.email);
            if (!StrFormatUtil.isRightMail(relative)) {
                return;
            }
        }
        // An empty token means no code request has succeeded for this bind, so the user is asked
        // to request a new code before the typed code is even checked.
        if (TextUtils.isEmpty(smsToken)) {
            ToastUtil.show(mContext.getString(R.string.login_sms_code_please_retry));
            return;
        }
        if (!StrFormatUtil.isRightSmsCode(smsCode)) {
            ToastUtil.show(mContext.getString(R.string.login_sms_code_format_error));
            return;
        }
        // composeOriginal hands onNext the whole response, which is why the status code is checked
        // below rather than failures arriving through onError.
        mModel.wxBind(wxInfo.getAccess_session(), loginType, relative, smsToken, smsCode)
                .compose(RxHttpResponseCompose.composeOriginal())
                .subscribe(new ProgressDialogSubscriber<LoginBean>(mContext, mView) {
                    @Override
                    public void onNext(LoginBean bean) {
                        switch (bean.status_code) {
                            case BaseBean.SUCCESSFUL:
                                // A cached user object is updated in place, so fields the bind
                                // response doesn't carry keep their cached values; a new object is
                                // made only when nothing is cached.
                                UserInfoBean userInfoBean = (UserInfoBean) ACache.get(mContext).getAsObject("userInfoEntity");
                                if (userInfoBean == null) {
                                    userInfoBean = new UserInfoBean();
                                }
                                userInfoBean.access_session = bean.getAccess_session();
                                userInfoBean.auth_funcs = bean.getAuth_funcs();
                                userInfoBean.uid = bean.getUid();
                                userInfoBean.name = bean.getName();
                                userInfoBean.nick_name = bean.getNickName();
                                userInfoBean.gender = bean.getGender();
                                userInfoBean.portrait_url = bean.getPortraitUrl();
                                // The cache and login flags are written before any screen starts,
                                // so the next activity already sees a logged-in user.
                                ACache.get(mContext).put("userInfoEntity", userInfoBean);
                                ACache.get(mContext).put("account", relative);
                                SPUtil.setParam(App.instance, "IS_LOGIN_2.0", true);
                                App.isLogin = true;
                                // A password session means the account still needs a password
                                if (!TextUtils.isEmpty(bean.getPwdSession())) {
                                    // wxInfo takes the new access and password sessions and
                                    // travels as an extra, so the password screen has both; no
                                    // LoginEvent is posted on this path.
                                    Intent intent = new Intent(mContext, PwdSettingActivity.class);
                                    wxInfo.setAccess_session(bean.getAccess_session());
                                    wxInfo.setPwdSession(bean.getPwdSession());
                                    intent.putExtra("wxInfo", wxInfo);
                                    mContext.startActivity(intent);
                                } else {
                                    mContext.startActivity(new Intent(mContext, MainActivityB.class));
                                    EventBus.getDefault().post(new LoginEvent(bean.getAccess_session()));
                                }
                                // Runs on both paths, so the push token is uploaded for the new
                                // login whether or not a password is still needed.
                                PushManager.getInstance().upLoadDeviceToken();

                                break;
                            // This one status shows the server's message in a simple dialog
                            // instead of going through the shared status handler.
                            case "600606":
                                DialogTipUtil.showIKnow(mContext, bean.msg);
                                break;
                            default:
                                // Any other non-success status is wrapped as an ApiException so it
                                // is handled like a failed request.
                                StatusCodeHandler.dealApiException(mContext, new ApiException(bean.status_code, bean.msg));
                                break;
                        }
                    }
                });
    }

    /**
     * Checks a code for an account without binding it. A success status passes the raw bean to
     * SMSCheckedSuccess, while a non-success status and a thrown error both end in SMSCheckFailed,
     * so the view resets in one place.
     */
    public void smsCheck(String account,String smsToken, String smsCode) {
        mModel.smsCheck(account,smsToken, smsCode)
                .compose(RxHttpResponseCompose.composeOriginal())
                .subscribe(new ErrorHandleSubscriber<BaseBean>(mContext) {
                    // This subscriber is given no view, so startSMSCheck is the only signal to the
                    // view that the check has begun.
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.startSMSCheck();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.status_code.equals(BaseBean.SUCCESSFUL)) {
                            mView.SMSCheckedSuccess(baseBean);
                        } else {
                            mView.SMSCheckFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.SMSCheckFailed();
                    }

                    // onComplete does nothing; the view hears only from onNext or onError.
                    @Override
                    public void onComplete() {

                    }
                });

    }
}
