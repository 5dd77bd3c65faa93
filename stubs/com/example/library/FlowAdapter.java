// Stand-in for AutoFlowLayout's FlowAdapter (com.example.library), which the registry does not serve.
// Written from the app's callers: it hands AutoFlowLayout one chip view per item.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter<T> {

    private final List<T> mList;

    public FlowAdapter(List<T> list) {
        this.mList = list;
    }

    public abstract View getView(int position);

    public T getItem(int position) {
        return mList.get(position);
    }

    int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
