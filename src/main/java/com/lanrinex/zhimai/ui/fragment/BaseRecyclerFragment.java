/*
 * Base for list screens that fetch data in pages through BaseRecyclerPresenter and show it in a
 * RecyclerView with pull-to-refresh and load-more. Subclasses supply the list type, adapter,
 * paging mode and how to read a cursor from an item; init sends the first request once the
 * activity exists. The presenter answers through onGetData, showError and onLoadMoreCompleted.
 * Paging runs either by cursor, where lastItemId is taken from the last item via getPageFlag, or
 * by offset, where page grows by pageSize. isRefresh decides whether a result replaces the list or
 * is appended.
 */
package com.lanrinex.zhimai.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseEntity;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.presenter.BaseRecyclerPresenter;
import com.lanrinex.zhimai.ui.view.BaseRecyclerView;

import java.util.List;

/**
 * 基础数据获取、加载、载入效果、下拉刷新
 *
 */
public abstract class BaseRecyclerFragment<T extends BaseEntity> extends Fragment implements BaseRecyclerView<T>, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recycler)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    protected SwipeRefreshLayout mSwipe;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    protected BaseRecyclerPresenter mPresenter;
    protected Unbinder mUnbinder;
    protected View mRootView;
    /**
     * True until the first response is applied, and set again by refreshData, so the next result
     * replaces the list instead of appending.
     */
    protected boolean isRefresh = true;
    protected boolean isIdIndex = false;
    /**
     * Cursor for id-based paging. It starts at "0", except for ORDER, which starts at null.
     */
    protected String lastItemId = "0";
    protected String accessSession;
    protected int type;
    protected int pageSize = 10;
    /**
     * An item offset, not a page number: after full pages of 10 it goes 0, 10, 20.
     */
    protected int page = 0;
    protected boolean canLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recycler, container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mPresenter is only set from here on, so subclass methods that use it fail before this
        // point.
        mPresenter = new BaseRecyclerPresenter(new BaseRecyclerModel(), this);
        init();
    }

    private void init() {
        // The type must be known first: the ORDER check further down depends on it.
        type = initType();
        UserInfoBean entity = (UserInfoBean) ACache.get(getActivity()).getAsObject("userInfoEntity");
        // With no cached user, accessSession stays null and is passed to the presenter as is.
        if (entity != null)
            accessSession = entity.access_session;

        mSwipe.setEnabled(true);
        mSwipe.setColorSchemeColors(getResources().getColor(R.color.green));
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The adapter must exist before the load-more listener and empty view are attached to it.
        mAdapter = initAdapter();
        mRecyclerView.setLayoutManager(setLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        canLoadMore = setLoadMore();
        if (canLoadMore)
            mAdapter.setOnLoadMoreListener(BaseRecyclerFragment.this);
        // setAdapterEmptyView is called twice, and the view from the second call is the one used.
        if (setAdapterEmptyView() != null)
            mAdapter.setEmptyView(setAdapterEmptyView());
        if (type == BaseRecyclerModel.ORDER)
            lastItemId = null;
        // Read once and kept in the field; later paging uses the field, and any side effect of a
        // subclass's isIdIndex runs here.
        isIdIndex = isIdIndex();
        if (isIdIndex) {
            mPresenter.getDataIndexId(type, accessSession, lastItemId, pageSize);
        } else {
            mPresenter.getDataPage(type, accessSession, page, pageSize);
        }
        // Runs last, after the first request has been issued.
        initOther();
    }

    protected void initOther() {
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    protected abstract String getPageFlag(T t);

    protected boolean setLoadMore() {
        return true;
    }

    protected abstract int initType();

    protected abstract boolean isIdIndex();

    protected View setAdapterEmptyView() {
        return null;
    }

    protected String setNoMoreText() {
        return getString(R.string.unify_200002);
    }

    public void refreshData() {
        // Puts the cursor and offset back to the starting values init used, so the next result
        // replaces the list.
        isRefresh = true;
        if (type == BaseRecyclerModel.ORDER)
            lastItemId = null;
        else
            lastItemId = "0";
        page = 0;
        if (isIdIndex) {
            mPresenter.getDataIndexId(type, accessSession, lastItemId, pageSize);
        } else {
            mPresenter.getDataPage(type, accessSession, 0, pageSize);
        }
    }

    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnbinder != Unbinder.EMPTY)
            mUnbinder.unbind();
    }

    @Override
    public void onLoadMoreRequested() {
        if (isIdIndex) {
            mPresenter.getDataIndexId(type, accessSession, lastItemId, pageSize);
        } else {
            mPresenter.getDataPage(type, accessSession, page, pageSize);
        }

    }

    @Override
    public void onGetData(List<T> list) {
        mSwipe.setRefreshing(false);
        // A null or short page means the end. With pageSize 10, seven items end the list while ten
        // ask for more. Load-more is turned off, the footer is added if none exists, and the list
        // is replaced or appended.
        if (list == null || list.size() < pageSize) {
            mAdapter.setEnableLoadMore(false);
            if (mAdapter.getFooterLayoutCount() == 0 && canLoadMore) {
                addAdapterFooterView();
            }
            if (isRefresh) {
                mAdapter.setNewData(list);
            } else {
                if (list != null)
                    mAdapter.addData(list);
            }
            // Passing true hides the end-of-list view.
            mAdapter.loadMoreEnd(true);
            // The last-page toast only shows when the short page came from load-more, not from a
            // refresh.
            if (!isRefresh) {
                ToastUtil.show(R.string.app_last_page);
            }
            isRefresh = false;
        } else {
            if (isIdIndex) {
                // Cursor taken from the last item of this page, e.g. its message id.
                lastItemId = getPageFlag(list.get(list.size() - 1));
            } else {
                // Offset paging: after two full pages of 10, page is 20.
                page += pageSize;
            }
            if (isRefresh) {
                mAdapter.setNewData(list);
                // A refresh removes any footer left from an earlier end, so it can be added again
                // when the end is reached.
                mAdapter.removeAllFooterView();
                isRefresh = false;
            } else {
                mAdapter.addData(list);
                isRefresh = false;
            }
        }
    }

    protected void addAdapterFooterView() {
    }

    @Override
    public void onLoadMoreCompleted() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void showError(String msg) {
        // mSwipe is set to null when the bindings are cleared, hence the check.
        if (mSwipe != null)
            mSwipe.setRefreshing(false);
        mAdapter.loadMoreComplete();
        // An error stops load-more and adds the footer, the same way the end of the list does.
        mAdapter.setEnableLoadMore(false);
        if (mAdapter.getFooterLayoutCount() == 0 && canLoadMore) {
            addAdapterFooterView();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Keeps at most one header: any existing one is removed first.
     */
    public void addHeader(View header) {
        if (mAdapter.getHeaderLayoutCount() != 0)
            mAdapter.removeAllHeaderView();
        mAdapter.addHeaderView(header);
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return mAdapter;
    }
}
