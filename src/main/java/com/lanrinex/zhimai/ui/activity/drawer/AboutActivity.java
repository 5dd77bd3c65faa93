/*
 * Supplies activity_about as the layout for the base activity to show, with an empty init step and
 * no presenter, so the screen has no behavior of its own.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {

    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
