/*
 * Shows the phone number or e-mail currently bound to the account and lets the user change or
 * unbind it. init reads the type once. That type drives the title, icon, shown account, the extra
 * passed to BindActivity and the unbind request. A confirmed unbind calls the server, clears the
 * matching field in the cached user info, posts an AccountChangeEvent and closes the screen.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.AccountChangeEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 已绑定的手机/邮箱：更换或解除绑定。
 * "type" 0 is the phone, 1 the e-mail, as AccountBindActivity passes them. Changing opens
 * BindActivity with the same type; BindPresenter closes both screens after the new bind.
 */
public class ChangeBindActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv)
    ImageView mIv;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.btn_change)
    Button mBtnChange;
    @BindView(R.id.btn_unbind)
    Button mBtnUnbind;
    /**
     * Read from the intent in init; any value other than 0 is treated as e-mail.
     */
    private int type;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_change_bind;
    }

    @Override
    protected void init() {
        // A missing extra defaults to 0, the phone.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {//手机
            mTvTitle.setText(R.string.change_bind_title_phone);
            mIv.setImageResource(R.drawable.ic_mobile_blank);
            // mInfo may be null, which leaves the account line empty.
            mTvAccount.setText(mInfo == null ? null : mInfo.mobile_phone);
        } else {//邮箱
            mTvTitle.setText(R.string.change_bind_title_email);
            mIv.setImageResource(R.drawable.ic_mail_blank);
            mTvAccount.setText(mInfo == null ? null : mInfo.email);
        }

        RxView.clicks(mBtnChange)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(ChangeBindActivity.this, BindActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });

        RxView.clicks(mBtnUnbind)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogTipUtil.showSelectDialog(ChangeBindActivity.this, true, R.string.change_bind_unbind_confirm, R.string.change_bind_unbind, R.string.app_cancel, new DialogTipUtil.OptionClickCallback_I() {
                            @Override
                            public void leftClick() {
                                unbind();
                            }

                            @Override
                            public void rightClick() {

                            }
                        });
                    }
                });
    }

    /**
     * loginType is the same label that BindPresenter sends when binding.
     */
    private void unbind() {
        // getString returns the resource text for the current app language.
        String loginType = getString(type == 0 ? R.string.mobile_phone : R.string.email);
        mCenterApi.unbind(mAccessSession, loginType, 10)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean bean) {
                        super.onNext(bean);
                        // The cached copy is edited and written back under the same key, so code
                        // reading "userInfoEntity" sees the removed phone or e-mail without a new
                        // fetch. A missing cache entry is skipped.
                        UserInfoBean userInfoBean = (UserInfoBean) ACache.get(ChangeBindActivity.this).getAsObject("userInfoEntity");
                        if (userInfoBean != null) {
                            if (type == 0) {
                                userInfoBean.mobile_phone = null;
                            } else {
                                userInfoBean.email = null;
                            }
                            ACache.get(ChangeBindActivity.this).put("userInfoEntity", userInfoBean);
                        }
                        // Posted even when there is no cache entry. It carries the same type, so
                        // subscribers can tell a phone unbind from an e-mail unbind.
                        EventBus.getDefault().post(new AccountChangeEvent(type, false));
                        ToastUtil.show(R.string.change_bind_unbind_success);
                        finish();
                    }
                });
    }

    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
