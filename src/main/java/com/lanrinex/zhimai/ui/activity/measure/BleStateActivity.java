/*
 * Base for measurement screens that react to Bluetooth disconnect or fault events. init registers
 * the activity on the default EventBus. onBleDisconnected then runs on the main thread and picks a
 * message from the event type. Unless a subclass turns it off or the activity is stopped, it shows
 * a single acknowledge dialog whose button calls dialogClickAction. Subclasses must call
 * super.init for events to arrive, and may override showDisconnectedDialog, dialogClickAction and
 * otherAction.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.app.Dialog;
import android.util.Log;

import com.weldelio.ble.BleController;
import com.weldelio.ble.BleEvent;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示设备状态基类
 *
 */

public abstract class BleStateActivity extends BaseActivity {

    private Dialog disconnectDialog;

    @Override
    protected void init() {
        // The check lets init run again without a second registration, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleDisconnected(BleEvent bleEvent) {
        Log.w("BleStateActivity", getClass().getSimpleName() + "onBleDisconnected");
        // Any type other than 1 or 2 keeps this value, so the dialog still appears but without a
        // chosen message.
        String tip = "";
        // 1: 断开连接, 2: 设备故障
        if (bleEvent.type == 1)
            tip = getString(R.string.device_disconnect);
        else if (bleEvent.type == 2)
            tip = getString(R.string.device_fault);
        if (showDisconnectedDialog() && !isStopped) {
            Log.w("BleStateActivity", getClass().getSimpleName() + "isFinishing():" + isFinishing());
            Log.w("BleStateActivity", getClass().getSimpleName() + "isDestroyed():" + isDestroyed());
            // Closing an open dialog first keeps repeated events from stacking dialogs, so only
            // the latest message is visible.
            if (disconnectDialog != null && disconnectDialog.isShowing())
                disconnectDialog.dismiss();
            disconnectDialog = DialogTipUtil.showIKnow(BleStateActivity.this, tip, new DialogTipUtil.CommonCallback_I() {
                @Override
                public void onSuccess(String hint) {
                    dialogClickAction();
                }
            });
        }
        // Runs on every event, even when no dialog was shown.
        otherAction();
    }

    protected void dialogClickAction() {
        finish();
    }

    @Override
    protected void onDestroy() {
        BleController.getInstance().clearData();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Closes a disconnect dialog still open, so it does not outlive the window.
        if (disconnectDialog != null && disconnectDialog.isShowing())
            disconnectDialog.dismiss();
    }

    protected void otherAction() {

    }

    /**
     * @return 是否显示蓝牙断开连接或者异常弹窗
     */
    protected boolean showDisconnectedDialog() {
        return true;
    }
}
