/*
 * Shows an introduction for one device model, chosen by the intent's "type" extra, and lets the
 * user register interest in it. init registers for login events and fills the title, image, text
 * and version for that type. It also limits button taps to one per second. A tap calls the
 * interest API when logged in and opens the login screen otherwise. A LoginEvent received
 * meanwhile stores the new access session, so the next tap is sent with it. A successful request
 * shows a tip dialog whose confirmation hides the button.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.event.LoginEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.btn)
    Button mBtn;
    /**
     * Device type from the intent, or -1 when the extra is missing.
     */
    private int type;
    private Dialog mDialog;
    /**
     * Model version sent with the interest request; it stays 0.0 for types other than 3, 5 and 1.
     */
    private float version;

    @Override
    protected void init() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", -1);
        setDataByType(type);
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap sends one request.
        RxView.clicks(mBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (App.isLogin)
                    interest();
                else
                    toLogin();
            }
        });
    }

    private void interest() {
        // The third argument joins the float version with a fixed suffix; for type 5 the version
        // 5.0f prints as "5.0" in front of it.
        mCenterApi.interest(mAccessSession, 10, version + "代脉诊仪", "Android")
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(DeviceInfoActivity.this) {
                    @Override
                    public void onNext(BaseBean bean) {
                        super.onNext(bean);
                        mDialog = DialogTipUtil.showIKnow(DeviceInfoActivity.this, getString(R.string.app_plan_tip), new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String hint) {
                                // INVISIBLE hides the button but keeps its space in the layout, so
                                // the rest of the screen does not move.
                                mBtn.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void setDataByType(int type) {
        // Unknown types, including the -1 default, leave the views as the layout defines them and
        // the version at 0.0.
        if (type == -1)
            return;
        switch (type) {
            case 3:
                version = 3.2f;
                mTvTitle.setText(R.string.introduction_device_3_name);
                mIvDevice.setImageResource(R.drawable.device_3);
                mTvContent.setText(R.string.introduction_device_3);

                break;
            case 5:
                version = 5.0f;
                mTvTitle.setText(R.string.introduction_device_5_name);
                mIvDevice.setImageResource(R.drawable.ic_device_5);
                mTvContent.setText(R.string.introduction_device_5);

                break;
            case 1:
                version = 3.7f;
                mTvTitle.setText(R.string.introduction_device_1_name);
                mIvDevice.setImageResource(R.drawable.ic_device_1);
                mTvContent.setText(R.string.introduction_device_1);

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        // The inherited user info is created when absent so the session can be stored in it. The
        // activity stays registered while the login screen is in front, so the event reaches it.
        if (mInfo == null) {
            mInfo = new UserInfoBean();
        }
        mInfo.access_session = loginEvent.accessSession;
        // Later interest requests read this inherited session.
        mAccessSession = loginEvent.accessSession;

    }

    @Override
    protected void onDestroy() {
        // Closes the success dialog so it does not outlive the window.
        if (mDialog!=null)
            mDialog.dismiss();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; the screen calls the API directly.
        return null;
    }
}
