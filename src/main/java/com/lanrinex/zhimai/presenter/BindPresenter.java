/*
 * Binds a phone number or email address to the current account. First requestVerifyCode sends a
 * code by email or SMS. Then bind checks the input and submits the account with the code token and
 * the code. On success it updates the cached user info, posts an AccountChangeEvent and closes the
 * bind screens. smsCheck verifies a code against an account on its own and reports the result to
 * the view as success or failure.
 */
package com.lanrinex.zhimai.presenter;

import android.text.TextUtils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ErrorHandleSubscriber;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.AccountChangeEvent;
import com.lanrinex.zhimai.model.BindModel;
import com.lanrinex.zhimai.ui.activity.drawer.BindActivity;
import com.lanrinex.zhimai.ui.activity.drawer.ChangeBindActivity;
import com.lanrinex.zhimai.ui.view.BindView;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class BindPresenter extends BasePresenter<BindModel,BindView> {
    public BindPresenter(BindModel mModel, BindView mView) {
        super(mModel, mView);
    }
    /**
     * An "@" in the input chooses the email route. Anything else goes out as an SMS with country
     * code 86 and the bind type.
     */
    public void requestVerifyCode(String phone){
        if(phone.contains("@")){
            mModel.getEmailCode(phone,mContext.getString(R.string.reg),10).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<SMSCodeBean>(mContext,mView) {
                @Override
                public void onNext(SMSCodeBean bean) {
                    mView.setVerifyCode(bean);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // After the base subscriber's error handling, the view is told the code
                    // request failed.
                    mView.requestVerifyCodeFailed();
                }
            });
        }else {
            SMS sms=new SMS();
            sms.country="86";
            sms.phone=phone;
            sms.type=SMS.TYPE_BIND;
            mModel.getSMSCode(sms).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<SMSCodeBean>(mContext,mView) {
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
    /**
     * Each check returns before any request is sent. A bad phone number or email format returns
     * with no toast here. An empty codeToken or a malformed code shows a toast first.
     */
    public void bind(String session, final String username, final int type, String codeToken, String smsCode){
        String loginType="";
        if(type==RegTypeSwitchView.TYPE_PHONE){
            // loginType is the localized label for the account kind and is passed to the model as
            // is.
            loginType=mContext.getString(R.string.mobile_phone);
            if(!StrFormatUtil.isRightPhone(username)){
                return;
            }
        }else {
            loginType=mContext.getString(R.string.email);
            if(!StrFormatUtil.isRightMail(username)){
                return;
            }
        }
        if(TextUtils.isEmpty(codeToken)){
            ToastUtil.show(mContext.getString(R.string.login_sms_code_please_retry));
            return ;
        }
        if(!StrFormatUtil.isRightSmsCode(smsCode)){
            ToastUtil.show(mContext.getString(R.string.login_sms_code_format_error));
            return;
        }
        mModel.bind(session,username,loginType,codeToken,smsCode).compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<BaseBean>(mContext,mView) {
            @Override
            public void onNext(BaseBean bean) {
                // The cached user info is updated, not replaced. When the cache is empty, a new
                // bean is used, so only the bound field is set on it.
                UserInfoBean userInfoBean = (UserInfoBean) ACache.get(mContext).getAsObject("userInfoEntity");
                if (userInfoBean == null) {
                    userInfoBean = new UserInfoBean();
                }
                if(type==RegTypeSwitchView.TYPE_PHONE){
                    userInfoBean.mobile_phone = username;
                    // The event carries the account kind, true and the new value, so other screens
                    // can update without reading the cache.
                    EventBus.getDefault().post(new AccountChangeEvent(AccountChangeEvent.TYPE_PHONE,true,username));
                }else {
                    userInfoBean.email = username;
                    EventBus.getDefault().post(new AccountChangeEvent(AccountChangeEvent.TYPE_EMAIL,true,username));
                }
                ACache.get(mContext).put("userInfoEntity", userInfoBean);
                // Both the bind screen and the change-bind screen are closed, whichever one
                // started the flow.
                AppManager.finishActivity(BindActivity.class);
                AppManager.finishActivity(ChangeBindActivity.class);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
    public void smsCheck(String account,String codeToken,String smsCode){
        // composeOriginal hands the whole BaseBean to onNext, so the status code is checked below
        // instead of arriving as an error.
        mModel.smsCheck(account,codeToken,smsCode).compose(RxHttpResponseCompose.composeOriginal()).subscribe(new ErrorHandleSubscriber<BaseBean>(mContext) {
            @Override
            public void onSubscribe(Disposable d) {
                // Does not call super; it only tells the view that the check has started.
                mView.startSMSCheck();
            }

            @Override
            public void onNext(BaseBean bean) {
                // Only BaseBean.SUCCESSFUL counts as success. Any other status code is reported as
                // a failed check.
                if (bean.status_code.equals(BaseBean.SUCCESSFUL)) {
                    mView.SMSCheckedSuccess(bean);
                } else {
                    mView.SMSCheckFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.SMSCheckFailed();
            }

            // Left empty because the view already learns the outcome in onNext or onError.
            @Override
            public void onComplete() {

            }
        });
    }
}
