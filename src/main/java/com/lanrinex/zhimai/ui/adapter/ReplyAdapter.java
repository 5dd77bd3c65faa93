/*
 * Binds the replies to a message: author, role, time and date by language, content, and a
 * circle-cropped portrait loaded through Glide. The divider is hidden under the last row of the
 * list.
 */
package com.lanrinex.zhimai.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;

public class ReplyAdapter extends BaseQuickAdapter<Message , BaseViewHolder> {

    /**
     * Glide options with a circular crop and a default portrait placeholder, configured once in
     * the constructor and reused for every row.
     */
    RequestOptions mOptions = new RequestOptions();

    public ReplyAdapter() {
        super(R.layout.item_reply);
        mOptions.transform(new GlideCircleTransform()).placeholder(R.drawable.default_image_portrait);
    }

    @Override
    protected void convert(BaseViewHolder helper , Message item) {

        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvRole = helper.getView(R.id.tv_role);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvContent = helper.getView(R.id.tv_content);

        ImageView ivPortrait = helper.getView(R.id.iv_portrait);
        View divider = helper.getView(R.id.view);

        tvName.setText(item.author);
        tvRole.setText(item.roleName);
        tvTime.setText(QTimeUtil.toHM(item.time));
        // The Chinese UI uses toYMD, and other languages use toYMDEN.
        String date = App.LANGUAGE.equals("CN") ? QTimeUtil.toYMD(item.time) : QTimeUtil.toYMDEN(item.time);
        tvDate.setText(date);
        tvContent.setText(item.content);
        // With no portrait URL the placeholder is shown, so a recycled row drops the earlier one.
        if(!TextUtils.isEmpty(item.portraitUrl))
        Glide.with(mContext).load(OSSUtil.resize(mContext , item.portraitUrl , 40)).apply(mOptions).into(ivPortrait);
        else
        Glide.with(mContext).load((String) null).apply(mOptions).into(ivPortrait);

        // hide the divider under the last reply
        if(helper.getAdapterPosition() == mData.size() -1){
            divider.setVisibility(View.INVISIBLE);
        }else{
            // Both branches set visibility because rows are recycled; for example, with 3 replies
            // only position 2 hides it, and appended rows need the old last row rebound to show
            // its divider again.
            divider.setVisibility(View.VISIBLE);
        }
    }
}
