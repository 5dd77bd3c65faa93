/*
 * Runs one pulse measurement on the connected BLE device and reports the outcome to the server.
 * init keeps the screen on, makes the wave area square, shows which hand is measured, registers a
 * listener on the BleController singleton and then queues startMeasure. The listener callbacks
 * drive the two animated views: they start on onStartMeasure, follow onProgress, and end when a
 * result, failure or cancel arrives. A result is saved as a report; a failure or timeout is
 * uploaded as a fail record, and a dialog is then shown before the screen closes. The cancel icon
 * and the back key both ask for confirmation and cancel through the controller, whose
 * onCancelMeasure callback closes the screen.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelio.bean.PulseCharacter;
import com.weldelio.bean.PulseFigure;
import com.weldelio.bean.PulseParam;
import com.weldelio.bean.Pulsebean;
import com.weldelio.bean.SanBuJiuHou;
import com.weldelio.bean.TotalPulse;
import com.weldelio.ble.BleController;
import com.weldelio.ble.IMeasureListener;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.MeasureFailBean;
import com.lanrinex.zhimai.bean.MeasureFailResBean;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.OsUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.widget.GradientView;
import com.lanrinex.zhimai.ui.widget.Pulse3View;

import java.util.ArrayList;
import java.util.Arrays;

public class Measure3Activity extends BleStateActivity {

    @BindView(R.id.tv_hand) TextView mTvHand;
    @BindView(R.id.ic) ImageView mIc;
    @BindView(R.id.rl) RelativeLayout mRl;
    @BindView(R.id.iv_cancel) ImageView mIvCancel;
    @BindView(R.id.pv) Pulse3View mPv;
    @BindView(R.id.gv) GradientView mGv;
    @BindView(R.id.tv_cun) TextView mTvCun;
    @BindView(R.id.tv_guan) TextView mTvGuan;
    @BindView(R.id.tv_chi) TextView mTvChi;

    /**
     * Hand reported by the controller; 0 selects the left-hand label, any other value the
     * right-hand one.
     */
    private int hand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_measure3;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Posted so that it runs after layout, when getWidth returns the real width; setting
        // height to that width makes the area square.
        mRl.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRl.getLayoutParams();
                layoutParams.height = mRl.getWidth();
                mRl.setLayoutParams(layoutParams);
            }
        });
        hand = BleController.getInstance().getHand();
        mTvHand.setText(hand == 0 ? R.string.measure_left_hand : R.string.measure_right_hand);
        // Fixed measure id handed to the controller before measuring starts.
        BleController.getInstance().setMeasureId(11111111);
        // Registered before startMeasure is queued below, so no callback from this measurement is
        // missed.
        BleController.getInstance().setIMeasureListener(new IMeasureListener() {
            @Override
            public void onStartMeasure() {//开始测量了
                // Both animations start together here and are ended or stopped together in the
                // result, failure and cancel callbacks.
                mGv.start();
                mPv.start();
            }

            @Override
            public void onRealTimeWaveGet(int[] cun, int[] guan, int[] chi, int heart) {
                // Real-time waves are only logged; the views are not fed from them.
                LogUtil.w("Measure3Activity","cun:"+ Arrays.toString(cun));
                LogUtil.w("Measure3Activity","guan:"+ Arrays.toString(guan));
                LogUtil.w("Measure3Activity","chi:"+ Arrays.toString(chi));
                LogUtil.w("Measure3Activity","heart:"+ heart);
            }

            @Override
            public void onProgress(int progress) {//进度条
                mPv.setProgress(progress);
            }

            @Override
            public void onCancelMeasure() {//取消测量
                // Reached after cancelMeasure is confirmed in showDialog; it stops the animations
                // and closes the screen without any upload.
                mPv.stop();
                mGv.end();
                finish();
            }

            @Override
            public void onPulseResult(Pulsebean pulse,
                                      PulseFigure pulseFigure,
                                      ArrayList<SanBuJiuHou> sanBuJiuHous,
                                      PulseCharacter pulseCharacter,
                                      TotalPulse totalPulse) {
                // Forces the bar to full, whatever the last onProgress value was, before the
                // report is uploaded.
                mPv.setProgress(100);
                mGv.end();
                uploadResult(pulse,pulseFigure,pulseCharacter,totalPulse);
            }

            @Override
            public void onMeasureFailed(Pulsebean pulse) {//本次测量失败

                mPv.stop();
                mGv.end();

                uploadMeasureFailInfo("fail",pulse);


            }

            @Override
            public void onTimeOut() {//超时，未取到脉象信号
                // Timeout has no pulse data, so null is passed and the waveform and score fields
                // of the fail record stay unset.
                uploadMeasureFailInfo("timeout",null);

            }

        });
        // Queued on the view's message queue, so measuring begins only after init has returned and
        // the listener is in place.
        mPv.post(new Runnable() {
            @Override
            public void run() {
                BleController.getInstance().startMeasure();
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Builds a fail record from device, OS, app and controller data and uploads it. Only a
     * successful response shows a dialog; acknowledging it finishes the screen. failedType is read
     * inside the callback, so it must stay effectively final.
     */
    private void uploadMeasureFailInfo(String failedType,Pulsebean pulse) {

        MeasureFailBean measureFailBean = new MeasureFailBean();

        measureFailBean.fail_type = failedType;
        // Brand and model joined by a colon, e.g. "brand:model".
        measureFailBean.system_name = OsUtil.getDeviceBrand() + ":" + OsUtil.getSystemModel();
        measureFailBean.system_version = OsUtil.getSDK_INT() + "";

        measureFailBean.app_name = getString(R.string.app_name);
        measureFailBean.measure_time = QTimeUtil.toYMDHMS1String();
        measureFailBean.uid = mInfo.uid;

        measureFailBean.mac = BleController.getInstance().getBleDevice().getMac();
        measureFailBean.device_model = BleController.getInstance().getBleDevice().getName();
        measureFailBean.hardware_version = BleController.getInstance().getYjversion();
        measureFailBean.firmware_version = BleController.getInstance().getGjversion();
        measureFailBean.alg_version = BleController.getInstance().getSjversion();

        // A channel of 0 is not copied, so channel_version keeps the bean's default in that case.
        if (BleController.getInstance().getChannel() != 0) {
            measureFailBean.channel_version = BleController.getInstance().getChannel();
        }

        // Each waveform array is copied only when present; score is copied whenever a pulse is
        // given.
        if (pulse != null) {
            if (pulse.cun != null) measureFailBean.cun = pulse.cun;
            if (pulse.guan != null) measureFailBean.guan = pulse.guan;
            if (pulse.chi != null) measureFailBean.chi = pulse.chi;

            measureFailBean.score = pulse.score;
        }
        mBaseApi.uploadMeasureFailInfo(measureFailBean)
                .compose(RxHttpResponseCompose.<MeasureFailResBean>composeOriginal())
                .subscribe(new ProgressDialogSubscriber<MeasureFailResBean>(this) {
                    @Override
                    public void onNext(MeasureFailResBean measureFailResBean) {
                        super.onNext(measureFailResBean);

                        // "fail" shows the failed message; any other type, here "timeout", shows
                        // the timeout message.
                        if (failedType.equals("fail")) {
                            DialogTipUtil.showIKnow(Measure3Activity.this, getString(R.string.measure_failed), new DialogTipUtil.CommonCallback_I() {
                                @Override
                                public void onSuccess(String res) {

                                    finish();
                                }
                            });
                        } else {

                            DialogTipUtil.showIKnow(Measure3Activity.this, getString(R.string.measure_timeout), new DialogTipUtil.CommonCallback_I() {
                                @Override
                                public void onSuccess(String res) {
                                    finish();

                                }
                            });
                        }
                    }
        });
    }

    /**
     * Builds the report from the four result objects plus session, device name and uid, then saves
     * it. Success returns RESULT_OK to the caller and closes the screen; errors are handled in
     * onError.
     */
    private void uploadResult(Pulsebean pulse, PulseFigure pulseFigure, PulseCharacter pulseCharacter, TotalPulse totalPulse) {
        // The "" + 10 argument passes the string "10".
        PulseParam pp = PulseParam.getParams(mAccessSession, "", "" + 10, "Android", AppUtil.getSDK_INT() + "", BleController.getInstance().getBleDevice().getDevice().getName(), mInfo.uid,
                mInfo.uid, pulse, pulseFigure, pulseCharacter, totalPulse);
        // Time zone and time are set on the built params after getParams returns.
        pp.timezone = QTimeUtil.getTimeZone();
        pp.time = QTimeUtil.toDatetimeStr();
        mBaseApi.saveMaiReport(pp)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        // RESULT_OK is set only on this path, so the caller can tell a saved
                        // report from a failed or cancelled run.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (e instanceof  ApiException) {
                            String errorCode = ((ApiException) e).status_code;
                            // For an ApiException with one of these three status codes no dialog
                            // is shown here and the screen stays open; any other code shows the
                            // generic HTTP error and finishes once it is acknowledged.
                            if (!errorCode.equals("100002") && !errorCode.equals("100121") && !errorCode.equals("200125")) {
                                DialogTipUtil.showIKnow(Measure3Activity.this, getString(R.string.error_http), new DialogTipUtil.CommonCallback_I() {
                                    @Override
                                    public void onSuccess(String res) {
                                        finish();
                                    }
                                });
                            }
                        }

                        else {
                            // Errors that are not an ApiException show this message and finish
                            // once it is acknowledged.
                            DialogTipUtil.showIKnow(Measure3Activity.this, getString(R.string.unify_8), new DialogTipUtil.CommonCallback_I() {
                                @Override
                                public void onSuccess(String res) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null checks keep teardown from failing if either view field is null at this point;
        // stopping here ends the animations even when no callback did.
        if (mPv != null) {
            mPv.stop();
        }
        if (mGv != null) {
            mGv.end();
        }
        super.onDestroy();
    }

    /**
     * Left button does nothing here. Right button asks the controller to cancel; the screen closes
     * only when onCancelMeasure comes back.
     */
    private void showDialog() {
        DialogTipUtil.showSelectDialog(this, getString(R.string.measure_cancel), getString(R.string.measure_cancel_tip),
                R.string.app_cancel, R.string.app_confirm, new DialogTipUtil.OptionClickCallback_I() {
                    @Override
                    public void leftClick() {

                    }

                    @Override
                    public void rightClick() {
                        BleController.getInstance().cancelMeasure();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; it always goes through
        // the confirmation dialog.
        showDialog();
    }

    @Override
    protected void otherAction() {
        if (mGv != null) {
            mGv.pause();
        }
        if (mPv != null) {
            mPv.pause();
        }
    }
}
