/*
 * Binds the message list. Each row shows an unread-reply badge, time and date by language, the
 * content, and the first reply's circle-cropped portrait loaded through Glide. A throttled tap
 * opens MessageDetailActivity for a result, passing the message and its row position.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.ui.activity.drawer.MessageDetailActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * Shared Glide options with a circular crop and a default portrait placeholder, configured
     * once in the constructor and reused for every row.
     */
    private RequestOptions mOptions = new RequestOptions();

    public MessageAdapter() {
        super(R.layout.item_message);
        mOptions.transform(new GlideCircleTransform()).placeholder(R.drawable.default_image_portrait);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final Message item) {

        BGABadgeLinearLayout ll = helper.getView(R.id.ll);
        // An isReply of 1 shows a dot badge, and any other value hides it, which also clears a
        // badge left over on a recycled row.
        if (item.isReply == 1) {
            ll.showCirclePointBadge();
        } else {
            ll.hiddenBadge();
        }
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvContent = helper.getView(R.id.tv_content);

        ImageView ivPortrait = helper.getView(R.id.iv_portrait);
        String date = App.LANGUAGE.equals("CN") ? QTimeUtil.toYMD(item.time) : QTimeUtil.toYMDEN(item.time);
        tvTime.setText(QTimeUtil.toHM(item.time));
        tvDate.setText(date);

        tvContent.setText(item.content);

        // The portrait shows only when there is at least one reply; INVISIBLE keeps the slot's
        // space so the row layout does not shift.
        if (item.reply != null && !item.reply.isEmpty()) {
            ivPortrait.setVisibility(View.VISIBLE);
            Message message = item.reply.get(0);
            // The placeholder is shown when the first reply is null or has no portrait URL.
            if (message != null && !TextUtils.isEmpty(message.portraitUrl))
                Glide.with(mContext).load(OSSUtil.resize(mContext, message.portraitUrl, 40)).apply(mOptions).into(ivPortrait);
            else
                Glide.with(mContext).load((String) null).apply(mOptions).into(ivPortrait);
        } else {
            ivPortrait.setVisibility(View.INVISIBLE);
        }

        // Taps are throttled to one per second so the detail screen is not opened twice.
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                intent.putExtra("message", item);
                // The row's layout position travels with the message; startActivityForResult with
                // request code 1 needs mContext to be an Activity, or the cast throws
                // ClassCastException.
                intent.putExtra("position", helper.getLayoutPosition());
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
    }
}
