/*
 * Binds the sub-items of an order. It picks an icon by item type, shows the name, and converts the
 * stored price to yuan before formatting it with a yen sign.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Order;
import com.lanrinex.zhimai.common.util.StrFormatUtil;

public class OrderMedAdapter extends BaseQuickAdapter<Order.OrderSub , BaseViewHolder> {

    public OrderMedAdapter() {
        super(R.layout.item_order_sub);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent , int layoutResId) {
        return super.createBaseViewHolder(parent , layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper , Order.OrderSub item) {
        // Logs every bound item at warning level under the base adapter's TAG.
        Log.w(TAG, item.toString());

        LinearLayout llPay = helper.getView(R.id.ll_pay);
        ImageView ivMed = helper.getView(R.id.iv_med);
        // Types 1 and 2 choose an icon. Other types get the layout's own icon, so a recycled row
        // does not keep the previous item's one.
        if (item.type == 1) {
            ivMed.setImageResource(R.drawable.icon_inquiry_chinese);
        } else if (item.type == 2) {
            ivMed.setImageResource(R.drawable.med_icon_herb_sanfang_green);
        } else {
            ivMed.setImageResource(R.drawable.icon_inquiry_chinese);
        }
        TextView tvMedPrice = helper.getView(R.id.tv_med_price);
        TextView tvMedPriceOld = helper.getView(R.id.tv_med_price_old);
        TextView tvMedName = helper.getView(R.id.tv_med_name);
        tvMedName.setText(item.name);

        // price is stored in fen
        float money = item.price / 100f;

        // For example, a price of 1999 becomes 19.99f here, and StrFormatUtil.getFloat2 produces
        // the text shown after the ¥ sign.
        tvMedPrice.setText("¥" + StrFormatUtil.getFloat2(money));
    }
}
