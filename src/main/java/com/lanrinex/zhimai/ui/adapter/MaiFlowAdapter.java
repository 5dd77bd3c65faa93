/*
 * Shows a strip of images given as drawable resource ids. Every item is forced to a fixed width
 * and to the parent's height, and setWidth changes that width and rebinds all items.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.R;

public class MaiFlowAdapter extends BaseQuickAdapter<Integer , BaseViewHolder> {

    private int width;

    public MaiFlowAdapter(int width) {
        super(R.layout.item_mai_flow);
        this.width = width;
    }

    @Override
    protected void convert(BaseViewHolder helper , Integer item) {
        ImageView ivFlow = helper.getView(R.id.iv_flow);
        // Each item is a drawable resource id and is passed straight to setImageResource.
        ivFlow.setImageResource(item);
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        // The width is applied on every bind so that recycled items also pick up a width changed
        // through setWidth.
        params.width = width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        helper.itemView.setLayoutParams(params);
    }

    public void setWidth(int width){
        this.width = width;
        notifyDataSetChanged();
    }
}
