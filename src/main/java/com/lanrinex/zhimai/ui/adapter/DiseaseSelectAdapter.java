/*
 * Binds one row per disease kind: a title, plus a flow layout of tappable child chips that is
 * rebuilt on every bind. At most one child across the whole list is selected. A tap toggles that
 * child through setState, which clears every flag and then redraws the list. The listener then
 * receives the chosen child, or null when the tap cleared the selection.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.AutoFlowLayout;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.DiseaseKindBean;

import java.util.List;

public class DiseaseSelectAdapter extends BaseQuickAdapter<DiseaseKindBean.DiseaseKind , BaseViewHolder> {
    private OnDiseaseSelectListener mListener;
    /**
     * These colours are resolved once from the application context when the adapter is built, not
     * on each bind.
     */
    private int colorSelect = ContextCompat.getColor(App.instance,R.color.green);
    private int colorUnSelect = ContextCompat.getColor(App.instance,R.color.black);
    private int colorTipsRed = ContextCompat.getColor(App.instance,R.color.red);
    private int colorTipsGreen = ContextCompat.getColor(App.instance,R.color.green2);
    private boolean isFromDoctor;
    public interface OnDiseaseSelectListener{

        /**
         * Receives the newly selected child, or null when the user taps the selected one to clear
         * it.
         */
        void onSelect(DiseaseKindBean.DiseaseKind.ChildListBean item);
    }

    public void setOnDiseaseSelectListener(OnDiseaseSelectListener listener){
        mListener = listener;
    }

    public DiseaseSelectAdapter(boolean isFromDoctor) {
        super(R.layout.item_disease_select);
        this.isFromDoctor = isFromDoctor;
    }

    @Override
    protected void convert(final BaseViewHolder helper , final DiseaseKindBean.DiseaseKind item) {

        helper.setText(R.id.tv_title , item.name);

        final AutoFlowLayout flowLayout = helper.getView(R.id.afl);
        // Rows are recycled, so the previous kind's chips are removed first; a null or empty child
        // list leaves the flow layout empty.
        flowLayout.removeAllViews();

        final List<DiseaseKindBean.DiseaseKind.ChildListBean> list = item.childList;
        if(list == null || list.size() <= 0){
            return;
        }
        for(final DiseaseKindBean.DiseaseKind.ChildListBean child : list){

            // attachToRoot is false so that the chip gets the flow layout's layout params without
            // being added twice; it is added explicitly below.
            final FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.item_disease_child_select , flowLayout , false);
            final TextView tvField = layout.findViewById(R.id.tv_field);

            tvField.setText(child.name);
            tvField.setTextColor(child.isSelected ? colorSelect : colorUnSelect);

            flowLayout.addView(layout);

            tvField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a selected chip clears it, so the list can end with nothing
                    // selected.
                    if(child.isSelected){
                        setState(child , false);
                        if(mListener != null){
                            mListener.onSelect(null);
                        }
                    }else{

                        setState(child , true);

                        if(mListener != null){
                            mListener.onSelect(child);
                        }
                    }
                }
            });
        }

    }

    // Only one child across all kinds can be selected at a time
    private void setState(DiseaseKindBean.DiseaseKind.ChildListBean child , boolean select){
        // A kind without a child list has nothing to clear, as in convert.
        List<DiseaseKindBean.DiseaseKind> list = getData();
        for(DiseaseKindBean.DiseaseKind diseaseKind : list){
            if(diseaseKind.childList == null) continue;
            for(DiseaseKindBean.DiseaseKind.ChildListBean bean : diseaseKind.childList){
                bean.isSelected = false;
            }
        }
        // Every flag is cleared before this one is set, so select=false leaves the whole list
        // cleared. For example, choosing a chip in kind B while one in kind A is selected clears
        // A's chip and marks B's.
        child.isSelected = select;
        // A full refresh is needed because the chips of every kind are rebuilt in convert, and
        // that is where their colours come from.
        notifyDataSetChanged();
    }
}
