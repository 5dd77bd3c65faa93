/*
 * Shows the connected device's firmware version next to the version passed in the intent, and runs
 * an over-the-air firmware update. The flow is init, then check(), which either uses a local copy
 * of the firmware file or downloads it. Download statuses go through setAction(), which calls
 * update() once the file is present. update() hands the file to BleController and shows its
 * progress. After a successful flash, connectDevice() starts a countdown that ends either in
 * onReconnected() or in the timeout finishing the screen. Three flags shape the behaviour: update
 * starts the flow without the button, isBackKeyDisable blocks back while work is under way, and
 * updateSuccess stops otherAction() from tearing the screen down after a flash.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.weldelio.ble.BleController;
import com.weldelio.ble.TimeOutHelper;
import com.clj.fastble.BleManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.FirmwareBean;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.FileUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.event.FirmwareUpdateEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.widget.HorizontalProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zlc.season.rxdownload3.RxDownload;
import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Normal;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

public class FirmwareVersionActivity extends BleStateActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.btn)
    Button mBtn;
    @BindView(R.id.ll_update)
    LinearLayout mLlUpdate;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.hp)
    HorizontalProgressBar mHp;
    @BindView(R.id.ll_progress)
    LinearLayout mLlProgress;
    /**
     * Holds the target version, a decimal integer string read with Integer.parseInt, and the
     * download url; filled only from the "firmwareBean" extra.
     */
    private FirmwareBean mFirmwareBean;
    /**
     * Subscription to the RxDownload status stream for the firmware url; created on the first
     * check() that needs a download and disposed in onDestroy().
     */
    private Disposable mFirmwareDisposable;
    private Dialog downloadFailedDialog;
    private Dialog powerDialog;
    /**
     * True when the caller asked for an immediate update, so the screen skips the button and calls
     * check() straight from init().
     */
    private boolean update;
    /**
     * While true, onBackPressed() ignores back; it is reset only by the failure-dialog callbacks
     * and by the missing-file branch of setAction().
     */
    private boolean isBackKeyDisable;
    /**
     * Runs only after a successful flash, via connectDevice(); it is stopped by the reconnect
     * events or ends by finishing the screen.
     */
    private TimeOutHelper mTimeOutHelper = new TimeOutHelper();
    /**
     * Set in the update listener; once true, otherAction() does nothing, so the screen stays open
     * for the reconnect events or the timeout.
     */
    private boolean updateSuccess;

    /**
     * Timer callbacks reuse the same progress text and bar as the download and flash, showing the
     * tick value i in both.
     */
    private TimeOutHelper.ITimeOut mITimeOut = new TimeOutHelper.ITimeOut() {
        @Override
        public void step(int i) {
            String tip = String.format(getString(R.string.firmware_update_reconnect), i);
            mTvProgress.setText(tip);
            mHp.setProgress(i);
        }

        @Override
        public void onTimeOut() {
            FirmwareVersionActivity.this.finish();
        }
    };

    /**
     * Hook from BleStateActivity; before a successful flash it closes DeviceStateActivity and this
     * screen. It unregisters from EventBus before finishing, so no later event reaches the closed
     * screen.
     */
    @Override
    protected void otherAction() {
        Log.w("FirmwareVersionActivity", "otherAction:" + updateSuccess);
        if (!updateSuccess) {
            AppManager.finishActivity(DeviceStateActivity.class);
            // only an update under way (check() started it) can have failed
            if (isBackKeyDisable) {
                EventBus.getDefault().post(new FirmwareUpdateEvent(2));
            }
            if (EventBus.getDefault().isRegistered(FirmwareVersionActivity.this)) {
                EventBus.getDefault().unregister(FirmwareVersionActivity.this);
            }
            FirmwareVersionActivity.this.finish();
        }
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_firmware_version;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected boolean needCheckSession() {
        return false;
    }

    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    @Override
    protected boolean showDisconnectedDialog() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Both extras are read once here; a missing "update" extra defaults to the manual flow
        // with the button.
        mFirmwareBean = (FirmwareBean) getIntent().getSerializableExtra("firmwareBean");
        update = getIntent().getBooleanExtra("update", false);
        // The automatic path blocks back from the start; check() would set the same flag a moment
        // later.
        isBackKeyDisable = update;
        mTimeOutHelper.setInterval(600);
        setImageResource(BleController.getInstance().getConnectedDeviceType());
        if (update) {
            mTvTitle.setVisibility(View.INVISIBLE);
            mIvBack.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.VISIBLE);
            mLlUpdate.setVisibility(View.GONE);
            if (mFirmwareBean != null && mFirmwareBean.data.version != null) {

                String tip = String.format(getString(R.string.firmware_new), mFirmwareBean.data.version);
                mTvTip.setText(tip);
                mTvVersion.setText("B" + BleController.getInstance().getGjversion());
            }
            check();
        } else {
            mIvBack.setVisibility(View.VISIBLE);
            mLlProgress.setVisibility(View.GONE);
            mLlUpdate.setVisibility(View.VISIBLE);
            mTvVersion.setText("B" + BleController.getInstance().getGjversion());

            if (mFirmwareBean != null && mFirmwareBean.data != null && mFirmwareBean.data.version != null) {
                // Numeric comparison, e.g. device version 12 and a bundle version of "15": 12 < 15
                // shows the button and the new-version tip, while "12" shows the already-current
                // tip.
                if (BleController.getInstance().getGjversion() < Integer.parseInt(mFirmwareBean.data.version)) {
                    mBtn.setVisibility(View.VISIBLE);
                    String tip = String.format(getString(R.string.firmware_new), mFirmwareBean.data.version);
                    mTvTip.setText(tip);
                } else {
                    mTvTip.setText(getString(R.string.firmware_current_new));
                    mBtn.setVisibility(View.GONE);
                }
            } else {
                mTvTip.setText(getString(R.string.firmware_current_new));
                mBtn.setVisibility(View.GONE);
            }
        }
        // throttleFirst keeps only the first click in any one-second window, so a double tap
        // cannot run check() twice.
        RxView.clicks(mBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        //如果电量小于50，禁止OAD
                        if (BleController.getInstance().getBattery() < 50) {
                            // Kept in a field so onDestroy() can dismiss it if it is still
                            // showing.
                            powerDialog = DialogTipUtil.showIKnow(AppManager.getAppManager().currentActivity(), getString(R.string.device_low_power_update));
                        } else {
                            //进度显示
                            mLlProgress.setVisibility(View.VISIBLE);
                            mLlUpdate.setVisibility(View.GONE);
                            check();
                        }
                    }
                });
    }

    /**
     * Chooses the route for the update: an empty url shows the failure dialog, an existing file
     * goes straight to update(), otherwise the file is downloaded. Back is blocked first, and the
     * dialog callback is the way to unblock it.
     */
    private void check() {
        isBackKeyDisable = true;
        mIvBack.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mFirmwareBean.data.url)) {
            downloadFailedDialog = DialogTipUtil.showFirmwareUpdatedDialog(
                    this,
                    getString(R.string.download_failure),
                    getString(R.string.firmware_download_failed_tip),
                    null, new DialogTipUtil.CommonCallback_I() {
                        @Override
                        public void onSuccess(String message) {
                            // Confirming the dialog restores the idle layout with the button and
                            // lets back work again.
                            mLlProgress.setVisibility(View.GONE);
                            mLlUpdate.setVisibility(View.VISIBLE);
                            mIvBack.setVisibility(View.VISIBLE);
                            mTvTitle.setVisibility(View.VISIBLE);
                            isBackKeyDisable = false;
                        }
                    });
            return;
        }
        LogUtil.w("FirmwareVersionActivity", FileUtil.getPath(mFirmwareBean.data.url));
        LogUtil.w("FirmwareVersionActivity", FileUtil.getFileName(mFirmwareBean.data.url));
        LogUtil.w("FirmwareVersionActivity", "FileUtil.isExist:" + FileUtil.isExist(mFirmwareBean.data.url));
        Log.w("FirmwareVersionActivity", mFirmwareBean.data.toString());

        // A file left from an earlier download is flashed without downloading again.
        if (FileUtil.isExist(mFirmwareBean.data.url)) {
            update();
        } else {
            // The first download subscribes to the status stream. Later calls keep that
            // subscription and only call download() to restart the transfer, so statuses still
            // arrive in setAction().
            if (mFirmwareDisposable == null) {
                mFirmwareDisposable = RxDownload.INSTANCE.create(mFirmwareBean.data.url, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Status>() {
                            @Override
                            public void accept(Status status) throws Exception {
                                Log.w("FirmwareVersionActivity", "status:" + status);
                                setAction(status);
                            }
                        });
            } else {
                download();
            }
        }
    }

    /**
     * Does not connect by itself; it only starts the 60 * 1000 countdown whose ticks and timeout
     * go to mITimeOut.
     */
    private void connectDevice() {
        mTimeOutHelper.startTimer(mITimeOut, 60 * 1000);
    }

    /**
     * Installs the listener before handing the file to BleController and calling updateStatus(),
     * so every progress and result callback lands on this screen.
     */
    private void update() {
        File file = new File(FileUtil.getPath(mFirmwareBean.data.url));

        Log.w("FirmwareVersionActivity", "file.exists():" + file.exists());
        if (file.exists()) {
            Log.w("FirmwareVersionActivity", file.getAbsolutePath());
        }
        BleController.getInstance().setOnFirmwareUpdateListener(new BleController.OnFirmwareUpdateListener() {
            @Override
            public void onPrepare() {

                mTvProgress.setText(R.string.firmware_update_prepare);
            }

            @Override
            public void onSendFilename(String filename) {

            }

            @Override
            public void onSendFile(int progress) {
                // Clamps overshoot, e.g. 130 becomes 100 in both the text and the bar.
                if (progress >= 100) {
                    progress = 100;
                }
                String tip = String.format(getString(R.string.firmware_update_progress), progress);
                mTvProgress.setText(tip);
                // The bar never goes below 3: a progress of 0 shows "0" in the text but 3 on the
                // bar.
                int i = progress < 3 ? 3 : progress;
                mHp.setProgress(i);
            }

            @Override
            public void onSuccess() {
                // Set first, so an otherAction() call during reconnection no longer closes the
                // screen.
                updateSuccess = true;
                //更新目标版本号
                BleController.getInstance().setTargetVersion(Integer.parseInt(mFirmwareBean.data.version));
                connectDevice();
                EventBus.getDefault().post(new FirmwareUpdateEvent(1));
                Log.w("FirmwareVersionActivity", "---------------delete file---------------");
                // After flashing, the downloaded file and its RxDownload record are removed, so
                // FileUtil.isExist no longer finds the local copy on the next check().
                RxDownload.INSTANCE.delete(mFirmwareBean.data.url, true)
                        .subscribe();
                RxDownload.INSTANCE.clear(mFirmwareBean.data.url).subscribe();
            }

            @Override
            public void onFail() {
                // Closes DeviceStateActivity, disconnects the device if one is held, posts event
                // type 2 and leaves the screen, unregistering from EventBus first.
                updateSuccess = false;
                AppManager.finishActivity(DeviceStateActivity.class);
                if (BleController.getInstance().getBleDevice() != null) {
                    BleManager.getInstance().disconnect(BleController.getInstance().getBleDevice());
                }
                EventBus.getDefault().post(new FirmwareUpdateEvent(2));
                if (EventBus.getDefault().isRegistered(FirmwareVersionActivity.this)) {
                    EventBus.getDefault().unregister(FirmwareVersionActivity.this);
                }
                FirmwareVersionActivity.this.finish();
            }
        });
        BleController.getInstance().setUpdateFile(file);
        BleController.getInstance().updateStatus();
    }


    private void download() {

        RxDownload.INSTANCE
                .start(mFirmwareBean.data.url)
                .subscribe();
    }

    /**
     * While an update is in progress, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!isBackKeyDisable) {
            super.onBackPressed();
        }
    }

    /**
     * Maps each RxDownload status to the screen; Normal is ignored and any other status type falls
     * through silently.
     */
    private void setAction(Status status) {
        if (status instanceof Normal) {
            // idle state: nothing to show
        } else if (status instanceof Succeed) {
            String tip = String.format(getString(R.string.firmware_download_progress), 100);
            mTvProgress.setText(tip);
            // The file is checked again after Succeed; if it is absent, the user is told to
            // download again and the idle layout is restored instead of flashing.
            if (FileUtil.isExist(mFirmwareBean.data.url)) {

                update();
            } else {
                Toast.makeText(mApp, "文件不存在请重新下载", Toast.LENGTH_SHORT).show();
                Log.w("FirmwareVersionActivity", "文件不存在请重新下载");
                mLlProgress.setVisibility(View.GONE);
                mLlUpdate.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.VISIBLE);
                isBackKeyDisable = false;
            }
        } else if (status instanceof Downloading) {
            // 1f forces float division, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25. A total of 0
            // shows 0 instead of dividing by zero.
            int p = status.getTotalSize() > 0 ? (int) (1f * status.getDownloadSize() / status.getTotalSize() * 100) : 0;
            String tip = String.format(getString(R.string.firmware_download_progress), p);
            mTvProgress.setText(tip);
            mHp.setProgress(p);
        } else if (status instanceof Failed) {
            // Same dialog and recovery as an empty url in check(); the next button press restarts
            // the download through download().
            downloadFailedDialog = DialogTipUtil.showFirmwareUpdatedDialog(
                    this,
                    getString(R.string.download_failure),
                    getString(R.string.firmware_download_failed_tip),
                    null, new DialogTipUtil.CommonCallback_I() {
                        @Override
                        public void onSuccess(String message) {
                            mLlProgress.setVisibility(View.GONE);
                            mLlUpdate.setVisibility(View.VISIBLE);
                            mIvBack.setVisibility(View.VISIBLE);
                            mTvTitle.setVisibility(View.VISIBLE);
                            isBackKeyDisable = false;
                        }
                    });
        }
    }

    /**
     * Any type other than 3, 1 or 5, including -1, leaves the layout's default image in place.
     */
    private void setImageResource(int type) {
        switch (type) {
            case 3:
                mIvDevice.setImageResource(R.drawable.device_3);
                break;
            case 1:
                mIvDevice.setImageResource(R.drawable.ic_device_1);
                break;
            case 5:
                mIvDevice.setImageResource(R.drawable.ic_device_5);
                break;
            case -1:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops status deliveries to setAction() after the views are gone.
        if (mFirmwareDisposable != null && !mFirmwareDisposable.isDisposed()) {
            mFirmwareDisposable.dispose();
        }
        // Dismissing open dialogs avoids a window leak when the activity is destroyed.
        if (downloadFailedDialog != null && downloadFailedDialog.isShowing()) {
            downloadFailedDialog.dismiss();
        }
        if (powerDialog != null && powerDialog.isShowing()) {
            powerDialog.dismiss();
        }
    }

    /**
     * Only types 3 and 4 are acted on. Both stop the countdown, close DeviceStateActivity and
     * finish; type 4 first fills the text and bar to 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReconnected(FirmwareUpdateEvent event) {
        if (event.type == 3) {
            AppManager.finishActivity(DeviceStateActivity.class);
            if (mTimeOutHelper != null) {
                mTimeOutHelper.stopTimer();
            }
            finish();
        } else if (event.type == 4) {
            String tip = String.format(getString(R.string.firmware_update_reconnect), 100);
            mTvProgress.setText(tip);
            mHp.setProgress(100);
            if (mTimeOutHelper != null) {
                mTimeOutHelper.stopTimer();
            }
            AppManager.finishActivity(DeviceStateActivity.class);
            finish();
        }
    }

}
