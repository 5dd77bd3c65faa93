/*
 * Shows which phone number, email and WeChat link the user has, and opens the right screen to add
 * or change the phone or email. On init it registers with EventBus, wires the two row clicks, then
 * fetches the user profile from the server. It copies that profile into the shared mInfo, caches
 * it and fills the three labels. The flags isBindPhone and isBindEmail are set from that fetch and
 * later from AccountChangeEvent posts. They decide whether a row click opens ChangeBindActivity or
 * BindActivity, and the registration is undone in onDestroy.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.event.AccountChangeEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号绑定页面
 */
public class AccountBindActivity extends BaseActivity {

	@BindView(R.id.tv_phone)
	TextView	mTvPhone;
	@BindView(R.id.ll_phone)
	LinearLayout	mLlPhone;
	@BindView(R.id.tv_mail)
	TextView mTvMail;
	@BindView(R.id.ll_email)
	LinearLayout	mLlEmail;
	@BindView(R.id.tv_wechat_user_name)
	TextView mTvWechatUserName;
	@BindView(R.id.iv_wechat)
	LinearLayout	mIvWechat;
	/**
	 * True when a phone number is shown as bound; it is read at click time, so it must follow both
	 * the server fetch and change events.
	 */
	private boolean isBindPhone;
	private boolean isBindEmail;

	@Override
	protected int initLayoutResId() {
		return R.layout.activity_account_bind;
	}

	@Override
	protected void init() {

		// EventBus throws if the same subscriber registers twice, so the check keeps a repeated
		// init from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		initClick();

		//从服务器获取数据
		getUser_2();
	}

	/**
	 * Copies each profile field into mInfo one by one, so mInfo is updated in place rather than
	 * replaced.
	 */
	private void getUser_2() {

		mServerApi.getUserInfo(mAccessSession)
				.compose(RxHttpResponseCompose.<UserInfoBean>compose())
				.subscribe(new ProgressDialogSubscriber<UserInfoBean>(this) {
					@Override
					public void onNext(UserInfoBean userInfoBean) {
						super.onNext(userInfoBean);

						mInfo.uid = userInfoBean.uid;
						mInfo.mobile_phone = userInfoBean.mobile_phone;
						mInfo.email = userInfoBean.email;
						mInfo.area_code = userInfoBean.area_code;
						mInfo.portrait_url = userInfoBean.portrait_url;
						mInfo.photo_url = userInfoBean.photo_url;
						mInfo.birthday = userInfoBean.birthday;
						mInfo.gender = userInfoBean.gender;
						mInfo.nick_name = userInfoBean.nick_name;
						mInfo.name = userInfoBean.name;
						// Joins the non-empty parts of country, province and city with spaces.
						// Country China, an empty province and city Shanghai give China Shanghai,
						// and all three empty leave location null. An empty part does not
						// overwrite the matching mInfo field.
						String location = null;
						if (!TextUtils.isEmpty(userInfoBean.country)){
							location = userInfoBean.country;
							mInfo.country = userInfoBean.country;
						}
						if (!TextUtils.isEmpty(userInfoBean.province)){
							location = location == null ? userInfoBean.province : location + " "+userInfoBean.province;
							mInfo.province = userInfoBean.province;
						}
						if (!TextUtils.isEmpty(userInfoBean.city)){
							location = location == null ? userInfoBean.city : location + " "+userInfoBean.city;
							mInfo.city = userInfoBean.city;
						}
						mInfo.location = location;
						mInfo.region = userInfoBean.region;
						mInfo.height = userInfoBean.height;
						mInfo.weight = userInfoBean.weight;
						mInfo.allergic_history = userInfoBean.allergic_history;
						mInfo.infection = userInfoBean.infection;
						mInfo.address = userInfoBean.address;
						mInfo.wx = userInfoBean.wx;
						mInfo.disease = userInfoBean.disease;
						mInfo.vip = userInfoBean.vip;

						// The union id is copied only when wx is present with type 1; otherwise
						// weChatUnionId keeps whatever it held.
						UserInfoBean.ThirdItemBean wx = mInfo.wx;
						if (wx != null && wx.type == 1) {
							mInfo.weChatUnionId = wx.union_id;
						}

						// Stores the updated profile in the cache under the userInfoEntity key
						// before the labels are filled.
						ACache.get(AccountBindActivity.this).put("userInfoEntity", mInfo);

						// A null or empty number counts as unbound and shows the not_bind text.
						isBindPhone = !TextUtils.isEmpty(mInfo.mobile_phone);
						mTvPhone.setText(isBindPhone ? mInfo.mobile_phone : getString(R.string.not_bind) );

						isBindEmail = !TextUtils.isEmpty(mInfo.email);
						mTvMail.setText(isBindEmail ? mInfo.email : getString(R.string.not_bind) );

						// The WeChat row only shows linked or not linked, based on the union id,
						// and gets no click handler here.
						mTvWechatUserName.setText(TextUtils.isEmpty(mInfo.weChatUnionId) ? R.string.not_link : R.string.has_linked);
					}

					@Override
					public boolean isShowDialog() {
						return false;
					}
				});
	}

	/**
	 * throttleFirst passes only the first tap in each one-second window, so a double tap opens one
	 * screen.
	 */
	private void initClick() {
		RxView.clicks(mLlPhone).throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						// A bound account goes to ChangeBindActivity, otherwise to BindActivity.
						// Both get the type extra, 0 for phone and 1 for email, which BindActivity
						// reads with 0 as default.
						Class clz = isBindPhone ? ChangeBindActivity.class : BindActivity.class;

						Intent intent = new Intent(AccountBindActivity.this, clz);
						intent.putExtra("type",0);//手机
						startActivity(intent);
					}
				});

		RxView.clicks(mLlEmail).throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						Class clz = isBindEmail ? ChangeBindActivity.class : BindActivity.class;

						Intent intent = new Intent(AccountBindActivity.this, clz);
						intent.putExtra("type",1);//邮箱
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the event bus no longer calls onAccountChanged on a destroyed activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Delivered on the main thread, so labels are set directly. The flag comes from event.bind,
	 * while the label falls back to not_bind only when account is null, so the two are set
	 * independently. Other event types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAccountChanged(AccountChangeEvent event) {

		if (event.type == AccountChangeEvent.TYPE_PHONE) {//手机
			isBindPhone = event.bind;
			mTvPhone.setText(event.account == null ? getString(R.string.not_bind) : event.account);
		} else if (event.type == AccountChangeEvent.TYPE_EMAIL) {//邮箱
			isBindEmail = event.bind;
			mTvMail.setText(event.account == null ? getString(R.string.not_bind) : event.account);
		}
	}

	@Override
	protected BasePresenter initPresenter() {
		return null;
	}
}
