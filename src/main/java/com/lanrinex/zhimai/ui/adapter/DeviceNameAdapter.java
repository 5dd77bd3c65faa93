/*
 * Shows device names as a single-choice list. The selection is held both in each bean's select
 * flag and in mPosition, and convert rebuilds mPosition from the flag while binding. A tap on an
 * unselected name notifies the listener, moves the flag from the old bean to the new one, and
 * redraws the whole list.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.DeviceNameBean;

public class DeviceNameAdapter extends BaseQuickAdapter<DeviceNameBean , BaseViewHolder> {

    /**
     * Position of the selected name, or -1; it is learned from bean flags during binding, so it is
     * only accurate after the selected row has been bound.
     */
    private int mPosition = -1;
    private OnDeviceNameSelectedListener mListener;


    public void setOnDeviceNameSelectedListener(OnDeviceNameSelectedListener listener) {
        mListener = listener;
    }

    public DeviceNameAdapter() {
        super(R.layout.item_device_name);
    }

    @Override
    protected void convert(final BaseViewHolder helper , final DeviceNameBean item) {

        final TextView tvName = helper.getView(R.id.tv);
        tvName.setText(item.deviceName);
        tvName.setSelected(item.select);
        if(item.select){
            mPosition = helper.getAdapterPosition();
        }

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name that is already selected does nothing, so the list itself never
                // clears the selection.
                if(helper.getAdapterPosition() != mPosition){

                    if(mListener != null){
                        // The listener runs before the flags change, so inside onSelected the
                        // previous bean is still marked as selected.
                        mListener.onSelected(item);
                    }

                    item.select = true;
                    if(mPosition != -1) {
                        mData.get(mPosition).select = false;
                    }
                    mPosition = helper.getAdapterPosition();
                    // A full refresh redraws both the old row and the new row with their updated
                    // select states.
                    notifyDataSetChanged();
                }
            }
        });

    }

    public interface OnDeviceNameSelectedListener{
        void onSelected(DeviceNameBean name);
    }
}
