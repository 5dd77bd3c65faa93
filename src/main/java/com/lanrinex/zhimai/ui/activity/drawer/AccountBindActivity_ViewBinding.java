/*
 * Finds the six view fields of AccountBindActivity by id under a root view and assigns them, then
 * clears them all on unbind. The one-argument constructor uses the window's decor view as root, so
 * the layout must already be set.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class AccountBindActivity_ViewBinding implements Unbinder {
	private AccountBindActivity target;

	public AccountBindActivity_ViewBinding(AccountBindActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * findRequiredViewAsType throws when an id is missing or its view has another type, naming the
	 * field in the message.
	 */
	public AccountBindActivity_ViewBinding(AccountBindActivity target, View source) {
		this.target = target;

		target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
		target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", LinearLayout.class);
		target.mTvMail = Utils.findRequiredViewAsType(source, R.id.tv_mail, "field 'mTvMail'", TextView.class);
		target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'mLlEmail'", LinearLayout.class);
		target.mTvWechatUserName = Utils.findRequiredViewAsType(source, R.id.tv_wechat_user_name, "field 'mTvWechatUserName'", TextView.class);
		target.mIvWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'mIvWechat'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		AccountBindActivity target = this.target;
		// The target is dropped first, so a second unbind throws instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvPhone = null;
		target.mLlPhone = null;
		target.mTvMail = null;
		target.mLlEmail = null;
		target.mTvWechatUserName = null;
		target.mIvWechat = null;
	}
}
