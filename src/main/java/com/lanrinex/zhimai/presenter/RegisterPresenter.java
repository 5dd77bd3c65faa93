/*
 * Drives registration, verification-code request and check, and password reset for one screen.
 * register and pwdReset validate input first and stop at the first failed check, showing a toast
 * or leaving it to the validator. Only then do they call the RegisterModel stream. Both use the
 * original-response compose, so their onNext reads status_code itself: known codes get dialogs and
 * the rest go to StatusCodeHandler. On success the hosting Activity finishes, and registration
 * also caches the new session, marks the app logged in and posts a LoginEvent. mContext is cast to
 * Activity throughout, so the presenter needs an Activity context.
 */
package com.lanrinex.zhimai.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ErrorHandleSubscriber;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.model.RegisterModel;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.view.RegisterView;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class RegisterPresenter extends BasePresenter<RegisterModel, RegisterView> {
    public RegisterPresenter(RegisterModel mModel, RegisterView mView) {
        super(mModel, mView);
    }

    /**
     * A username containing "@" gets an email code, and any other string is sent as a phone number
     * with country code 86. Both paths pass the code bean to the view, and on error run the
     * default handling and then call requestVerifyCodeFailed.
     */
    public void requestVerifyCode(String username) {
        if (username.contains("@")) {
            mModel.getEmailCode(username, mContext.getString(R.string.reg), 10)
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
            SMS smsBean = new SMS();
            smsBean.country = "86";
            smsBean.phone = username;
            smsBean.type = SMS.TYPE_REG;
            mModel.getSMSCode(smsBean)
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


    /**
     * Checks run in this order: account format for the chosen regType, token present, code format,
     * password rule, confirmation present, both passwords equal, agreement accepted. Unlike
     * pwdReset, the account type comes from regType rather than from an "@" in the username.
     */
    public void register(int regType, String username, String pwd, String confirmPwd, String smsToken, String smsCode, boolean isArgeeAgreement) {

        String account_type;
        if (regType == RegTypeSwitchView.TYPE_PHONE) {
            account_type = mContext.getString(R.string.mobile_phone);
            //校验手机号
            if (!StrFormatUtil.isRightPhone(username))
                return;

        } else {
            account_type = mContext.getString(R.string.email);

            //校验邮箱
            if (!StrFormatUtil.isRightMail(username))
                return;
        }

        //校验验证码Token
        if (TextUtils.isEmpty(smsToken)) {
            ToastUtil.show(mContext.getString(R.string.login_sms_code_please_retry));
            return;
        }

        //校验验证码格式
        if (!StrFormatUtil.isRightSmsCode(smsCode)) {
            ToastUtil.show(mContext.getString(R.string.login_sms_code_format_error));
            return;
        }

        //校验密码
        if (!StrFormatUtil.isRightPwd(pwd))
            return;

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(mContext.getString(R.string.reg_hint_pwd_again));
            return;
        }

        //校验两次密码是否相同
        if (!pwd.equals(confirmPwd)) {
            ToastUtil.show(mContext.getString(R.string.login_reg_pwd_not_the_same));
            return;
        }
        //是否同意协议
        if (!isArgeeAgreement) {
            ToastUtil.show(R.string.reg_the_agreement_tip);
            return;
        }

        mModel.register(account_type, username, pwd, smsToken, smsCode)
                .compose(RxHttpResponseCompose.composeOriginal())
                .subscribe(new ProgressDialogSubscriber<LoginBean>(mContext, mView) {
                    @Override
                    public void onNext(LoginBean bean) {
                        int errorCode;
                        String statusCode = bean.status_code;
                        // Maps the status to a local case: success becomes 0, the three listed
                        // codes share the dialog branch, and anything else becomes -1 for generic
                        // handling. For example "200104" becomes 2 and shows bean.msg in an
                        // acknowledgement dialog.
                        switch (statusCode){
                            case BaseBean.SUCCESSFUL://注册成功
                                errorCode=0;
                                break;
                            case "200103":
                                errorCode=1;
                                break;
                            case "200104":
                                errorCode=2;
                                break;
                            case "200122":
                                errorCode=3;
                                break;
                            default:
                                errorCode=-1;
                                break;
                        }
                        switch (errorCode){
                            case 0:
                                // Keeps any cached profile so its other fields survive and
                                // replaces only the session; a new empty bean is used when nothing
                                // is cached.
                                UserInfoBean infoBean = (UserInfoBean) ACache.get(mContext).getAsObject("userInfoEntity");
                                if(infoBean == null){
                                    infoBean = new UserInfoBean();
                                }
                                infoBean.access_session = bean.getAccess_session();
                                ACache.get(mContext).put("userInfoEntity",infoBean);
                                ACache.get(mContext).put("account",username);
                                // Stores the login flag persistently and also sets the in-memory
                                // flag.
                                SPUtil.setParam(App.instance, "IS_LOGIN_2.0", true);
                                App.isLogin = true;
                                //注册成功,发送eventbus
                                EventBus.getDefault().post(new LoginEvent(bean.getAccess_session()));
                                ((Activity) mContext).finish();
                                //同时把之前的登录界面关掉，来自启动流程时没有主页在下面，则打开主页
                                if (AppManager.getAppManager().getActivity(MainActivityB.class) == null)
                                    mContext.startActivity(new Intent(mContext, MainActivityB.class));
                                // Runs whether or not the main screen was just started, so a
                                // LoginActivity left underneath is closed.
                                AppManager.finishActivity(LoginActivity.class);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Acknowledging the server message sends the typed account with an
                                // empty password back to the caller as RESULT_OK and closes this
                                // screen.
                                DialogTipUtil.showIKnow(mContext, bean.msg, new DialogTipUtil.CommonCallback_I() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        //返回前一界面并回显账号
                                        Intent intent = new Intent();
                                        intent.putExtra("account",username);
                                        intent.putExtra("pwd","");
                                        ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
                                        ((Activity) mContext).finish();
                                    }
                                });
                                break;
                            default:
                                // Unlisted statuses, including -1, are wrapped in an ApiException
                                // for the shared status handler.
                                StatusCodeHandler.dealApiException(mContext, new ApiException(bean.status_code, bean.msg));
                                break;
                        }
                    }
                });

    }


    /**
     * Checks the code without a progress dialog: onSubscribe tells the view the check started
     * without calling the base onSubscribe, and onComplete is left empty.
     */
    public void smsCheck(String account, String smsToken, String smsCode) {
        mModel.smsCheck(account, smsToken, smsCode)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ErrorHandleSubscriber<BaseBean>(mContext) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.startSMSCheck();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        mView.SMSCheckedSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.SMSCheckFailed();
                    }
                });
    }

    /**
     * Uses the same checks as register except the agreement, and runs them only after
     * isRightAccount accepts the username; the account type is email when the username contains
     * "@", otherwise phone.
     */
    public void pwdReset(String username, String pwd, String pwdAgain, String smsToken, String smsCode) {
        if (!StrFormatUtil.isRightAccount(username))
            return;

        String account_type = username.contains("@") ? mContext.getString(R.string.email) : mContext.getString(R.string.mobile_phone);

        //校验验证码Token
        if (TextUtils.isEmpty(smsToken)) {
            ToastUtil.show(mContext.getString(R.string.login_sms_code_please_retry));
            return;
        }

        //校验验证码格式
        if (!StrFormatUtil.isRightSmsCode(smsCode)) {
            ToastUtil.show(mContext.getString(R.string.login_sms_code_format_error));
            return;
        }

        //校验密码
        if (!StrFormatUtil.isRightPwd(pwd))
            return;

        if (TextUtils.isEmpty(pwdAgain)) {
            ToastUtil.show(mContext.getString(R.string.reg_hint_pwd_again));
            return;
        }

        //校验两次密码是否相同
        if (!pwd.equals(pwdAgain)) {
            ToastUtil.show(mContext.getString(R.string.login_reg_pwd_not_the_same));
            return;
        }

        mModel.pwdReset(account_type, username, pwd, smsToken, smsCode)
                .compose(RxHttpResponseCompose.composeOriginal())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(mContext) {
                    @Override
                    public void onNext(BaseBean bean) {
                        String statusCode = bean.status_code;
                        // On success the new password, not an empty one, is put in the result
                        // Intent beside the account.
                        if (statusCode.equals(BaseBean.SUCCESSFUL)) {//成功后返回前一界面并回显账号密码
                            Intent intent = new Intent();
                            intent.putExtra("account", username);
                            intent.putExtra("pwd", pwd);
                            ToastUtil.show(mContext.getString(R.string.change_pwd_biz_success));
                            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                            ((Activity) mContext).finish();
                        } else if (statusCode.equals("100122")) {
                            // This status shows a fixed localized message instead of the server's
                            // msg and keeps the screen open.
                            DialogTipUtil.showIKnow(mContext, mContext.getString(R.string.change_pwd_100122));
                        } else {
                            StatusCodeHandler.dealApiException(mContext, new ApiException(bean.status_code, bean.msg));
                        }
                    }
                });
    }
}
