/*
 * Shows a live pulse measurement as three horizontal, auto-scrolling strips of waveform images for
 * the cun, guan and chi positions, driven by the BleController measurement listener. init
 * registers that listener, then posts initFlow so the strips are built once the views have a
 * width, and only after that starts the measurement. Each real-time wave sample replaces the
 * images not yet on screen and resizes items from the heart value. A final result is uploaded
 * through saveMaiReport, while a timeout or failure restarts scrolling with 0 and uploads a
 * failure report. The close icon and the back key both lead to a confirmation dialog whose cancel
 * asks BleController to stop, and the screen closes from the onCancelMeasure callback.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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
import com.lanrinex.zhimai.common.util.OsUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.adapter.MaiFlowAdapter;
import com.lanrinex.zhimai.ui.widget.AutoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

public class MeasureFlowActivity extends BleStateActivity {
    @BindView(R.id.tv_hand)
    TextView mTvHand;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.tv_cun)
    TextView mTvCun;
    @BindView(R.id.tv_guan)
    TextView mTvGuan;
    @BindView(R.id.tv_chi)
    TextView mTvChi;
    @BindView(R.id.asr_cun)
    AutoScrollRecyclerView mAsrCun;
    @BindView(R.id.asr_guan)
    AutoScrollRecyclerView mAsrGuan;
    @BindView(R.id.asr_chi)
    AutoScrollRecyclerView mAsrChi;
    @BindView(R.id.iv_hand)
    ImageView mIvHand;
    /**
     * One adapter per strip, each holding the list of drawable ids that changeFlowImg overwrites
     * and changeWidth resizes.
     */
    private MaiFlowAdapter cunAdapter;
    private MaiFlowAdapter guanAdapter;
    private MaiFlowAdapter chiAdapter;

    private ArrayList<Integer> imgIds;
    private int hand;
    int time = 0;

    @Override
    protected void init() {
        super.init();
        // Keeps the display awake while this window is shown, so the strips stay visible during
        // the measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIvCancel.setColorFilter(ContextCompat.getColor(this, R.color.text_black));
        // A hand value of 0 selects the left-hand text and image, and any other value selects the
        // right-hand ones.
        hand = BleController.getInstance().getHand();
        mTvHand.setText(hand == 0 ? R.string.measure_left_hand : R.string.measure_right_hand);
        mIvHand.setImageResource(hand == 0 ? R.drawable.hand_left : R.drawable.hand_right);

        BleController.getInstance().setMeasureId(11111111);

        // The listener is set before the posted startMeasure call below, so it is in place when
        // the measurement begins.
        BleController.getInstance().setIMeasureListener(new IMeasureListener() {
            @Override
            public void onCancelMeasure() {
                // showDialog only asks BleController to cancel; the screen is closed here, when
                // this callback arrives.
                finish();
            }

            @Override
            public void onStartMeasure() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onRealTimeWaveGet(int[] cun, int[] guan, int[] chi, int heart) {
                Log.w("MeasureFlowActivity", "cun:" + Arrays.toString(cun));
                Log.w("MeasureFlowActivity", "guan:" + Arrays.toString(guan));
                Log.w("MeasureFlowActivity", "chi:" + Arrays.toString(chi));
                Log.w("MeasureFlowActivity", "heart:" + heart);
                // number of visible items per row, clamped to 3..5
                float itemsPerRow = heart * 4/75f;
                // heart * 4 is integer math before the float division. For example, heart 75 gives
                // 300/75 = 4.0 and 4 items, and heart 100 gives 5.33, which rounds to 5. Heart 30
                // gives 1.6, which rounds to 2 and is raised to 3, and heart 120 gives 6.4, which
                // rounds to 6 and is capped at 5.
                int visibleItems = Math.round(itemsPerRow);
                if (visibleItems < 3) {
                    visibleItems = 3;
                } else if (visibleItems > 5) {
                    visibleItems = 5;
                }
                Log.w("MeasureFlowActivity", "heart:" + visibleItems + " heart:" + itemsPerRow);
                // Each array carries an image index in element 0 and a table selector in element
                // 1, as read by changeFlowImg.
                changeFlowImg(mAsrCun, cunAdapter, cun);
                changeFlowImg(mAsrGuan, guanAdapter, guan);
                changeFlowImg(mAsrChi, chiAdapter, chi);
                changeWidth(visibleItems);
            }

            @Override
            public void onPulseResult(Pulsebean pulsebean, PulseFigure pulseFigure, ArrayList<SanBuJiuHou> sanBuJiuHous, PulseCharacter pulseCharacter, TotalPulse totalPulse) {
                uploadResult(pulsebean, pulseFigure, pulseCharacter, totalPulse);
            }

            @Override
            public void onTimeOut() {
                // Scrolling is restarted with 0 in place of the 100 used by initFlow before the
                // failure report is sent.
                mAsrCun.openAutoScroll(0, false);
                mAsrGuan.openAutoScroll(0, false);
                mAsrChi.openAutoScroll(0, false);
                Log.w("MeasureFlowActivity", "time out");
                // A null bean is passed, so the report carries no cun, guan, chi or score values.
                uploadMeasureFailInfo("timeout", null);
            }

            @Override
            public void onMeasureFailed(Pulsebean pulsebean) {
                mAsrCun.openAutoScroll(0, false);
                mAsrGuan.openAutoScroll(0, false);
                mAsrChi.openAutoScroll(0, false);
                Log.w("MeasureFlowActivity", "fail");
                // The failed bean is passed along so that its score and any non-null cun, guan and
                // chi arrays go into the report.
                uploadMeasureFailInfo("fail", pulsebean);
            }
        });

        // Posting defers setup until the strip has been laid out, so getWidth() in initFlow
        // returns the width used for item sizes. startMeasure runs after initFlow, so the adapters
        // exist before any onRealTimeWaveGet call dereferences them.
        mAsrCun.post(new Runnable() {
            @Override
            public void run() {
                initFlow();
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
     * Builds a failure report from device, app, firmware and user details plus optional pulse
     * data, then sends it. When the server answers, it shows a dialog that closes the activity
     * once acknowledged. The type decides the dialog text: "fail" shows measure_failed, and any
     * other value, such as "timeout", shows measure_timeout.
     */
    private void uploadMeasureFailInfo(String type, Pulsebean pulsebean) {
        MeasureFailBean bean = new MeasureFailBean();
        bean.fail_type = type;
        bean.system_name = OsUtil.getDeviceBrand() + ":" + OsUtil.getSystemModel();
        bean.system_version = OsUtil.getSDK_INT() + "";
        bean.app_name = getString(R.string.app_name);
        bean.measure_time = QTimeUtil.toYMDHMS1String();
        bean.uid = mInfo.uid;
        bean.mac = BleController.getInstance().getBleDevice().getMac();
        bean.device_model = BleController.getInstance().getBleDevice().getName();
        bean.hardware_version = BleController.getInstance().getYjversion();
        bean.firmware_version = BleController.getInstance().getGjversion();
        bean.alg_version = BleController.getInstance().getSjversion();
        Log.w("MeasureFlowActivity", "baseapi:" + (mBaseApi == null));
        // A channel of 0 leaves channel_version at the bean's default instead of setting 0.
        if (BleController.getInstance().getChannel() != 0) {
            bean.channel_version = BleController.getInstance().getChannel();
        }
        // pulsebean is null on timeout; inside it, each array is set only when non-null, so
        // missing arrays keep the bean's defaults.
        if (pulsebean != null) {
            if (pulsebean.cun != null) {
                bean.cun = pulsebean.cun;
            }
            if (pulsebean.guan != null) {
                bean.guan = pulsebean.guan;
            }
            if (pulsebean.chi != null) {
                bean.chi = pulsebean.chi;
            }
            bean.score = pulsebean.score;
        }

        // The dialogs and finish run only in onNext, that is, after the server has answered the
        // report.
        mBaseApi.uploadMeasureFailInfo(bean)
                .compose(RxHttpResponseCompose.composeOriginal())
                .subscribe(new ProgressDialogSubscriber<MeasureFailResBean>(this) {
                    @Override
                    public void onNext(MeasureFailResBean response) {
                        super.onNext(response);
                        if (type.equals("fail")) {
                            DialogTipUtil.showIKnow(MeasureFlowActivity.this, getString(R.string.measure_failed), new DialogTipUtil.CommonCallback_I() {
                                @Override
                                public void onSuccess(String msg) {
                                    finish();
                                }
                            });
                        } else {
                            DialogTipUtil.showIKnow(MeasureFlowActivity.this, getString(R.string.measure_timeout), new DialogTipUtil.CommonCallback_I() {
                                @Override
                                public void onSuccess(String msg) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }


    /**
     * The item count per strip width that was last applied to the adapters. It starts at 4 to
     * match the width / 4 used by initFlow, so a first heart value that yields 4 causes no resize.
     */
    private int current = 4;

    /**
     * Changes the image of every item after the last visible one, so items already on screen
     * scroll on unchanged and the new waveform appears as fresh items scroll in. When no item is
     * visible yet, last is NO_POSITION and nothing changes.
     */
    private void changeFlowImg(AutoScrollRecyclerView recyclerView, MaiFlowAdapter maiFlowAdapter, int[] data) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = manager.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return;
        }
        int rate = data[0];
        // data[0] is capped at 14, the last index of each 15-entry table: 9 stays 9, while 20
        // becomes 14. A negative value would fall outside the table, so it must not occur.
        int index = rate > 14 ? 14 : rate;
        int ids[] = changImgIds;
        // data[1] picks the table: 1 selects xi, 2 selects hua, and 0 or any other value falls
        // through default into the chang table.
        switch (data[1]) {
            default:
            case 0:
                ids = changImgIds;
                break;
            case 1:
                ids = xiImgIds;
                break;
            case 2:
                ids = huaImgIds;
                break;
        }
        // replace every item not yet on screen with the new waveform image
        for (int i = last + 1; i < maiFlowAdapter.getData().size(); i++) {
            maiFlowAdapter.getData().set(i, ids[index]);
        }
        maiFlowAdapter.notifyDataSetChanged();
    }

    /**
     * Sets each adapter's item width to its strip width divided by factor; for example, a
     * 1080-pixel strip with factor 5 gives 216-pixel items. The adapters are touched only when
     * factor differs from current.
     */
    private void changeWidth(int factor) {
        if (current != factor) {
            current = factor;
            cunAdapter.setWidth(mAsrCun.getWidth() / current);
            guanAdapter.setWidth(mAsrGuan.getWidth() / current);
            chiAdapter.setWidth(mAsrChi.getWidth() / current);
        }
    }

    /**
     * Image tables indexed by data[0] in changeFlowImg. Each has 15 entries and starts with mai_0,
     * the same image initFlow fills the strips with.
     */
    private int[] changImgIds = {R.drawable.mai_0, R.drawable.chang_2, R.drawable.chang_4, R.drawable.chang_6, R.drawable.chang_8,
            R.drawable.chang_10, R.drawable.chang_12, R.drawable.chang_14, R.drawable.chang_16, R.drawable.chang_18,
            R.drawable.chang_20, R.drawable.chang_25, R.drawable.chang_30, R.drawable.chang_35, R.drawable.chang_40};
    private int[] xiImgIds = {R.drawable.mai_0, R.drawable.xi_2, R.drawable.xi_4, R.drawable.xi_6, R.drawable.xi_8, R.drawable.xi_10,
            R.drawable.xi_12, R.drawable.xi_14, R.drawable.xi_16, R.drawable.xi_18, R.drawable.xi_20, R.drawable.xi_25, R.drawable.xi_30,
            R.drawable.xi_35, R.drawable.xi_40};
    private int[] huaImgIds = {R.drawable.mai_0, R.drawable.hua_2, R.drawable.hua_4, R.drawable.hua_6, R.drawable.hua_8, R.drawable.hua_10,
            R.drawable.hua_12, R.drawable.hua_14, R.drawable.hua_16, R.drawable.hua_18, R.drawable.hua_20, R.drawable.hua_25, R.drawable.hua_30,
            R.drawable.hua_35, R.drawable.hua_40};

    /**
     * Sets up the three strips the same way: a horizontal layout manager, an adapter created with
     * a quarter of the strip width per item, 1000 mai_0 placeholders, and auto-scroll started with
     * 100. These 1000 items are the list that changeFlowImg later overwrites in place.
     */
    private void initFlow() {
        // 寸
        LinearLayoutManager cunManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        mAsrCun.setLayoutManager(cunManager);
        // The adapter is reused if it already exists, so its width comes from its first creation
        // only; later width changes go through changeWidth.
        if (cunAdapter == null) {
            cunAdapter = new MaiFlowAdapter(mAsrCun.getWidth() / 4);
        }
        ArrayList<Integer> cunData = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            cunData.add(R.drawable.mai_0);
        }
        cunAdapter.setNewData(cunData);
        mAsrCun.setAdapter(cunAdapter);
        mAsrCun.openAutoScroll(100, false);

        // 关
        LinearLayoutManager guanManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        mAsrGuan.setLayoutManager(guanManager);
        if (guanAdapter == null) {
            guanAdapter = new MaiFlowAdapter(mAsrGuan.getWidth() / 4);
        }
        ArrayList<Integer> guanData = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            guanData.add(R.drawable.mai_0);
        }
        guanAdapter.setNewData(guanData);
        mAsrGuan.setAdapter(guanAdapter);
        mAsrGuan.openAutoScroll(100, false);

        // 尺
        LinearLayoutManager chiManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        mAsrChi.setLayoutManager(chiManager);
        if (chiAdapter == null) {
            chiAdapter = new MaiFlowAdapter(mAsrChi.getWidth() / 4);
        }
        ArrayList<Integer> data = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            data.add(R.drawable.mai_0);
        }
        chiAdapter.setNewData(data);
        mAsrChi.setAdapter(chiAdapter);
        mAsrChi.openAutoScroll(100, false);

    }

    /**
     * Builds the report parameters from the session, the platform, the device name, the user id
     * (passed twice) and the four result objects, stamps the time zone and time, and saves the
     * report. On success, the activity returns RESULT_OK to its caller and closes.
     */
    private void uploadResult(Pulsebean pulsebean, PulseFigure pulseFigure, PulseCharacter pulseCharacter, TotalPulse totalPulse) {
        PulseParam param = PulseParam.getParams(mAccessSession, "", String.valueOf(10), "Android",
                AppUtil.getSDK_INT() + "", BleController.getInstance().getBleDevice().getDevice().getName(), mInfo.uid,
                mInfo.uid, pulsebean, pulseFigure, pulseCharacter, totalPulse);
        param.timezone = QTimeUtil.getTimeZone();
        param.time = QTimeUtil.toDatetimeStr();

        mBaseApi.saveMaiReport(param).compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean response) {
                        super.onNext(response);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // API errors with status 100002, 100121 or 200125 get no dialog from this
                        // override, and the activity is not finished here. Other status codes show
                        // error_http, and non-API errors show unify_8, each closing the activity
                        // once acknowledged.
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            final String code = exception.status_code;
                            if (code.equals("100002") || code.equals("100121")
                                    || code.equals("200125")) {
                            } else {
                                DialogTipUtil.showIKnow(MeasureFlowActivity.this, getString(R.string.error_http), new DialogTipUtil.CommonCallback_I() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        finish();
                                    }
                                });
                            }
                        } else {
                            DialogTipUtil.showIKnow(MeasureFlowActivity.this, getString(R.string.unify_8), new DialogTipUtil.CommonCallback_I() {
                                @Override
                                public void onSuccess(String msg) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void otherAction() {

    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_measure_flow;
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
    protected void setOrientation(int orientation) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for confirmation. Only the right-hand button acts, asking BleController to cancel; the
     * screen then closes from onCancelMeasure.
     */
    private void showDialog() {
        DialogTipUtil.showSelectDialog(this, getString(R.string.measure_cancel), getString(R.string.measure_cancel_tip), R.string.app_cancel, R.string.app_confirm, new DialogTipUtil.OptionClickCallback_I() {
            @Override
            public void rightClick() {
                BleController.getInstance().cancelMeasure();
            }

            @Override
            public void leftClick() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the close icon instead of leaving at
        // once.
        showDialog();
    }
}
