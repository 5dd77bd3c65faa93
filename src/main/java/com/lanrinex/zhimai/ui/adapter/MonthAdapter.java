/*
 * Binds a month picker. Each bean supplies a month number, which is shown as a localized name,
 * together with enabled and select flags. At most one month is selected, tracked in both the bean
 * flags and mPosition. A tap toggles or moves the selection, reports the tapped item to the
 * listener and redraws every row. setNewData resets mPosition for a fresh list.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.MonthBean;

import java.util.List;

public class MonthAdapter extends BaseQuickAdapter<MonthBean , BaseViewHolder> {

    private OnMonthSelectedListener mListener;

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Index of the selected month, or -1; it is rebuilt from bean flags during binding and reset
     * by setNewData.
     */
    private int mPosition = -1;
    public MonthAdapter() {
        super(R.layout.item_month);
    }

    @Override
    protected void convert(final BaseViewHolder helper , final MonthBean item) {

        TextView tvMonth = helper.getView(R.id.tv);
        tvMonth.setText(getMonthStr(item.month));
        tvMonth.setEnabled(item.enable);
        tvMonth.setSelected(item.select);
        if(item.select){
            mPosition = helper.getAdapterPosition();
        }
        // Disabled months are not clickable, so their click handler does not run.
        tvMonth.setClickable(item.enable);
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a different month moves the selection, and tapping the selected one
                // clears it.
                if(helper.getAdapterPosition() != mPosition){
                    item.select = true;
                    if(mPosition != -1) {
                        mData.get(mPosition).select = false;
                    }
                    mPosition = helper.getAdapterPosition();
                }else{
                    mPosition = -1;
                    item.select = false;
                }

                if(mListener != null) {
                    // Called after the flags change with the tapped item, so item.select tells the
                    // listener whether it was just selected or cleared.
                    mListener.onSelected(item);
                }
                notifyDataSetChanged();

            }
        });

    }

    private String getMonthStr(int month){

        String[] monthList = App.instance.getResources().getStringArray(R.array.month);

        // month is 1-based: month 1 reads index 0, so it must lie between 1 and the length of the
        // string array, or the lookup throws.
        return monthList[month-1];
    }

    @Override
    public void setNewData(List<MonthBean> data) {
        super.setNewData(data);
        // Reset after the new list is set; convert restores it when it binds a bean whose select
        // flag is true.
        mPosition = -1;
    }

    public interface OnMonthSelectedListener{
        void onSelected(MonthBean item);
    }
}
