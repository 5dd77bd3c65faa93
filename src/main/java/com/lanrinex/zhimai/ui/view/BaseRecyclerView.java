/*
 * Callbacks for a list screen: it receives a page of items and is told when a load-more finishes.
 */
package com.lanrinex.zhimai.ui.view;

import java.util.List;

public interface BaseRecyclerView<T> extends NoLoadingView {
    void onGetData(List<T> list);
    void onLoadMoreCompleted();
}
