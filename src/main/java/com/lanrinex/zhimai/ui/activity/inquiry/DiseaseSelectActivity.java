/*
 * Shows a disease list in a fragment and lets the user move on to SymptomSelectActivity once one
 * disease is chosen. The select listener can only go on the fragment's adapter after the fragment
 * reports that the adapter is ready. Each selection copies the disease id and name into mBean and
 * updates the button, and the button click sends mBean along with the measureId and device extras
 * that came into this screen.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.DiseaseKindBean;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.SymptomSelectActivity;
import com.lanrinex.zhimai.ui.adapter.DiseaseSelectAdapter;
import com.lanrinex.zhimai.ui.fragment.DiseaseListFragment;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 疾病选择
 */
public class DiseaseSelectActivity extends BaseActivity {

    @BindView(R.id.tv_select)
    TextView mTvSelect;

    private DiseaseListFragment mDiseaseListFragment;

    private DiseaseKindBean.DiseaseKind.ChildListBean mBean;

    /**
     * Taken unchanged from the incoming "measureId" extra and passed on; it may be null.
     */
    private String measureId;

    /**
     * Defaults to 3 when the "device" extra is missing, and is passed on unchanged.
     */
    private int device;


    @Override
    protected int initLayoutResId() {
        return R.layout.activity_disease_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        device = getIntent().getIntExtra("device", 3);

        // After a rotation the restored list is kept instead of adding a second one.
        mDiseaseListFragment = (DiseaseListFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
        if (mDiseaseListFragment == null) {
            mDiseaseListFragment = new DiseaseListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame, mDiseaseListFragment).commit();
        }

        measureId = getIntent().getStringExtra("measureId");


        // The adapter is created inside the fragment, so attaching the select listener waits until
        // the fragment reports its adapter; calling it earlier would find no adapter.
        mDiseaseListFragment.setOnAdapterInitListener(new DiseaseListFragment.OnAdapterInitListener() {
            @Override
            public void onAdapterInit() {
                setDiseaseFragmentSelectListener();
            }
        });


        RxView.clicks(mTvSelect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With nothing selected, a toast is shown and no screen is started; the
                        // throttle drops repeat taps within one second.
                        if (mBean == null) {
                            ToastUtil.show(getString(R.string.inquiry_choose_disease_1));
                        } else {
                            Intent intent = new Intent(DiseaseSelectActivity.this, SymptomSelectActivity.class);
                            intent.putExtra("disease", mBean);
                            intent.putExtra("measureId", measureId);
                            intent.putExtra("device", device);
                            startActivity(intent);
                        }

                    }
                });
    }

    private void setDiseaseFragmentSelectListener() {
        // The cast holds only while DiseaseListFragment uses a DiseaseSelectAdapter.
        DiseaseSelectAdapter mAdapter = (DiseaseSelectAdapter) mDiseaseListFragment.getAdapter();
        mAdapter.setOnDiseaseSelectListener(new DiseaseSelectAdapter.OnDiseaseSelectListener() {
            @Override
            public void onSelect(DiseaseKindBean.DiseaseKind.ChildListBean bean) {
                // A null selection clears the choice and disables the button. Any other selection
                // copies only id and name into mBean, creating it the first time, so
                // SymptomSelectActivity receives only those two fields.
                if (bean == null) {
                    mTvSelect.setText(R.string.inquiry_choose_disease_1);
                    mTvSelect.setEnabled(false);
                    mBean = null;
                } else {
                    if (mBean == null) {
                        mBean = new DiseaseKindBean.DiseaseKind.ChildListBean();
                        mBean.id = bean.id;
                        mBean.name = bean.name;
                        mTvSelect.setEnabled(true);
                        mTvSelect.setText(R.string.app_next);
                    } else {
                        mBean.id = bean.id;
                        mBean.name = bean.name;
                        mTvSelect.setEnabled(true);
                        mTvSelect.setText(R.string.app_next);
                    }
                }

            }
        });
    }
}
