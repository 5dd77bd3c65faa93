/*
 * Shows one message and its replies, opened either from the list with a serialized Message and its
 * list position, or from a push with only a message id. init picks the source, may mark the
 * message read through readReply, and calls getMessageDetail; the first message in that response
 * replaces mMessage, and initMessageDetail fills the views from it. A message with no replies
 * shows a delete icon instead. Confirming the delete removes the message on the server, returns
 * DELETE with the position to the caller, and finishes. refreshFromPush repeats the read-and-fetch
 * cycle for the current messageId.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.common.glide.GlideCircleTransform;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.OSSUtil;
import com.lanrinex.zhimai.common.util.QTimeUtil;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.adapter.ReplyAdapter;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息详情界面
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * READ and DELETE are the result codes the list screen checks in onActivityResult; this class
     * itself only ever sets DELETE.
     */
    public static final int READ = 0;     //查看
    public static final int DELETE = 1;   //删除
    /**
     * Index of this message in the caller's list, or -1 when the extra is absent or the screen
     * came from a push; it is sent back unchanged with the DELETE result.
     */
    private int position;
    /**
     * Holds the intent's copy at first, then the server's copy after each successful fetch;
     * initMessageDetail and deleteMessage both read it.
     */
    private Message mMessage;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_portrait)
    ImageView mIvPortrait;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.ll)
    LinearLayout mLl;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    /**
     * Kept so onDestroy can dismiss a confirmation dialog that is still showing.
     */
    private Dialog mDialog;
    private boolean isFromPush;//是否来自推送
    /**
     * Id used by readReply, getMessageDetail and refreshFromPush; it comes from the "id" extra on
     * a push, or from the passed message otherwise.
     */
    private String messageId;
///////////////////////////////////////////////////////////////////////////
// 初始化方法
///////////////////////////////////////////////////////////////////////////

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // Defaults to false, so any caller that omits the "push" extra takes the normal path.
        isFromPush = getIntent().getBooleanExtra("push", false);
        if (isFromPush) {
            //来自推送
            messageId = getIntent().getStringExtra("id");
            // With an empty id, no request is made and the views keep their layout defaults.
            if (!TextUtils.isEmpty(messageId)) {
                readReply();
                getMessageDetail(messageId);
            }
        } else {
            //正常流程
            mMessage = (Message) getIntent().getSerializableExtra("message");
            position = getIntent().getIntExtra("position", -1);
            if (mMessage != null) {
                messageId = mMessage.messageId;
                // The detail is requested whenever a message was passed, even before the id check
                // below.
                getMessageDetail(messageId);
                if (!TextUtils.isEmpty(mMessage.messageId)) {
                    // Only messages with isReply == 1 are marked read here; after a READ result
                    // the list sets that flag back to 0.
                    if (mMessage.isReply == 1) {
                        readReply();
                    }
                }
            }
        }
        // Stops the recycler from taking part in nested scrolling, so reply rows move with the
        // surrounding layout.
        mRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Needs mMessage to be non-null; only the fetch callback calls it, and each call sets every
     * view again from the latest copy.
     */
    private void initMessageDetail() {
        //判断是否有回复
        if (mMessage.reply != null && !mMessage.reply.isEmpty()) {
            //有回复
            ReplyAdapter adapter = new ReplyAdapter();
            // A new adapter is built on each call, so a refresh replaces the old reply rows rather
            // than adding to them.
            adapter.setNewData(mMessage.reply);
            mRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRecycler.setAdapter(adapter);
            mLl.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.GONE);
        } else {
            //无回复，可删除
            mLl.setVisibility(View.GONE);
            mRecycler.setVisibility(View.GONE);
            mIvDelete.setVisibility(View.VISIBLE);
            // throttleFirst lets through only the first tap in each one-second window, so a double
            // tap opens one dialog, not two.
            RxView.clicks(mIvDelete)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) throws Exception {
                            showDeleteDialog();
                        }
                    });
        }

        //头像
        if (!TextUtils.isEmpty(mMessage.portraitUrl)) {
            // Circle crop plus a placeholder while loading; an empty URL skips loading and leaves
            // the previous image in place.
            RequestOptions options = new RequestOptions();
            options.transform(new GlideCircleTransform()).placeholder(R.drawable.default_image_portrait);
            // The URL goes through OSSUtil.resize with 60 before Glide loads it into the portrait
            // view.
            Glide.with(this).load(OSSUtil.resize(this, mMessage.portraitUrl, 60)).apply(options).into(mIvPortrait);
        }
        //名字
        mTvName.setText(mMessage.author);
        //时间
        mTvTime.setText(QTimeUtil.toHM(mMessage.time));
        //日期
        String date;
        // When App.LANGUAGE is "CN", the date uses toYMD; any other value uses toYMDEN. The time
        // of day above always uses toHM.
        if (App.LANGUAGE.equals("CN")) {
            date = QTimeUtil.toYMD(mMessage.time);
        } else {
            date = QTimeUtil.toYMDEN(mMessage.time);
        }
        mTvDate.setText(date);
        //留言内容
        mTvContent.setText(mMessage.content);
    }

    //获取留言详情信息
    private void getMessageDetail(String messageId) {
        // Fetches the message as a list; isShowDialog returning false keeps the progress dialog
        // hidden for this request.
        mCenterApi.getMessageDetail(mAccessSession, messageId)
                .compose(RxHttpResponseCompose.<List<Message>>compose())
                .subscribe(new ProgressDialogSubscriber<List<Message>>(this) {
                    @Override
                    public void onNext(List<Message> list) {
                        super.onNext(list);
                        // Only the first element is used, so the response must hold at least one
                        // message.
                        mMessage = list.get(0);
                        initMessageDetail();
                    }

                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }
                });
    }

    //标记已读
    private void readReply() {
        // Uses the messageId field rather than mMessage, so on a push it can run before the
        // message has loaded.
        mCenterApi.setMessageRead(mAccessSession, messageId)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        // The event is posted only on a push, so the list reloads through its
                        // EventBus handler. On the normal path the list reloads in its own
                        // onResume.
                        if (isFromPush) {
                            //用于刷新消息列表
                            EventBus.getDefault().post(new PushEvent("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI"));
                        }
                    }

                    @Override
                    public boolean isShowDialog() {
                        return false;
                    }
                });
    }


    //删除对话框
    private void showDeleteDialog() {
        // The left button confirms and calls deleteMessage; the right button only closes the
        // dialog.
        this.mDialog = DialogTipUtil.showSelectDialog(MessageDetailActivity.this,
                false,
                R.string.message_delete_tip,
                R.string.message_delete_confirm,
                R.string.message_delete_not,
                new DialogTipUtil.OptionClickCallback_I() {
                    @Override
                    public void leftClick() {
                        deleteMessage();
                    }

                    @Override
                    public void rightClick() {
                    }
                });
    }

    //删除留言
    private void deleteMessage() {
        // Uses the id of the currently loaded message; this path is reachable only when that
        // message has no replies.
        mCenterApi.deleteMessage(mAccessSession, mMessage.messageId)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);

                        // The position goes back with DELETE so the list can remove that row; if
                        // it is -1, the list skips the removal.
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        setResult(DELETE, intent);
                        finish();
                    }
                });
    }

    /**
     * 刷新推送，留言详情界面
     */
    public void refreshFromPush() {
        // Marks the message read and reloads it using the stored messageId; getMessageId below
        // reports which message this screen is showing.
        readReply();
        getMessageDetail(messageId);
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the destroyed activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
