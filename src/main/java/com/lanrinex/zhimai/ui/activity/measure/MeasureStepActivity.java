/*
 * Shows a measurement step screen whose ball view is configured from the "type" intent extra,
 * which defaults to -1 when the extra is absent.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.widget.BallView;
import com.lanrinex.zhimai.ui.widget.MeasureStepView;

public class MeasureStepActivity extends BaseActivity {
    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.msv)
    MeasureStepView mMsv;
    @BindView(R.id.bv)
    BallView mBv;

    @Override
    protected void init() {
        final int type = getIntent().getIntExtra("type", -1);
        // The ball view is set up in a runnable posted to its message queue rather than directly
        // in init; type is final so that the runnable can read it.
        mBv.post(new Runnable() {
            @Override
            public void run() {
                mBv.setType(type);
                mBv.setShow(true);
                mBv.setFull(true);
            }
        });
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_measure_step;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
