/*
 * Lists three devices and opens DeviceInfoActivity for the one tapped. init hands each row to
 * openDeviceInfo together with its number. openDeviceInfo subscribes to that row's clicks and
 * passes the number as the "type" extra.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.content.Intent;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 产品介绍：各代脉诊仪，点击进入对应设备的详情(DeviceInfoActivity, extra "type")
 */
public class IntroductionActivity extends BaseActivity {
    @BindView(R.id.ll_device_5)
    LinearLayout mLlDevice5;
    @BindView(R.id.ll_device_3)
    LinearLayout mLlDevice3;
    @BindView(R.id.ll_device_1)
    LinearLayout mLlDevice1;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void init() {
        openDeviceInfo(mLlDevice5, 5);
        openDeviceInfo(mLlDevice3, 3);
        openDeviceInfo(mLlDevice1, 1);
    }

    /**
     * type is final, so each click handler keeps its own value: the row bound with 3 always sends
     * 3. Taps within one second of the last accepted tap are dropped.
     */
    private void openDeviceInfo(LinearLayout item, final int type) {
        RxView.clicks(item)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(IntroductionActivity.this, DeviceInfoActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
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
