/*
 * Message list paged by cursor: each further request carries the messageId of the last message
 * received.
 */
package com.lanrinex.zhimai.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.ui.adapter.MessageAdapter;

public class MessageListFragment extends BaseRecyclerFragment<Message> {

    @Override
    protected int initType() {
        return BaseRecyclerModel.RECYCLER_MESSAGE;
    }

    @Override
    protected BaseQuickAdapter<Message, BaseViewHolder> initAdapter() {
        return new MessageAdapter();
    }

    @Override
    protected boolean isIdIndex() {
        return true;
    }

    @Override
    protected String getPageFlag(Message message) {
        return message.messageId;
    }
}
