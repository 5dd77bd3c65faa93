/*
 * Binds each view the activity marks with @BindView: it finds the view by id under a source view,
 * checks it has the expected type, and stores it in the matching activity field. unbind clears
 * every one of those fields and the stored activity. It can run once only; a second call fails.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;

public class WXBoundAccInputActivity_ViewBinding implements Unbinder {
    private WXBoundAccInputActivity target;

    /**
     * Uses the window's decor view as the source, so it must be called after the activity's
     * content view is set.
     */
    public WXBoundAccInputActivity_ViewBinding(WXBoundAccInputActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WXBoundAccInputActivity_ViewBinding(WXBoundAccInputActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted field
        // name is used in the error message.
        target.mIvBgTop = Utils.findRequiredViewAsType(source, R.id.iv_bg_top, "field 'mIvBgTop'", ImageView.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
        target.mRegTypeSwitchView = Utils.findRequiredViewAsType(source, R.id.regTypeSwitchView, "field 'mRegTypeSwitchView'", RegTypeSwitchView.class);
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", RegisterEditText.class);
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", RegisterEditText.class);
        target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
        target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
        target.mClContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'mClContent'", RelativeLayout.class);
        target.mIvWechatPortrait = Utils.findRequiredViewAsType(source, R.id.iv_wechat_portrait, "field 'mIvWechatPortrait'", ImageView.class);
        target.mTvWechatUserName = Utils.findRequiredViewAsType(source, R.id.tv_wechat_user_name, "field 'mTvWechatUserName'", TextView.class);
        target.mLlUserWechatInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_wechat_info, "field 'mLlUserWechatInfo'", LinearLayout.class);
        target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", TextView.class);
    }

    @Override
    public void unbind() {
        WXBoundAccInputActivity target = this.target;
        // Guards against a second call. target is nulled before the fields are cleared, so this
        // binding no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBgTop = null;
        target.mIvBack = null;
        target.mLlBack = null;
        target.mRegTypeSwitchView = null;
        target.mEtAccount = null;
        target.mEtVerifyCode = null;
        target.mBtnVerify = null;
        target.mBtnRegister = null;
        target.mClContent = null;
        target.mIvWechatPortrait = null;
        target.mTvWechatUserName = null;
        target.mLlUserWechatInfo = null;
        target.mTv1 = null;
    }
}
