/*
 * Disease list loaded by offset paging into a DiseaseSelectAdapter. When the list ends or a load
 * fails, the base class adds a blank spacer footer. Hooks report when the adapter has been set up
 * and when a refresh starts.
 */
package com.lanrinex.zhimai.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrinex.zhimai.bean.BaseEntity;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.ui.adapter.DiseaseSelectAdapter;

public class DiseaseListFragment extends BaseRecyclerFragment {

    /**
     * Built in initOther; the base class adds it only while the adapter has no footer.
     */
    private View footerView;
    private OnRefreshListener mOnRefreshListener;

    private OnAdapterInitListener listener;

    public void setOnAdapterInitListener(OnAdapterInitListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    protected int initType() {
        // LIST_DISEASE is passed to the presenter and uses page-based paging.
        return BaseRecyclerModel.LIST_DISEASE;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new DiseaseSelectAdapter(false);
    }

    @Override
    protected boolean isIdIndex() {
        // Base init calls isIdIndex once, after the adapter exists, so this listener can already
        // use getAdapter. It must be set before onActivityCreated to fire.
        if (listener != null)
            listener.onAdapterInit();
        return false;
    }

    @Override
    protected void initOther() {
        footerView = new View(getActivity());
        // This is a blank 90dp spacer added below the last row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppSizeCalUtil.dp2px(getActivity(), 90));
        footerView.setLayoutParams(params);
    }

    @Override
    protected void addAdapterFooterView() {
        mAdapter.addFooterView(footerView);
    }

    @Override
    protected String getPageFlag(BaseEntity baseEntity) {
        // Not used: offset paging never reads a cursor.
        return null;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The listener is told after the reload request has been sent.
        if (mOnRefreshListener != null)
            mOnRefreshListener.onRefresh();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnAdapterInitListener {
        void onAdapterInit();
    }
}
