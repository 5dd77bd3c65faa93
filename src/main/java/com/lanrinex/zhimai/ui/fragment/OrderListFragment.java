/*
 * Order list paged by cursor on creation time, starting from a null cursor. Each row shows the
 * order number, a status with a red dot for status 0, the date, clinic, prices, medicine name and
 * icon, and opens OrderDetailActivity on tap. The fragment is registered with EventBus from
 * onCreate to onDestroy and reloads from the first page on every OrderEvent.
 */
package com.lanrinex.zhimai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Order;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.event.OrderEvent;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.ui.activity.inquiry.OrderDetailActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseRecyclerFragment<Order> {

    private String prefixOrderNumber;
    private String prefixOrderCreateTime;
    /**
     * Filled in initAdapter; status 0, 1 and 2 use indices 0 to 2, and any other status uses index
     * 3.
     */
    private String[] orderStatus;

    @Override
    protected int initType() {
        // ORDER makes the base class start and reset its cursor at null rather than "0".
        return BaseRecyclerModel.ORDER;
    }

    @Override
    protected BaseQuickAdapter<Order, BaseViewHolder> initAdapter() {
        // Loaded here because initAdapter runs from init, once the fragment is attached and
        // resources are available.
        prefixOrderNumber = getString(R.string.order_number_prefix);
        prefixOrderCreateTime = getString(R.string.order_make_time_prefix);
        orderStatus = getResources().getStringArray(R.array.order_status);
        return new BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order) {
            @Override
            protected void convert(BaseViewHolder helper, Order item) {
                helper.setText(R.id.tv_order_number, prefixOrderNumber + item.id);
                BGABadgeRelativeLayout bga = helper.getView(R.id.bga);
                // Only status 0 gets red status text and the dot badge; every other status hides
                // the badge and uses gray.
                if (item.status == 0) {
                    bga.showCirclePointBadge();
                    helper.setTextColor(R.id.tv_order_status, ContextCompat.getColor(getActivity(), R.color.text_red));
                    helper.setText(R.id.tv_order_status, orderStatus[0]);
                } else if (item.status == 1) {
                    bga.hiddenBadge();
                    helper.setTextColor(R.id.tv_order_status, ContextCompat.getColor(getActivity(), R.color.text_gray));
                    helper.setText(R.id.tv_order_status, orderStatus[1]);
                } else if (item.status == 2) {
                    bga.hiddenBadge();
                    helper.setTextColor(R.id.tv_order_status, ContextCompat.getColor(getActivity(), R.color.text_gray));
                    helper.setText(R.id.tv_order_status, orderStatus[2]);
                } else {
                    bga.hiddenBadge();
                    helper.setTextColor(R.id.tv_order_status, ContextCompat.getColor(getActivity(), R.color.text_gray));
                    helper.setText(R.id.tv_order_status, orderStatus[3]);
                }
                // create_time is converted to a datetime string, then cut to year-month-day.
                helper.setText(R.id.tv_order_create_time, prefixOrderCreateTime + QTimeUtil.toYMD(QTimeUtil.toDatetimeStr(item.create_time)));
                helper.setText(R.id.tv_clinic, item.clinic);
                // The price is divided by 100 before formatting, so 12345 is formatted from
                // 123.45. Total and medicine price show the same value.
                helper.setText(R.id.tv_total, "¥" + StrFormatUtil.getFloat2(item.price / 100f));
                helper.setText(R.id.tv_med_price, "¥" + StrFormatUtil.getFloat2(item.price / 100f));
                helper.setText(R.id.tv_med_name, item.name);
                // throttleFirst drops taps that come within one second of the first one, so a
                // quick double tap opens one detail screen.
                RxView.clicks(helper.itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                intent.putExtra("order_id", item.id);
                                // Opens the detail screen with the order id and the ENTRANCE_TYPE
                                // flag set to true.
                                intent.putExtra("ENTRANCE_TYPE", true);
                                startActivity(intent);
                            }
                        });
                // Type 1 gets the Chinese inquiry icon; every other type gets the herb icon.
                if (item.type == 1) {
                    helper.setImageResource(R.id.iv_med, R.drawable.icon_inquiry_chinese);
                } else {
                    helper.setImageResource(R.id.iv_med, R.drawable.med_icon_herb_sanfang_green);
                }
            }
        };
    }

    @Override
    protected boolean isIdIndex() {
        return true;
    }

    @Override
    protected View setAdapterEmptyView() {
        TextView textView = new TextView(getActivity());
        // Padding is in pixels; setTextSize below uses sp.
        textView.setPadding(10, 20, 10, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        textView.setTextSize(16);
        textView.setText(getString(R.string.order_no));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    protected String getPageFlag(Order order) {
        // The cursor is the create time of the last order, as a string.
        return String.valueOf(order.create_time);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard keeps EventBus from being asked to register the same subscriber
        // twice, which it rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshData can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        Log.w("OrderListFragment", "orderEvent:" + event);
        // Reloads from the start; for ORDER the cursor goes back to null.
        refreshData();
    }
}
