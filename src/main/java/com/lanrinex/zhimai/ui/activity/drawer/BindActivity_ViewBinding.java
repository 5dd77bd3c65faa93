/*
 * Finds BindActivity's seven view fields by id under a root view and assigns them, then sets them
 * all to null on unbind. The one-argument constructor takes the window's decor view as root, so it
 * works only after the layout is set.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;

public class BindActivity_ViewBinding implements Unbinder {
	private BindActivity target;

	public BindActivity_ViewBinding(BindActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Each lookup throws if its id is missing or its view has another type, so the layout must
	 * hold all seven, with et_account and et_verify_code as RegisterEditText.
	 */
	public BindActivity_ViewBinding(BindActivity target, View source) {
		this.target = target;

		target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
		target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", RegisterEditText.class);
		target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", RegisterEditText.class);
		target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
		target.mLlInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'mLlInput'", LinearLayout.class);
		target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
		target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", TextView.class);
	}

	@Override
	public void unbind() {
		BindActivity target = this.target;
		// Clearing target first makes a second unbind throw rather than repeat.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIv = null;
		target.mEtAccount = null;
		target.mEtVerifyCode = null;
		target.mBtnVerify = null;
		target.mLlInput = null;
		target.mBtn = null;
		target.mTv1 = null;
	}
}
