/*
 * Binds one row per pulse measurement report. It formats the time and date by App.LANGUAGE and
 * joins the summary words with spaces. It also picks a hand label and shows the clinic name or,
 * failing that, the app name. Colours and the device icon come from device_version in
 * setColorAndImage. A throttled tap opens SuccessActivity with the report bean as an extra.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.MaiListBean;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MaiReportAdapter extends BaseQuickAdapter<MaiListBean.MaiReportBean , BaseViewHolder> {

    public MaiReportAdapter() {
        super(R.layout.item_report);
    }

    @Override
    protected void convert(BaseViewHolder helper , final MaiListBean.MaiReportBean item) {

        String time = "";
        String date = "";

        // A missing time, or the literal text "null", leaves both time and date blank instead of
        // being passed to QTimeUtil.
        if(!TextUtils.isEmpty(item.time) && !item.time.equals("null")){
            time = QTimeUtil.toHM(item.time);
            // Any language other than "CN" gets the English date format.
            date = App.LANGUAGE.equals("CN") ? QTimeUtil.toYMD(item.time) : QTimeUtil.toYMDEN(item.time);
        }

        int deviceVersion = item.device_version;
        int hand = item.hand;
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvHand = helper.getView(R.id.tv_hand);
        TextView tvResult = helper.getView(R.id.tv_result);
        TextView tvClinic = helper.getView(R.id.tv_clinic);
        ImageView ivDevice = helper.getView(R.id.iv_device);

        StringBuilder sb = new StringBuilder();

        // The Chinese UI reads summary, and every other language reads summary_en.
        String[] summary = null;
        if(App.LANGUAGE.equals("CN")){
            summary = item.summary;
        }else{
            summary = item.summary_en;
        }
        if(summary != null && summary.length > 0){
            for(int i = 0 ; i < summary.length ; i++){
                sb.append(summary[i]);
                sb.append(" ");
            }
            // This drops the trailing space added by the loop; for example, {"A","B"} builds "A B
            // " and shows "A B".
            tvResult.setText(sb.substring(0 , sb.length() - 1));
        }else{
            tvResult.setText("");
        }



        setColorAndImage(deviceVersion , helper.getView(R.id.view) , helper.getView(R.id.view_divider),ivDevice);

        tvTime.setText(time);
        tvDate.setText(date);
        // The left-hand label is the default, so hand values other than 0, 1 and 2 also show it.
        int resId = R.string.measure_left_hand;
        switch (hand){
            case 0:
                resId = R.string.measure_left_hand;
                break;
            case 1:
                resId = R.string.measure_right_hand;
                break;
            case 2:
                resId = R.string.measure_hand;
                break;
        }
        tvHand.setText(resId);

        // Falls back to app_name when clinic_name is null or empty.
        tvClinic.setText(!TextUtils.isEmpty(item.clinic_name) ? item.clinic_name : item.app_name);

        // Taps are throttled to one per second so that a double tap does not start SuccessActivity
        // twice.
        RxView.clicks(helper.itemView).throttleFirst(1 , TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext , SuccessActivity.class);
                // The report bean is sent as the "result" extra, so its type must be Serializable
                // or Parcelable for putExtra to accept it.
                intent.putExtra("measure" , false);
                intent.putExtra("ENTRANCE_TYPE" , false);
                intent.putExtra("result" , item);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Only versions 1, 3 and 7 change the views; any other version leaves the current background,
     * border colour and icon in place.
     */
    private void setColorAndImage(int version , View viewBackground , View border , ImageView icon){
        switch (version){
            case 1:
                viewBackground.setBackground(ContextCompat.getDrawable(mContext , R.drawable.device_border_left_green));
                border.setBackgroundColor(ContextCompat.getColor(mContext , R.color.green));
                icon.setImageResource(R.drawable.ic_device_1);
                break;
            case 3:
                viewBackground.setBackground(ContextCompat.getDrawable(mContext , R.drawable.device_border_left_yellow));
                border.setBackgroundColor(ContextCompat.getColor(mContext , R.color.yellow));
                icon.setImageResource(R.drawable.device_3);
                break;
            case 7:
                viewBackground.setBackground(ContextCompat.getDrawable(mContext , R.drawable.device_border_left_pink));
                border.setBackgroundColor(ContextCompat.getColor(mContext , R.color.text_pink));
                icon.setImageResource(R.drawable.device_7);
                break;
        }
    }
}
