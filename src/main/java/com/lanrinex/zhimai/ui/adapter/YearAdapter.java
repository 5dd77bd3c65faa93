/*
 * Shows a strip of years at a fixed item width and 50dp height, tracking one selected position
 * that starts at the last item. A tap on a different year tells the listener, moves the select
 * flag from the old item to the tapped one and redraws the list.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.YearBean;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;

import java.util.List;

public class YearAdapter extends BaseQuickAdapter<YearBean, BaseViewHolder> {

    private OnYearSelectedListener mListener;
    /**
     * Shared by every item view: width from the constructor, height 50dp converted to pixels.
     */
    final ViewGroup.LayoutParams layoutParams;
    private int mPosition;

    public void setOnYearSelectedListener(OnYearSelectedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnYearSelectedListener {
        void onSelected(YearBean yearBean);
    }

    public YearAdapter(List<YearBean> data, int width) {
        super(R.layout.item_year);
        this.mData = data;
        layoutParams = new ViewGroup.LayoutParams(width, AppSizeCalUtil.dp2px(App.getContext(), 50));
        // Starts on the last year, e.g. 4 for five years. Its select flag is not set here, so the
        // data must already mark it.
        mPosition = data.size()-1;
    }

    @Override
    protected void convert(BaseViewHolder helper, YearBean item) {
        helper.itemView.setLayoutParams(layoutParams);
        TextView textView = helper.getView(R.id.tv);
        textView.setText(String.valueOf(item.year));
        textView.setSelected(item.select);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the year that is already selected does nothing, so the listener is not
                // called again for it.
                if (helper.getAdapterPosition() != mPosition) {
                    // The listener runs before the flags move, while mPosition still points at the
                    // old year.
                    if (mListener != null)
                        mListener.onSelected(item);
                    item.select = true;
                    // Clears the previous year by its stored index before mPosition moves to the
                    // tapped one.
                    mData.get(mPosition).select = false;
                    mPosition = helper.getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });
    }
}
