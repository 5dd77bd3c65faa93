/*
 * Runs a two-step symptom form for the disease passed in the intent. It first fetches that
 * disease's symptom questions and lists them. Next copies the adapter's selection into the shared
 * selected list and swaps to a free-text step. Previous or the back key swaps back. Submit, after
 * a confirmation dialog, posts an order built from the selected ids, the text and the measure id.
 * The result opens a prescription or an order detail screen, and then closes both this screen and
 * DiseaseSelectActivity.
 */
package com.lanrinex.zhimai.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.CtmdResult;
import com.lanrinex.zhimai.bean.DiseaseKindBean;
import com.lanrinex.zhimai.bean.MaiOrderReq;
import com.lanrinex.zhimai.bean.Symptom;
import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.inquiry.DiseaseSelectActivity;
import com.lanrinex.zhimai.ui.activity.inquiry.OrderDetailActivity;
import com.lanrinex.zhimai.ui.activity.inquiry.PrescriptionActivity;
import com.lanrinex.zhimai.ui.adapter.SymptomItemAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SymptomSelectActivity extends BaseActivity {

    @BindView(R.id.et_symptom)
    EditText mEtSymptom;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_1)
    TextView mTv1;
    @BindView(R.id.iv_previous)
    ImageView mIvPrevious;
    @BindView(R.id.ll_tip)
    LinearLayout mLlTip;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.tv_symptom)
    TextView mTvSymptom;
    @BindView(R.id.rl_symptom_input)
    RelativeLayout mRlSymptomInput;
    @BindView(R.id.tv_max_symptom)
    TextView mTvMaxSymptom;
    @BindView(R.id.tv_back)
    ImageView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    /**
     * Created lazily when the first question list arrives.
     */
    private SymptomItemAdapter mSymptomAdapter;
    /**
     * Taken from the intent and sent as combined_id on submit.
     */
    private String measureId;

    private List<Symptom> symptoms;
    /**
     * Starts empty and is replaced on each Next click with the adapter's current selection; both
     * the summary text and submit read it.
     */
    private List<Symptom.SymptomItem> selected;
    /**
     * Read from the "disease" extra; init() uses its name right away, so the caller must supply
     * it.
     */
    private DiseaseKindBean.DiseaseKind.ChildListBean mBean;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_symptom_select;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        mBean = (DiseaseKindBean.DiseaseKind.ChildListBean) getIntent().getSerializableExtra("disease");
        mTvTitle.setText(mBean.name);
        measureId = getIntent().getStringExtra("measureId");
        // A missing extra defaults to 3. Only 3 and 7 change the avatar, and any other value keeps
        // the layout's image.
        int device = getIntent().getIntExtra("device", 3);
        if (device == 3) {
            mIvAvatar.setImageResource(R.drawable.device_3);
        } else if (device == 7) {
            mIvAvatar.setImageResource(R.drawable.device_7);
        }
        getQuestion();
        selected = new ArrayList<>();
        // Confirmation dialog: the left button does nothing, and only the right button submits.
        RxView.clicks(mTvSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                DialogTipUtil.showSelectDialog(SymptomSelectActivity.this, getString(R.string.warn_title), getString(R.string.warn_content_4),
                        R.string.app_back, R.string.app_agree_2, new DialogTipUtil.OptionClickCallback_I() {
                            @Override
                            public void leftClick() {

                            }

                            @Override
                            public void rightClick() {
                                submit();
                            }
                        });
            }
        });
        RxView.clicks(mTvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                SymptomSelectActivity.this.finish();
            }
        });
        // Returns to the first step; these visibilities are the exact inverse of the Next
        // handler's.
        RxView.clicks(mIvPrevious).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mTvBack.setVisibility(View.VISIBLE);
                mIvPrevious.setVisibility(View.GONE);
                mTvNext.setVisibility(View.VISIBLE);
                mTvSubmit.setVisibility(View.GONE);
                mLlTip.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.VISIBLE);
                mRlSymptomInput.setVisibility(View.GONE);
            }
        });
        RxView.clicks(mTvNext).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Replaces the selection with the adapter's; the Next button is enabled only while
                // that list is non-empty (see setQuestions).
                selected = mSymptomAdapter.getSelected();
                Log.w("PatientSelfReportActivi", "selected.size():" + selected.size());
                mTvSymptom.setText(getSelectedSymptomStr());
                mTvBack.setVisibility(View.GONE);
                mIvPrevious.setVisibility(View.VISIBLE);
                mTvNext.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.VISIBLE);
                mLlTip.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                mRlSymptomInput.setVisibility(View.VISIBLE);
            }
        });
        // Stops the list from scrolling on its own inside the ScrollView, so the outer view
        // handles the scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    private void getQuestion() {
        // Sends the disease id as a string, or "" when there is no bean; onNext stores the list
        // and builds the adapter.
        mFangApi.getPatientQuestion(mAccessSession, mBean == null ? "" : String.valueOf(mBean.id))
                .compose(RxHttpResponseCompose.compose()).subscribe(new ProgressDialogSubscriber<List<Symptom>>(this) {
            @Override
            public void onNext(List<Symptom> list) {
                super.onNext(list);
                symptoms = list;
                setQuestions();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A visible Previous button marks the second step, so back returns to the first step
        // instead of closing the screen.
        if (mIvPrevious.getVisibility() == View.VISIBLE) {
            mTvBack.setVisibility(View.VISIBLE);
            mIvPrevious.setVisibility(View.GONE);
            mTvNext.setVisibility(View.VISIBLE);
            mTvSubmit.setVisibility(View.GONE);
            mLlTip.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
            mRlSymptomInput.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Joins the names with "、" and drops the trailing separator: ["A","B"] gives "A、B、" and then
     * "A、B". It needs at least one item, because with none substring(0, -1) throws.
     */
    private String getSelectedSymptomStr() {
        StringBuilder s = new StringBuilder();
        for (Symptom.SymptomItem item : selected) {
            s.append(item.name).append("、");
        }
        String str = s.toString();
        return str.substring(0, str.length() - 1);
    }

    private void submit() {
        // Joins the ids with commas and trims the last one: ids 5 and 9 give "5,9". Like the
        // summary, it needs a non-empty selection.
        StringBuilder builder = new StringBuilder();
        for (Symptom.SymptomItem item : selected) {
            builder.append(item.id).append(",");
        }
        String ids = builder.substring(0, builder.length() - 1);
        MaiOrderReq req = new MaiOrderReq();
        req.access_session = mAccessSession;
        req.combined_id = measureId;
        req.app_id = 10;
        req.disease_id = mBean.id;
        req.question_id = ids;
        // Free text is trimmed and may be empty; it is sent alongside the selected ids.
        req.other_question = mEtSymptom.getText().toString().trim();
        LogUtil.w("SymptomSelectActivity", "ids:" + ids);
        // composeE passes the whole BaseBean through, so onNext reads the payload from bean.data.
        mFangApi.addMaiOrder(req).compose(RxHttpResponseCompose.composeE())
                .subscribe(new ProgressDialogSubscriber<BaseBean<CtmdResult>>(this) {
                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }

                    @Override
                    public void onNext(BaseBean<CtmdResult> bean) {
                        super.onNext(bean);
                        onResultGet(bean.data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // An ApiException with status "-7" shows its message. On acknowledgement
                        // it returns RESULT_OK and closes this screen and DiseaseSelectActivity.
                        // Other API errors only show the message, and any other exception shows a
                        // toast.
                        if (t instanceof ApiException) {
                            ApiException e = (ApiException) t;
                            if (e.status_code.equals("-7")) {
                                DialogTipUtil.showIKnow(SymptomSelectActivity.this, e.msg, new DialogTipUtil.CommonCallback_I() {
                                    @Override
                                    public void onSuccess(String result) {
                                        SymptomSelectActivity.this.setResult(Activity.RESULT_OK);
                                        AppManager.finishActivity(DiseaseSelectActivity.class);
                                        SymptomSelectActivity.this.finish();
                                    }
                                });
                            } else {
                                DialogTipUtil.showIKnow(SymptomSelectActivity.this, e.msg);
                            }
                        } else {
                            ToastUtil.show(t.getMessage());
                        }
                    }
                });

    }

    private void onResultGet(CtmdResult result) {
        // A null result does nothing, so the user stays on this screen.
        if (result != null) {
            // A prescription id takes priority over an order id; if neither is set, no screen
            // opens, but both screens still close.
            if (result.ctmd_result_id != null) {
                Intent intent = new Intent(SymptomSelectActivity.this, PrescriptionActivity.class);
                intent.putExtra("order", false);
                intent.putExtra("id", result.ctmd_result_id);
                startActivity(intent);

            } else if (result.order_id != null) {
                Intent i = new Intent(this, OrderDetailActivity.class);
                i.putExtra("order_id", result.order_id);
                startActivity(i);
            }
            AppManager.finishActivity(DiseaseSelectActivity.class);
            finish();
        }
    }

    private void setQuestions() {
        if (mSymptomAdapter == null) {
            mSymptomAdapter = new SymptomItemAdapter();
            // Keeps Next enabled only while at least one item is selected, which is the
            // precondition for getSelectedSymptomStr and submit.
            mSymptomAdapter.setOnItemChangedListener(new SymptomItemAdapter.OnItemChangedListener() {
                @Override
                public void onItemChange(List<Symptom.SymptomItem> list) {
                    if (list.isEmpty()) {
                        mTvNext.setEnabled(false);
                    } else {
                        mTvNext.setEnabled(true);
                    }
                }
            });
        }
        // Each call replaces the data and reattaches the same adapter with a new layout manager.
        mSymptomAdapter.setNewData(symptoms);
        mRecyclerView.setAdapter(mSymptomAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void symptomChange(Editable s) {
        int len = s.length();
        // Shows the current character count against 1000, so 12 characters display as "12/1000".
        mTvMaxSymptom.setText(len + "/1000");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
