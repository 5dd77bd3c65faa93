/*
 * Renders each Symptom as a type label above a multi-choice flow of its question items, and keeps
 * one adapter-wide list of the items the user has ticked. A chip tap flips that item's selected
 * flag and adds it to or removes it from the list. It then hands the list to the listener and
 * rebinds every row, so all chip states are redrawn from the flags.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Symptom;

import java.util.ArrayList;
import java.util.List;

public class SymptomItemAdapter extends BaseQuickAdapter<Symptom, BaseViewHolder> {

    private OnItemChangedListener mOnItemChangedListener;

    /**
     * Shared by all symptom rows, so ticked items from every group collect here. It only changes
     * on taps: items whose flag is already true in the data are not in it until toggled. contains
     * and remove match entries by equals.
     */
    private List<Symptom.SymptomItem> selected = new ArrayList<>();

    public SymptomItemAdapter() {
        super(R.layout.item_symptom_epidemic);
    }

    @Override
    protected void convert(BaseViewHolder helper, Symptom item) {
        TextView tvType = helper.getView(R.id.tv_type);
        tvType.setText(item.type);
        AutoFlowLayout flowLayout = helper.getView(R.id.fl);
        // Holders are recycled, so the layout is emptied before the new adapter for this symptom
        // is set.
        flowLayout.clearViews();
        flowLayout.setMultiChecked(true);

        FlowAdapter<Symptom.SymptomItem> flowAdapter = new FlowAdapter<Symptom.SymptomItem>(item.question) {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_question, null);
                TextView tvQuestion = view.findViewById(R.id.tv_question);
                tvQuestion.setText(item.question.get(position).name);
                // The chip's look comes from the model flag, which is why the full rebind after a
                // tap shows the new state.
                tvQuestion.setSelected(item.question.get(position).selected);
                return view;
            }
        };
        flowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The flag is flipped on the model object itself, so the choice survives rebinding
                // and scrolling.
                flowAdapter.getItem(position).selected = !flowAdapter.getItem(position).selected;
                if (flowAdapter.getItem(position).selected) {
                    // Guards against a second entry for an item that is already in the list.
                    if (!selected.contains(flowAdapter.getItem(position)))
                        selected.add(flowAdapter.getItem(position));
                } else {
                    selected.remove(flowAdapter.getItem(position));
                }
                // The listener gets the live list, the same one getSelected returns, not a copy.
                if (mOnItemChangedListener != null)
                    mOnItemChangedListener.onItemChange(selected);
                // Rebinds every symptom row and rebuilds each flow layout, not just the tapped
                // one.
                notifyDataSetChanged();
            }
        });
        flowLayout.setAdapter(flowAdapter);
    }

    public List<Symptom.SymptomItem> getSelected() {
        return selected;
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        mOnItemChangedListener = onItemChangedListener;
    }

    public interface OnItemChangedListener {
        void onItemChange(List<Symptom.SymptomItem> list);
    }
}
