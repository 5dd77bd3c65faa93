/*
 * Receives WeChat callbacks through the WeChat SDK and turns a successful WeChat sign-in into a
 * local login. onCreate shows a centred spinner and hands the launch intent to the SDK, which
 * calls onReq or onResp. A successful auth response sends its code to the server in wxStepFirst.
 * handle then routes on the reply: store the user and open the main or password-setup screen, or
 * send the user to bind an account. Requests and share responses are forwarded to the Umeng WeChat
 * handler, and most paths end by finishing the activity.
 */
package com.lanrinex.zhimai.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.WXLoginFirstBean;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.exception.StatusCodeHandler;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.ProgressDialogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.push.PushManager;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.login.PwdSettingActivity;
import com.lanrinex.zhimai.ui.activity.login.WXBoundAccInputActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.SLog;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登陆回调
 * */

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Umeng's WeChat handler; requests and share responses are forwarded to it only when it is
     * non-null.
     */
    protected UMWXHandler mWxHandler = null;
    private int mRespCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before handleIntent below, because the callbacks that use it may run inside that
        // call.
        mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
        // Also set before handleIntent, since an auth response leads to wxStepFirst, which uses
        // it.
        mAPIService = HttpManager.getInstance().provideCenterApi();
        FrameLayout layout = ((FrameLayout) findViewById(
                android.R.id.content));
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // The spinner is a square one fifth of the display width, e.g. 216 px on a 1080 px wide
        // screen, centred in the content frame.
        int width = defaultDisplay.getWidth() / 5;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmallInverse);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(params);
        layout.addView(progressBar);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Parses the WeChat result carried by the launch intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.i("WXEntryActivity-onReq ", "type = "+baseReq.getType());
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onReq(baseReq);
        }
        // A request is only passed on, not handled here, so the activity closes right away.
        WXEntryActivity.this.finish();
    }

    private APIService mAPIService;
    @Override
    public void onResp(BaseResp baseResp) {
        // Closes any progress dialog held by ProgressDialogUtil, whatever the response type.
        ProgressDialogUtil.close();
        int type = baseResp.getType();
        // mRespCount only counts onResp calls for the log; post-increment makes the first call log 0.
        LogUtil.w("WXEntryActivity", "mInt:" + mRespCount++);
        LogUtil.w("WXEntryActivity-onResp ", "type = "+type);

        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    // Each failure code shows a toast made of the numeric code, a space and the
                    // login_wechat_fail text, then finishes.
                    ToastUtil.show(baseResp.errCode+" "+ App.instance.getResources().getString(R.string.login_wechat_fail));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // A cancel closes the activity without a toast.
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    ToastUtil.show(baseResp.errCode+" "+App.instance.getResources().getString(R.string.login_wechat_fail));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.show(baseResp.errCode+" "+App.instance.getResources().getString(R.string.login_wechat_fail));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_BAN:
                    ToastUtil.show(baseResp.errCode+" "+App.instance.getResources().getString(R.string.login_wechat_fail));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type check above limits this branch to SendAuth
                    // responses.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    LogUtil.w("WXEntryActivity", "resp.code received");
                    // The activity is not finished here; it stays open with its spinner until the
                    // request in wxStepFirst completes and its handlers finish it.
                    wxStepFirst(code);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    ToastUtil.show(baseResp.errCode+" "+App.instance.getResources().getString(R.string.login_wechat_fail));
                    this.finish();
                    break;
                default:
                    // Any other auth error code leaves the activity open.
                    break;
            }
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (mWxHandler != null && baseResp!=null) {
                try {
                    // Share results go to Umeng so its share callbacks fire; an exception there is
                    // only logged, so the activity still finishes.
                    mWxHandler.getWXEventHandler().onResp(baseResp);
                } catch (Exception e) {
                    SLog.error(e);
                }
            }
            this.finish();
        } else {
            this.finish();
        }
    }

    /**
     * 微信单点登录第一步
     * @param code
     */
    private void wxStepFirst(String code){
        // Exchanges the auth code with the server. A reply goes to handle; an error is reported
        // through StatusCodeHandler and closes the activity.
        mAPIService.wxLoginFirstStep(code, "YOUR_WECHAT_APP_ID",10)
                .compose(RxHttpResponseCompose.composeOriginal())
                .subscribe(new Consumer<WXLoginFirstBean>() {
                    @Override
                    public void accept(WXLoginFirstBean wxLoginFirstBean) throws Exception {
                        handle(wxLoginFirstBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        StatusCodeHandler.dealException(WXEntryActivity.this, throwable);
                        finish();
                    }
                });
    }

    /**
     * 处理第一步返回的字段
     * */
    private void handle(WXLoginFirstBean bean){
        // Only a SUCCESSFUL status code goes on; any other reply becomes an ApiException built
        // from its code and message.
        if (bean.getStatus_code().equals(BaseBean.SUCCESSFUL)){
            // A WeChat identity already linked to a phone or email logs in directly; otherwise the
            // bean goes to WXBoundAccInputActivity so the user can bind an account.
            if (bean.getIsRelationPhoneOrEmail()) {
                UserInfoBean entity = new UserInfoBean();
                if(bean.getPhone() != null){
                    // The phone is cached as the account only when present, so an email-only login
                    // leaves any previously stored account in place.
                    ACache.get(this).put("account", bean.getPhone());
                }
                entity.mobile_phone = bean.getPhone();
                entity.email = bean.getEmail();
                entity.access_session =bean.getAccess_session();
                entity.auth_funcs =bean.getAuth_funcs();
                entity.nick_name =bean.getNickname();
                entity.portrait_url =bean.getHeadimgurl();
                entity.uid =bean.getUid();
                App.isLogin=true;
                // Login state is written to three places before any screen starts: App.isLogin,
                // the cached userInfoEntity and the IS_LOGIN_2.0 preference.
                ACache.get(this).put("userInfoEntity", entity);
                SPUtil.setParam(App.instance, "IS_LOGIN_2.0", true);
                // A password session leads to the password setup screen.
                if (bean.getPwdSession() != null){
                    Intent intent = new Intent(this,PwdSettingActivity.class);
                    intent.putExtra("wxInfo",bean);
                    startActivity(intent);
                    finish();
                }else {
                    // Asks AppManager to finish LoginActivity, then opens MainActivityB and posts
                    // a LoginEvent carrying the new access session.
                    AppManager.finishActivity(LoginActivity.class);
                    startActivity(new Intent(this, MainActivityB.class));
                    EventBus.getDefault().post(new LoginEvent(bean.getAccess_session()));
                    finish();
                }
                // Runs after finish() in both branches, because finish only schedules the close;
                // the device token is uploaded once login state is stored.
                PushManager.getInstance().upLoadDeviceToken();
            }else {
                Intent intent = new Intent(this, WXBoundAccInputActivity.class);
                intent.putExtra("wxInfo", bean);
                startActivity(intent);
                finish();
            }

        }else {
            ApiException exception = new ApiException(bean.status_code,bean.msg);
            StatusCodeHandler.dealApiException(this,exception);
            finish();
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        if (res != null) {
            if (config.fontScale != 1) {//非默认值
                config.fontScale = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Context configurationContext = createConfigurationContext(config);
                    res = configurationContext.getResources();
                    metrics.scaledDensity = metrics.density * config.fontScale;
                } else {
                    res.updateConfiguration(config, metrics);
                }
            }
        }
        return res;
    }

}
