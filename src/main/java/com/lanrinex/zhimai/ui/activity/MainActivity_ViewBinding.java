/*
 * Assigns each of MainActivity's view fields the view with the matching id found under a root
 * view, and later sets the same fields back to null. The constructor resolves every field at once,
 * and unbind() clears exactly the same set and drops the activity reference. Each binding takes
 * one unbind() call, and a second call throws.
 */
package com.lanrinex.zhimai.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.MainBottomBg;
import com.lanrinex.zhimai.ui.widget.MainBottomView;
import com.lanrinex.zhimai.ui.widget.MeasureStepView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it is set to null by unbind(), and a null value means the
     * bindings were already cleared.
     */
    private MainActivity target;

    /**
     * Searches from the window's decor view, so the activity's layout must already be in its
     * window before this runs, or the lookups below fail.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class makes the library
        // throw, and the quoted field name appears in that error message.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSlider'", RelativeLayout.class);
        target.mMainBottomView = Utils.findRequiredViewAsType(source, R.id.main_bottom_view, "field 'mMainBottomView'", MainBottomView.class);
        target.mMainBottomBg = Utils.findRequiredViewAsType(source, R.id.main_bottom_bg, "field 'mMainBottomBg'", MainBottomBg.class);
        target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
        target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
        target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
        target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
        target.mMsv = Utils.findRequiredViewAsType(source, R.id.msv, "field 'mMsv'", MeasureStepView.class);
        target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mLlIntro = Utils.findRequiredViewAsType(source, R.id.ll_intro, "field 'mLlIntro'", LinearLayout.class);
        target.mLlCenter = Utils.findRequiredViewAsType(source, R.id.ll_center, "field 'mLlCenter'", LinearLayout.class);
        target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        target.mllHand = Utils.findRequiredViewAsType(source, R.id.cl_hand, "field 'mllHand'", LinearLayout.class);
        target.mtvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mtvLeft'", TextView.class);
        target.mtvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mtvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        // The reference is copied to a local and cleared before the fields are nulled, so the
        // check above turns a repeated unbind() into an IllegalStateException instead of a silent
        // no-op.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the activity's hold on its view tree; any field added
        // to the constructor needs a matching line here.
        target.mDrawerLayout = null;
        target.mSlider = null;
        target.mMainBottomView = null;
        target.mMainBottomBg = null;
        target.mIvLeft = null;
        target.mIvRight = null;
        target.mIvLogo = null;
        target.mIvDevice = null;
        target.mMsv = null;
        target.mIvPortrait = null;
        target.mTvNickname = null;
        target.mLlIntro = null;
        target.mLlCenter = null;
        target.mIvSetting = null;
        target.mIvShare = null;
        target.mllHand = null;
        target.mtvLeft = null;
        target.mtvRight = null;
    }
}
