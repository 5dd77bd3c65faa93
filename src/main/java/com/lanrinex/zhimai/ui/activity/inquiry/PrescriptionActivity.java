/*
 * Shows one prescription fetched from the server and fills the bound views from its ctmdResult.
 * The "order" intent extra picks which of two endpoints is used. init registers with EventBus,
 * reads the intent extras into fields, starts the first fetch and wires the cook-to-home button.
 * Both fetch methods funnel into onPrescriptionGet. The same fetch runs again when
 * CookToHomeActivity returns RESULT_OK and whenever an OrderEvent arrives, so isOrderId and id
 * must be set in init before any of these refetches happen.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.DecoctHerbsOrder;
import com.lanrinex.zhimai.bean.PrescriptionBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.event.OrderEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处方
 */
public class PrescriptionActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_disease)
    TextView mTvDisease;
    @BindView(R.id.tv_pulse)
    TextView mTvPulse;
    @BindView(R.id.tv_symptoms)
    TextView mTvSymptoms;
    @BindView(R.id.tv_symptoms_other)
    TextView mTvSymptomsOther;
    @BindView(R.id.afl)
    AutoFlowLayout mAfl;
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_cook)
    TextView mTvCook;
    @BindView(R.id.tv_take)
    TextView mTvTake;
    @BindView(R.id.tv_cook_to_home)
    TextView mTvCookToHome;
    @BindView(R.id.ll_order_cook)
    LinearLayout mLlOrderCook;
    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;
    @BindView(R.id.tv_order_create_time)
    TextView mTvOrderCreateTime;
    @BindView(R.id.tv_med_name)
    TextView mTvMedName;
    @BindView(R.id.tv_med_price)
    TextView mTvMedPrice;
    /**
     * Chooses the fetch endpoint; kept so every refetch uses the same one as the first load.
     */
    private boolean isOrderId;
    /**
     * Intent extra key that says whether this screen was opened from the order flow; it is also
     * forwarded to OrderDetailActivity.
     */
    public static final String ENTRANCE_TYPE = "ENTRANCE_TYPE";
    /**
     * When false, back navigation also asks AppManager to finish OrderDetailActivity.
     */
    private boolean enterFromOrder;
    /**
     * Id from the intent, defaulting to 0 when the extra is absent; it is sent to whichever
     * endpoint isOrderId selects.
     */
    private int id;
    /**
     * Copied from ctmdResult.id on each load with a non-null ctmdResult; until then it is 0, and
     * that is what the cook-to-home button would send.
     */
    private int ctmd_id;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_prescription;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; requests go straight through mFangApi.
        return null;
    }

    @Override
    protected void init() {
        // EventBus throws when a subscriber registers twice, so registration is skipped if it
        // already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        enterFromOrder = getIntent().getBooleanExtra(ENTRANCE_TYPE, false);
        isOrderId = getIntent().getBooleanExtra("order", false);
        id = getIntent().getIntExtra("id", 0);
        if (isOrderId) {
            getPrescriptionOId(id);
        } else {
            getPrescriptionCId(id);
        }
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // opens one CookToHomeActivity; its result comes back to onActivityResult, which reloads
        // on RESULT_OK.
        RxView.clicks(mTvCookToHome).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(PrescriptionActivity.this, CookToHomeActivity.class);
                intent.putExtra("ctmd_id", ctmd_id);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Loads by order id; a null bean is ignored, so the views keep whatever they showed before.
     */
    private void getPrescriptionOId(int id) {
        mFangApi.getPrescriptionOId(mAccessSession, id)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<PrescriptionBean>(this) {

                    @Override
                    public void onNext(PrescriptionBean prescriptionBean) {
                        super.onNext(prescriptionBean);
                        if (prescriptionBean != null) {
                            onPrescriptionGet(prescriptionBean);
                        }
                    }

                    // Error handling is left entirely to ProgressDialogSubscriber.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Differs from getPrescriptionOId only in the endpoint; both must keep calling
     * onPrescriptionGet so the two entry paths render the same way.
     */
    private void getPrescriptionCId(int id) {
        mFangApi.getPrescriptionCId(mAccessSession, id)
                .compose(RxHttpResponseCompose.compose())
                .subscribe(new ProgressDialogSubscriber<PrescriptionBean>(this) {
                    @Override
                    public void onNext(PrescriptionBean prescriptionBean) {
                        super.onNext(prescriptionBean);
                        if (prescriptionBean != null) {
                            onPrescriptionGet(prescriptionBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Renders everything from ctmdResult; when it is null nothing changes, including ctmd_id. Each
     * call overwrites the texts, visibilities and flow adapter, which is what lets reloads refresh
     * the screen.
     */
    private void onPrescriptionGet(PrescriptionBean prescriptionBean) {
        if (prescriptionBean.ctmdResult != null) {
            ctmd_id = prescriptionBean.ctmdResult.id;
            mTvDisease.setText(prescriptionBean.ctmdResult.symptom_type);
            mTvPulse.setText(prescriptionBean.ctmdResult.measure_summary);
            // Symptom text is replaced only when the list has entries, so a null or empty list
            // leaves the previous text in place.
            if (prescriptionBean.ctmdResult.question_name != null && !prescriptionBean.ctmdResult.question_name.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String s : prescriptionBean.ctmdResult.question_name) {
                    builder.append(s).append("、");
                }
                // Drops the single trailing "、"; for example ["a","b"] builds "a、b、" and becomes
                // "a、b". The non-empty check above guarantees the length is at least 1.
                String substring = builder.substring(0, builder.length() - 1);
                mTvSymptoms.setText(substring);
            }
            if (!TextUtils.isEmpty(prescriptionBean.ctmdResult.components_general)) {
                // Components arrive as one space-separated string, and each token becomes a tile
                // with "g" appended, so "A10 B15" shows "A10g" and "B15g". An empty string leaves
                // the previous adapter in place.
                final List<String> strings = Arrays.asList(prescriptionBean.ctmdResult.components_general.split(" "));
                FlowAdapter flowAdapter = new FlowAdapter<String>(strings) {
                    @Override
                    public View getView(int position) {
                        View view = LayoutInflater.from(PrescriptionActivity.this).inflate(R.layout.item_drug, null);
                        TextView tvDrug = (TextView) view.findViewById(R.id.tv_drug);
                        tvDrug.setText(strings.get(position) + "g");
                        return view;
                    }
                };
                mAfl.setAdapter(flowAdapter);
            }
            // Falls back to the app_wu string when other_question is null or empty.
            mTvSymptomsOther.setText(TextUtils.isEmpty(prescriptionBean.ctmdResult.other_question) ? getString(R.string.app_wu) : prescriptionBean.ctmdResult.other_question);
            mTvTotal.setText(prescriptionBean.ctmdResult.dosages_general + getString(R.string.app_unit_ji));
            mTvCook.setText(prescriptionBean.ctmdResult.dococt_way);
            mTvTake.setText(prescriptionBean.ctmdResult.use_way);

            // Declared final so the click handler below can read it.
            final DecoctHerbsOrder herbsOrder = prescriptionBean.ctmdResult.decoctHerbsOrder;
            // Status 1 shows the existing order panel and hides the cook-to-home button. Any other
            // status, or no order at all, does the reverse.
            if (herbsOrder != null && herbsOrder.status == 1) {
                mLlOrderCook.setVisibility(View.VISIBLE);
                mTvCookToHome.setVisibility(View.GONE);
                mTvOrderNumber.setText(getString(R.string.order_number_prefix) + herbsOrder.order_id);
                mTvOrderCreateTime.setText(getString(R.string.order_make_time_prefix) + " " + QTimeUtil.toYMD(QTimeUtil.toYMDString(herbsOrder.create_time)));
                mTvMedName.setText(herbsOrder.name);
                // Price is divided by 100 before formatting; for example 2550 becomes 25.5f.
                mTvMedPrice.setText("¥"+StrFormatUtil.getFloat2( herbsOrder.price/100f));

                // Opens the order detail, forwarding enterFromOrder and flagging that it was
                // opened from this screen.
                RxView.clicks(mLlOrderCook).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(PrescriptionActivity.this, OrderDetailActivity.class);
                        intent.putExtra(ENTRANCE_TYPE, enterFromOrder);
                        intent.putExtra("fromPrescription", true);
                        intent.putExtra("order_id", herbsOrder.order_id);
                        startActivity(intent);
                    }
                });

            } else {
                mLlOrderCook.setVisibility(View.GONE);
                mTvCookToHome.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish() below closes this screen in every case.
        if (!enterFromOrder) {
            AppManager.finishActivity(OrderDetailActivity.class);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a reload, since requestCode is not checked; the only child
        // started for a result uses code 1.
        if (resultCode == RESULT_OK) {
            if (isOrderId) {
                getPrescriptionOId(id);
            } else {
                getPrescriptionCId(id);
            }
        }
    }

    /**
     * MAIN thread mode starts the refetch on the UI thread. Any OrderEvent reloads with the stored
     * id and endpoint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent orderEvent) {
        LogUtil.w("PrescriptionActivity", "orderEvent:" + orderEvent);
        if (isOrderId) {
            getPrescriptionOId(id);
        } else {
            getPrescriptionCId(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the finished activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }
}
