/*
 * Shows the order list by placing one OrderListFragment in R.id.frame; all list behavior lives in
 * that fragment.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.fragment.OrderListFragment;

/**
 * 订单列表界面
 */

public class OrderListActivity extends BaseActivity {


    /**
     * Set in init, either to the fragment restored after a rotation or to a new one.
     */
    private OrderListFragment mFragment;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // One list in R.id.frame: the one restored after a rotation, else a new one added here.
        mFragment = (OrderListFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
        if (mFragment == null) {
            mFragment = new OrderListFragment();
            // The add is committed only when no fragment was found, so R.id.frame never holds two
            // lists.
            getSupportFragmentManager().beginTransaction().add(R.id.frame, mFragment).commit();
        }
    }
}
