/*
 * Shows the connected device's name, model, battery and firmware state, and offers disconnect and
 * firmware update. After the base class registers for events, init fills the views from
 * BleController. It shows an error dialog when the model version reads 0, then fetches the latest
 * firmware with getFirmwareVersion. The onUpdateClick flag links the update row to that fetch. A
 * tap opens FirmwareVersionActivity at once when a result is cached; otherwise it refetches, and
 * the response opens the screen. A response not driven by a tap instead offers an update dialog
 * when the server version is newer. Battery events keep the percentage current.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.weldelio.ble.BatteryEvent;
import com.weldelio.ble.BleController;
import com.clj.fastble.BleManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.FirmwareBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 显示脉冲仪信息
 */
public class DeviceStateActivity extends BleStateActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.btn)
    Button mBtn;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_model)
    TextView mTvModel;
    @BindView(R.id.tv_electric)
    TextView mTvElectric;
    @BindView(R.id.iv)
    ImageView mIv;
    @BindView(R.id.ll_update)
    LinearLayout mLlUpdate;
    /**
     * True from an update-row tap until a fetch response with data opens the firmware screen.
     */
    private boolean onUpdateClick;
    private Dialog errorDialog;
    /**
     * Last firmware response; null until the first fetch succeeds.
     */
    private FirmwareBean mFirmwareBean;
    private Dialog upDateDialog;
    private Dialog powerDialog;

    @Override
    protected void init() {
        // super.init registers this activity on EventBus, which both onBleDisconnected and
        // onBatteryChange need.
        super.init();
        // 按钮背景不要，需要设置tint
        mIv.setColorFilter(ContextCompat.getColor(this, R.color.violet));

        // The image and title come from the "type" extra; only the values handled in
        // setImageResource change them.
        setImageResource(getIntent().getIntExtra("type", -1));
        String bleDeviceName = null;
        if (BleController.getInstance().getBleDevice() != null)
            bleDeviceName = BleController.getInstance().getBleDevice().getName();
        String defaultName = getString(R.string.device_mai);
        // Falls back to the default name when no device is held or the device reports no name.
        mTvName.setText((bleDeviceName == null) ? defaultName : bleDeviceName);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless a device is connected.
                if (BleController.getInstance().isConnected()) {
                    // Unregistering first stops all further events to this activity, including any
                    // the disconnect itself posts, while the screen is finishing.
                    if (EventBus.getDefault().isRegistered(DeviceStateActivity.this))
                        EventBus.getDefault().unregister(DeviceStateActivity.this);
                    if (BleController.getInstance().getBleDevice() != null)
                        BleManager.getInstance().disconnect(BleController.getInstance().getBleDevice());
                    finish();
                }
            }
        });
        // A model version of 0 shows the error dialog, and the model and battery views keep their
        // layout text.
        if (BleController.getInstance().getYjversion() == 0) {
            errorDialog = DialogTipUtil.showFirmwareUpdatedDialog(this, getString(R.string.device_mai), getString(R.string.device_info_error), null);
        } else {
            mTvModel.setText(String.valueOf(BleController.getInstance().getYjversion()));
            // For example, a battery value of 80 shows as "80%".
            mTvElectric.setText(BleController.getInstance().getBattery() + "%");
        }
        // 检查更新
        getFirmwareVersion();
        RxView.clicks(mLlUpdate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Log.w("DeviceStateActivity", "mFirmwareBean==null:" + (mFirmwareBean == null));
                // Set before any fetch, so a response arriving later opens the firmware screen. The
                // answer that opens it clears the flag.
                onUpdateClick = true;
                // With a cached response the screen opens without a new request; otherwise the
                // refetch's onNext opens it.
                if (mFirmwareBean != null) {
                    Intent intent = new Intent(DeviceStateActivity.this, FirmwareVersionActivity.class);
                    intent.putExtra("firmwareBean", mFirmwareBean);
                    startActivity(intent);
                } else {
                    getFirmwareVersion();
                }
            }
        });

    }

    private void getFirmwareVersion() {
        // The request carries the device channel and model version, and the progress dialog is
        // shown because isShowDialog returns true.
        mBaseApi.getPulseVersion(BleController.getInstance().getChannel(), BleController.getInstance().getYjversion())
                .compose(RxHttpResponseCompose.<FirmwareBean>compose())
                .subscribe(new ProgressDialogSubscriber<FirmwareBean>(DeviceStateActivity.this) {
                    @Override
                    public void onNext(FirmwareBean bean) {
                        super.onNext(bean);
                        mFirmwareBean = bean;
                        // A tap-driven response opens the firmware screen and skips the update
                        // prompt. When data is null, neither branch runs and the flag stays set
                        // for the next response.
                        if (onUpdateClick && mFirmwareBean.data != null) {
                            onUpdateClick = false;
                            Intent intent = new Intent(DeviceStateActivity.this, FirmwareVersionActivity.class);
                            intent.putExtra("firmwareBean", mFirmwareBean);
                            startActivity(intent);
                        }
                        // 接口返回的版本号为整数
                        else if (bean.data != null && !TextUtils.isEmpty(bean.data.version) && BleController.getInstance().getGjversion() < Integer.parseInt(bean.data.version)) {
                            // Example: installed version 3 from getGjversion and server version
                            // "4" give 3 < 4, so the dialog appears; equal or higher installed
                            // versions show nothing.
                            showUpdateDialog();
                        }
                    }

                    @Override
                    public boolean isShowDialog() {
                        return true;
                    }
                });
    }

    private void showUpdateDialog() {
        upDateDialog = DialogTipUtil.showSelectDialogWithTitle(this, true, getString(R.string.firmware), getString(R.string.firmware_tip),
                R.color.text_black_light, R.string.firmware_not_update, R.string.firmware_update, R.color.violet, new DialogTipUtil.OptionClickCallback_I() {
                    @Override
                    public void leftClick() {

                    }

                    @Override
                    public void rightClick() {
                        // Updating needs at least 50 percent battery: 49 shows the low-power
                        // notice and stops, while 50 continues.
                        if (BleController.getInstance().getBattery() < 50) {
                            // The notice is attached to whichever activity AppManager reports as
                            // current.
                            powerDialog = DialogTipUtil.showIKnow(AppManager.getAppManager().currentActivity(), getString(R.string.device_low_power_update_1));
                            return;
                        }
                        Intent intent = new Intent(DeviceStateActivity.this, FirmwareVersionActivity.class);
                        intent.putExtra("firmwareBean", mFirmwareBean);
                        // The update extra marks this launch as an update request, unlike the
                        // plain opens from the update row.
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                });
    }

    private void setImageResource(int type) {
        // Only types 3 and 7 change the views; any other value keeps the layout's image and title.
        if (type == -1)
            return;
        switch (type) {
            case 3:
                mIvDevice.setImageResource(R.drawable.device_3);
                mTvTitle.setText(R.string.device_name_3);
                break;
            case 7:
                mIvDevice.setImageResource(R.drawable.device_7);
                mTvTitle.setText(R.string.device_name_5);
                break;
        }
    }

    /**
     * Event values get a percent sign, like the initial value set in init.
     */
    @Subscribe
    public void onBatteryChange(BatteryEvent batteryEvent) {
        mTvElectric.setText(batteryEvent.battery + "%");
    }


    @Override
    protected void onDestroy() {
        // super.onDestroy unregisters from EventBus and closes the disconnect dialog. This class
        // then closes its own three dialogs.
        super.onDestroy();
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.dismiss();
        if (upDateDialog != null && upDateDialog.isShowing())
            upDateDialog.dismiss();
        if (powerDialog != null && powerDialog.isShowing())
            powerDialog.dismiss();
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_device_state;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; requests go through the inherited API directly.
        return null;
    }
}
