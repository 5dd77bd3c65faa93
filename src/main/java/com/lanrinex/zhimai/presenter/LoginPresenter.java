/*
 * Drives the login screen. check validates the input and routes to password login, which may also
 * need an image code, or to code login. Both send their result to response, which maps the server
 * status code to one of four things: caching the session and user info, a dialog that switches the
 * screen's mode, a toast, or the shared error handler. requestVerifyPic and requestVerifyCode
 * fetch the image code and the SMS or email code whose id check later needs as verifyId.
 */
package com.lanrinex.zhimai.presenter;

import android.text.TextUtils;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.VerificationBean;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.model.LoginModel;
import com.lanrinex.zhimai.ui.view.LoginView;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter<LoginModel, LoginView> {
    private IWXAPI api;

    public LoginPresenter(LoginModel mModel, LoginView mView) {
        super(mModel, mView);
    }

    /**
     * verifyId is the image-code id in password mode and the sent-code id in code mode; a null
     * value is rejected in both.
     */
    public void check(String account, String password, String verifyId, String smsCode, String imageCode,
                       boolean isPasswordLogin, boolean needImageCode) {
        // An invalid account returns here without a toast of its own.
        if (!StrFormatUtil.isRightAccount(account)) {
            return;
        }
        // An "@" in the account picks the localized email label; otherwise the mobile phone label
        // is used as loginType.
        String loginType = account.contains("@")? mContext.getString(R.string.email):mContext.getString(R.string.mobile_phone);
        if (isPasswordLogin) {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(App.getContext().getString(R.string.password_not_null));
                return ;
            }
            // The image-code checks run only when needImageCode is set, in this order: null id,
            // empty code, then bad format.
            if (needImageCode) {
                if (verifyId == null) {
                    ToastUtil.show(mContext.getString(R.string.login_pic_code_please_retry));
                    return ;
                }
                if(TextUtils.isEmpty(imageCode)){
                    ToastUtil.show(mContext.getString(R.string.login_110004));
                    return ;
                }
                if (!StrFormatUtil.isRightImgCode(imageCode)) {
                    ToastUtil.show(mContext.getString(R.string.login_pic_code_format_error));
                    return;
                }
            }
            login(loginType,account,password,verifyId,imageCode);
        } else {
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show(mContext.getString(R.string.login_sms_code_format));
                return;
            }
            if (verifyId == null) {
                ToastUtil.show(mContext.getString(R.string.login_sms_code_please_retry));
                return;
            }
            if (!StrFormatUtil.isRightSmsCode(smsCode)) {
                ToastUtil.show(mContext.getString(R.string.login_sms_code_format_error));
                return;
            }
            smartLogin(loginType,account, verifyId, smsCode);
        }
    }

    private void login(final String loginType,final String account, String password, String verifyId, String imageCode) {
        // composeOriginal hands non-success status codes to onNext, so response can branch on them
        // instead of getting errors.
        mModel.login(loginType, account, password, verifyId, imageCode).compose(RxHttpResponseCompose.composeOriginal()).subscribe(new ProgressDialogSubscriber<LoginBean>(mContext) {
            @Override
            public void onNext(LoginBean bean) {
                super.onNext(bean);
                response(bean,account);
            }
        });
    }

    private void response(LoginBean bean,String account){
        switch (bean.status_code){
            case BaseBean.SUCCESSFUL:
                // Merges the session and profile fields into any cached user info rather than
                // replacing it, keeping fields the login response does not carry.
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
                ACache.get(mContext).put("userInfoEntity", userInfoBean);
                // The account string is cached under its own key, separate from the user info.
                ACache.get(mContext).put("account", account);
                // The login flag is saved to preferences and also set in memory before the view is
                // told, so both agree when onLogin runs.
                SPUtil.setParam(App.instance, "IS_LOGIN_2.0", true);
                App.isLogin = true;
                mView.onLogin(bean);
                break;
            // These codes show the server message; once the user acknowledges it, the image-code
            // view opens.
            case "200111":
            case "600610":
            case "600603":
                DialogTipUtil.showIKnow(mContext,bean.msg, new DialogTipUtil.CommonCallback_I() {
                    @Override
                    public void onSuccess(String value) {
                        mView.showVerifyPicView();
                    }
                });
                break;
            // These codes show the server message; once the user acknowledges it, the screen
            // switches to code login.
            case "200116":
            case "600605":
                DialogTipUtil.showIKnow(mContext, bean.msg, new DialogTipUtil.CommonCallback_I() {
                    @Override
                    public void onSuccess(String value) {
                        mView.toSMSLogin();
                    }
                });
                break;
            // This code shows only the image-code retry toast.
            case "110009":
                ToastUtil.show(mContext.getString(R.string.login_pic_code_please_retry));
                break;
            default:
                // Any other code goes to StatusCodeHandler wrapped in an ApiException.
                StatusCodeHandler.dealApiException(mContext, new ApiException(bean.status_code, bean.msg));
                break;
        }
    }

    /**
     * Unlike login, this uses compose() and does not call super.onNext before response.
     */
    private void smartLogin(String loginType,final String account,String verifyId,String smsCode){
        mModel.smartLogin(loginType,account,verifyId,smsCode).compose(RxHttpResponseCompose.compose()).
                subscribe(new ProgressDialogSubscriber<LoginBean>(mContext) {
                    @Override
                    public void onNext(LoginBean bean) {
                        response(bean,account);
                    }
                });
    }
    /**
     * The start and stop view callbacks bracket the image-code request. onSubscribe replaces the
     * base behavior, and both onError and onComplete stop the loading state.
     */
    public void requestVerifyPic() {
        mModel.requestVerifyPic().compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<VerificationBean>(mContext) {
            @Override
            public void onSubscribe(Disposable d) {
                mView.startRequestVerificationPic();
            }

            @Override
            public void onNext(VerificationBean bean) {
                mView.showVerifyPic(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.stopRequestVerificationPic();
            }

            @Override
            public void onComplete() {
                mView.stopRequestVerificationPic();
            }
        });
    }
    /**
     * Same routing as binding, but it uses the login string and SMS.TYPE_LOGIN, and the
     * subscribers are built without the view.
     */
    public void requestVerifyCode(String phone){
        if(phone.contains("@")){
            mModel.getEmailCode(phone,mContext.getString(R.string.login),10).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<SMSCodeBean>(mContext) {
                @Override
                public void onNext(SMSCodeBean bean) {
                    mView.setVerifyCode(bean);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.requestVerifyCodeFailed();
                }
            });
        }else {
            SMS sms=new SMS();
            sms.country="86";
            sms.phone=phone;
            sms.type=SMS.TYPE_LOGIN;
            mModel.getSMSCode(sms).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<SMSCodeBean>(mContext) {
                @Override
                public void onNext(SMSCodeBean bean) {
                    mView.setVerifyCode(bean);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.requestVerifyCodeFailed();
                }
            });
        }
    }
}
