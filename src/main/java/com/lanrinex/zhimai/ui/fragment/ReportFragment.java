/*
 * Pulse report list paged by cursor on report id. It forwards type and month filters to the
 * presenter and shows an empty-state image chosen by App.LANGUAGE.
 */
package com.lanrinex.zhimai.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.ui.adapter.MaiReportAdapter;

public class ReportFragment extends BaseRecyclerFragment<MaiListBean.MaiReportBean> {

    @Override
    protected int initType() {
        // RECYCLER_MAI_REPORT, paged by cursor using the id of the last report.
        return BaseRecyclerModel.RECYCLER_MAI_REPORT;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new MaiReportAdapter();
    }

    @Override
    protected boolean isIdIndex() {
        return true;
    }

    @Override
    protected String getPageFlag(MaiListBean.MaiReportBean maiReportBean) {
        return maiReportBean.id;
    }

    /**
     * Only valid after onActivityCreated, since mPresenter is null before then. It does not reload
     * the list itself.
     */
    public void setMaiType(int type) {
        mPresenter.setMaiType(type);
    }

    /**
     * Same rule as setMaiType: it needs the presenter and does not trigger a reload.
     */
    public void setMonth(String month) {
        mPresenter.setMonth(month);
    }

    @Override
    protected View setAdapterEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_report_empty, null);
        ImageView imageView = view.findViewById(R.id.iv);
        // "CN" gets the Chinese image; any other value gets the English one.
        if (App.LANGUAGE.equals("CN")) {
            imageView.setImageResource(R.drawable.ic_report_blank);
        } else {
            imageView.setImageResource(R.drawable.ic_report_blank_en);
        }
        return view;
    }
}
