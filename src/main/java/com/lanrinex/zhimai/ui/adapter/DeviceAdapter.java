/*
 * Shows a list of Bluetooth devices where at most one can be checked. The checked row's adapter
 * position is kept in mPosition, with -1 meaning none. Each bind draws the check icon and sets the
 * bean's selected flag from mPosition. Each bind also subscribes a throttled click handler that
 * toggles or moves the selection. To clear the previous row's icon in place, the handler looks up
 * its view holder through mRecycler.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BleDeviceS;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DeviceAdapter extends BaseQuickAdapter<BleDeviceS, BaseViewHolder> {


    /**
     * Adapter position of the checked device, or -1 when nothing is checked; getPosition and
     * setPosition read and write it from outside.
     */
    private int mPosition = -1;
    /**
     * Used only to find the previously checked row's view holder, so it must be set through the
     * one-argument constructor or setRecycler before the user switches from one device to another.
     */
    private RecyclerView mRecycler;


    public DeviceAdapter() {
        super(R.layout.item_choose_device);
    }

    public DeviceAdapter(RecyclerView recycler){
        super(R.layout.item_choose_device);
        this.mRecycler = recycler;
    }
    @Override
    protected void convert(final BaseViewHolder helper , final BleDeviceS item) {

        helper.setText(R.id.tv_device , item.mDevice.getName());
        final ImageView imageView = helper.getView(R.id.iv_choose);
        // The bean's selected flag is rewritten from mPosition on every bind, so mPosition is the
        // source of truth and the flags follow it.
        if(mPosition == helper.getAdapterPosition()){
            item.selected = true;
            imageView.setImageResource(R.drawable.ic_check);
        }else{
            item.selected = false;
            imageView.setImageResource(R.drawable.ic_uncheck);
        }

        // throttleFirst keeps only the first click in each 200 ms window, so a quick double tap
        // does not check and then uncheck the row.
        RxView.clicks(helper.itemView).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                final int position = helper.getAdapterPosition();
                // Tapping the row that is already checked clears the selection.
                if(mPosition == position){
                    imageView.setImageResource(R.drawable.ic_uncheck);
                    item.selected = false;
                    mPosition = -1;
                }else if(mPosition != -1){
                    // Returns null when the old row is off screen; its bean flag is still cleared
                    // here, and its icon is fixed when it is rebound, since convert reads
                    // mPosition. For example, with row 2 checked, tapping row 5 clears bean 2,
                    // marks bean 5 and sets mPosition to 5.
                    BaseViewHolder viewHolder = (BaseViewHolder) mRecycler.findViewHolderForLayoutPosition(mPosition);
                    item.selected = true;
                    getData().get(mPosition).selected = false;
                    if(viewHolder != null) {
                        ImageView iv = viewHolder.getView(R.id.iv_choose);
                        iv.setImageResource(R.drawable.ic_uncheck);
                    }
                    mPosition = position;
                    imageView.setImageResource(R.drawable.ic_check);
                }else {
                    mPosition = position;
                    imageView.setImageResource(R.drawable.ic_check);
                    item.selected = true;
                }
            }
        });

    }

    public int getPosition(){
        return mPosition;
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    public void setRecycler(RecyclerView recycler){
        this.mRecycler = recycler;
    }
}
