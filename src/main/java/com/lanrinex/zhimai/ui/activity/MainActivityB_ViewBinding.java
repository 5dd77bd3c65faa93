/*
 * Connects MainActivityB's view fields to the views in its layout and clears them again. The
 * constructor looks up each view by id under a root view and assigns it to the matching field.
 * unbind nulls every field so the activity no longer holds its views. BaseActivity gets an
 * instance through ButterKnife.bind in onCreate and calls unbind in onDestroy, so the fields are
 * valid only between those two points.
 */
package com.lanrinex.zhimai.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.PulseTypeView;
import com.lanrinex.zhimai.ui.widget.WarningView;

/**
 * Set by the constructor and nulled by unbind, which makes a second unbind detectable.
 */
public class MainActivityB_ViewBinding implements Unbinder {
  private MainActivityB target;

  public MainActivityB_ViewBinding(MainActivityB target) {
    // Searches the whole window from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivityB_ViewBinding(MainActivityB target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout change that drops or retypes one of these views breaks binding in
    // onCreate.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSlider'", RelativeLayout.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    target.mIvBack_1 = Utils.findRequiredViewAsType(source, R.id.iv_back_1, "field 'mIvBack_1'", ImageView.class);
    target.mTvDisconnect = Utils.findRequiredViewAsType(source, R.id.tv_disconnect, "field 'mTvDisconnect'", TextView.class);
    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mLlIntro = Utils.findRequiredViewAsType(source, R.id.ll_intro, "field 'mLlIntro'", LinearLayout.class);
    target.mLlCenter = Utils.findRequiredViewAsType(source, R.id.ll_center, "field 'mLlCenter'", LinearLayout.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mClHand = Utils.findRequiredViewAsType(source, R.id.cl_hand, "field 'mClHand'", ConstraintLayout.class);
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mtvTypeLeft = Utils.findRequiredViewAsType(source, R.id.tv_type_left, "field 'mtvTypeLeft'", TextView.class);
    // mViewDash is bound as a plain View, with no type check.
    target.mViewDash = Utils.findRequiredView(source, R.id.view_dash, "field 'mViewDash'");
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mtvTypeRight = Utils.findRequiredViewAsType(source, R.id.tv_type_right, "field 'mtvTypeRight'", TextView.class);
    target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mWv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWv'", WarningView.class);
    target.mPtv = Utils.findRequiredViewAsType(source, R.id.ptv, "field 'mPtv'", PulseTypeView.class);
  }

  @Override
  public void unbind() {
    MainActivityB target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so a new binding has to be added to
    // both lists.
    target.mDrawerLayout = null;
    target.mSlider = null;
    target.mRlTitle = null;
    target.mLlTitle = null;
    target.mIvBack_1 = null;
    target.mTvDisconnect = null;
    target.mIvLeft = null;
    target.mIvRight = null;
    target.mIvLogo = null;
    target.mIvDevice = null;
    target.mIvPortrait = null;
    target.mTvNickname = null;
    target.mLlIntro = null;
    target.mLlCenter = null;
    target.mIvSetting = null;
    target.mIvShare = null;
    target.mClHand = null;
    target.mTvLeft = null;
    target.mtvTypeLeft = null;
    target.mViewDash = null;
    target.mTvRight = null;
    target.mtvTypeRight = null;
    target.mTvScan = null;
    target.mTvSubmit = null;
    target.mWv = null;
    target.mPtv = null;
  }
}
