/*
 * Lets the user pick a body weight in kilograms on two horizontal scroll rulers, one for whole
 * kilograms and one for tenths, and saves it through WeightInputPresenter. init asks the presenter
 * for the current record, and onGetWeight fills the display, period, remark and record id, then
 * scrolls both rulers to match. Each ruler scroll updates its own part (mInt or mDec) and redraws
 * the kg and pound text from their sum. The commit button adds a new record or edits the loaded
 * one, and onWeightInput closes the screen with RESULT_OK.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Weight;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.Period4App;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.Time4App;
import com.lanrinex.zhimai.common.util.TimeZoneUtil;
import com.lanrinex.zhimai.common.util.WeightUtil;
import com.lanrinex.zhimai.model.WeightInputModel;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.presenter.WeightInputPresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.view.WeightInputView;
import com.lanrinex.zhimai.ui.widget.ObservableHorizontalScrollViewW;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeightInputActivity extends BaseActivity<WeightInputPresenter> implements WeightInputView {

    @BindView(R.id.tv_kg)
    TextView mTvKg;
    @BindView(R.id.tv_pound)
    TextView mTvPound;
    @BindView(R.id.ll_ruler)
    LinearLayout mLlRuler;
    @BindView(R.id.observeScrollView)
    ObservableHorizontalScrollViewW mObserveScrollView;
    @BindView(R.id.observeScrollViewS)
    ObservableHorizontalScrollViewW mObserveScrollViewS;
    @BindView(R.id.ll_rulerS)
    LinearLayout mLlRulerS;
    @BindView(R.id.tv_commit2)
    TextView mTvCommit2;

    /**
     * Tenths part set by the second ruler, added to mInt on every scroll.
     */
    private float mDec;
    /**
     * Whole kilograms set by the first ruler.
     */
    private int mInt;
    private Time4App mTime4App;
    // Before-breakfast until onGetWeight answers, as for a day without a record
    private Period4App mPeriod4App = new Period4App(Period4App.PeriodType.BEFORE_BREAKFAST);
    /**
     * Sent with add and edit; null until onGetWeight sets it.
     */
    private String remark;
    /**
     * Id of the loaded record; null means the commit adds a new one.
     */
    private Long weightId;

    @Override
    protected BasePresenter initPresenter() {
        // The presenter answers through this view's onGetWeight and onWeightInput.
        return new WeightInputPresenter(new WeightInputModel(), this);
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_weight_input;
    }

    @Override
    protected void init() {

        mTime4App = new Time4App();
        initClick();
        mPresenter.getWeight(mAccessSession, mTime4App);

        mObserveScrollView.setScrollInterface(new ObservableHorizontalScrollViewW.ScrollInterface() {

            @Override
            public void onSChanged(int px) {
                // the integer ruler spans 200 kg over 1222 dp
                double jishu = AppSizeCalUtil.px2dip(WeightInputActivity.this, px);
                // Example: 611 dp gives 611/1222*200 = 100, then (int)(200.5) = 200 and 200/2 =
                // 100 kg by integer division.
                mInt = (int) ((jishu / 1222 * 200) * 2 + 0.5) / 2;

                String f = StrFormatUtil.getFloat1(mInt + mDec);
                setWeight(f);

            }

        });

        mObserveScrollViewS.setScrollInterface(new ObservableHorizontalScrollViewW.ScrollInterface() {

            @Override
            public void onSChanged(int px) {
                // the decimal ruler moves 0.1 kg per 60 dp
                int dp = AppSizeCalUtil.px2dip(WeightInputActivity.this, px);
                // dp / 60 is integer division, so the value moves in whole steps: 59 dp gives 0,
                // and 125 dp gives 2 * 0.1 = 0.2.
                mDec = dp / 60 * 0.1f;
                String f = StrFormatUtil.getFloat1(mInt + mDec);
                setWeight(f);

            }

        });
    }

    private void initClick() {

        // throttleFirst passes only the first click in each second, so a quick double tap sends
        // one request.
        RxView.clicks(mTvCommit2).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!mTvKg.getText().toString().equals("0")) {
                    // A known id edits that record. Otherwise a new record is added with the
                    // period set in onGetWeight (before breakfast until it answers).
                    if (weightId != null) {
                        mPresenter.editWeight(mAccessSession, weightId, mTime4App.toServerStr(), WeightUtil.toServerInt(mTvKg.getText().toString()), remark, TimeZoneUtil.getZoneStr());
                    } else {
                        mPresenter.addWeight(mAccessSession, mTime4App.toServerStr(), WeightUtil.toServerInt(mTvKg.getText().toString()), remark, mPeriod4App.toServerStr(), TimeZoneUtil.getZoneStr());
                    }
                }
            }
        });
    }

    @Override
    public void onGetWeight(List<Weight> weightList) {
        // Cleared first so that an id from an earlier answer is not edited when this one has no
        // record.
        weightId = null;
        if (weightList != null && !weightList.isEmpty()) {
            Weight weight = weightList.get(0);
            String weight1 = WeightUtil.toLocalKG(weight.weight);
            // A first entry without an id still shows its weight but is saved as a new
            // before-breakfast record.
            if (weight.weight_id == null) {
                remark = "";
                mPeriod4App = new Period4App(Period4App.PeriodType.BEFORE_BREAKFAST);
            } else {
                mPeriod4App = new Period4App(weight.type);
                // When editing, the record keeps its own time instead of the time created in init.
                mTime4App.setTimeStampByServerStr(weight.time);
                remark = weight.remarks;
                weightId = weight.weight_id;
            }
            setWeight(weight1);
        } else {
            setWeight("0");
            remark = "";
            mPeriod4App = new Period4App(Period4App.PeriodType.BEFORE_BREAKFAST);
        }
        // Reads back the text just set, so the rulers match whichever branch ran.
        setRulerPosition(mTvKg.getText().toString());
    }

    @Override
    public void onWeightInput() {
        // The calling screen receives RESULT_OK only after a successful add or edit.
        setResult(RESULT_OK);
        finish();
    }

    private void setWeight(String weight) {
        Log.w("WeightInputActivity",weight);
        mTvKg.setText(weight);
        mTvPound.setText(WeightUtil.kgToPound(weight));
        // Both "0" and "0.0" count as no weight, and the commit button stays disabled.
        if (!weight.equals("0") && !weight.equals("0.0")){
            mTvCommit2.setEnabled(true);
        } else {
            mTvCommit2.setEnabled(false);
        }
    }

    private void setRulerPosition(String weight) {

        float weight1 = Float.parseFloat(weight);
        // Integer part taken from the float's string form. For "72.5" this is 72, so pos1 is
        // 72/200*1222 ≈ 439.9 dp and pos2 is 0.5*600 = 300 dp, which the scroll mapping turns back
        // into 300/60 = 5 tenths.
        float weight2 = Integer.parseInt(String.valueOf(weight1).split("\\.")[0]);
        final int pos1 = AppSizeCalUtil.dp2px(WeightInputActivity.this, (float) ((weight2 / 200.0f) * 1222.0));
        final int pos2 = AppSizeCalUtil.dp2px(WeightInputActivity.this, (weight1 - weight2) * 60 * 10);
        // Each scroll is posted to its view's message queue rather than run inside this callback.
        mObserveScrollView.post(new Runnable() {
            @Override
            public void run() {
                mObserveScrollView.scrollTo(pos1, 0);
            }
        });
        mObserveScrollViewS.post(new Runnable() {
            @Override
            public void run() {
                mObserveScrollViewS.scrollTo(pos2, 0);
            }
        });
    }
}
