/*
 * Hosts the message list fragment in R.id.frame and a button for posting a new message. Posting
 * runs an emoji check and a server call, then reloads the fragment. Results from the detail screen
 * edit single rows in place: READ clears the unread flag, and DELETE removes the row. The list
 * also reloads on the push event and on every resume after the first. EventBus registration
 * happens in init and is undone in onDestroy.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.SoftKeyBoardUtil;
import com.lanrinex.zhimai.common.util.StrFormatUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.fragment.MessageListFragment;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 留言界面
 */
public class MessageListActivity extends BaseActivity {
    /**
     * Found or created in init; the click, result and event handlers all call it without a null
     * check.
     */
    MessageListFragment mMessageListFragment;
    @BindView(R.id.btn)
    Button mBtn;
    /**
     * Makes the first onResume skip the reload; every later resume, such as a return from the
     * detail screen, reloads the list.
     */
    private boolean isFirstIn = true;
///////////////////////////////////////////////////////////////////////////
// 初始化方法
///////////////////////////////////////////////////////////////////////////

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // After a rotation the restored list is kept instead of adding a second one.
        mMessageListFragment = (MessageListFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
        if (mMessageListFragment == null) {
            mMessageListFragment = new MessageListFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame, mMessageListFragment)
                    .commit();
        }

        // throttleFirst passes only the first tap in each second, so a quick double tap opens one
        // input box.
        RxView.clicks(mBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // Passes true, 255 and a null value to showInputBox; the entered text goes
                        // to addMessage.
                        DialogTipUtil.showInputBox(true, MessageListActivity.this, 255, null, new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String text) {
                                addMessage(text);
                            }
                        });
                    }
                });
    }

    //添加留言
    private void addMessage(String content) {
        // Text with emoji is rejected with a toast before the keyboard is hidden and before any
        // request is made.
        if (StrFormatUtil.hasEmoji(content)) {
            ToastUtil.show(R.string.message_emoji_not_allow);
            return;
        }
        SoftKeyBoardUtil.hideSoftInput(this, mBtn);
        // Sends the content with the fixed arguments 10 and 0.
        mCenterApi.addMessage(mAccessSession, 10, 0, content)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        // A new message is shown only after the server accepts it, through a full
                        // reload.
                        mMessageListFragment.refreshData();
                    }
                });
    }

///////////////////////////////////////////////////////////////////////////
// life cycle
///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and the data must carry a "position" extra; a result
        // without data is ignored.
        if (requestCode == 1) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                // READ: the row object is edited in place. For example, position 3 gets isReply =
                // 0 and only row 3 is rebound.
                if (resultCode == MessageDetailActivity.READ) {
                    if (position != -1) {
                        Log.w("MessageListActivity", "position:" + position);
                        Message detailMessage = mMessageListFragment.getAdapter().getItem(position);
                        detailMessage.isReply = 0;
                        mMessageListFragment.getAdapter().notifyItemChanged(position);
                    }
                } else if (resultCode == MessageDetailActivity.DELETE) {
                    if (position != -1) {
                        // DELETE: remove the row, then rebind the rows after it. For example,
                        // removing position 2 leaves 5 items, so rows 2 to 4 (count 3) are
                        // refreshed.
                        mMessageListFragment.getAdapter().remove(position);
                        mMessageListFragment.getAdapter().notifyItemRemoved(position);
                        int itemCount = mMessageListFragment.getAdapter().getData().size();
                        mMessageListFragment.getAdapter().notifyItemRangeChanged(position, itemCount - position);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so this destroyed activity receives no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

///////////////////////////////////////////////////////////////////////////
// 推送监听
///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        // Only this push type triggers a reload; the detail screen posts it after marking a pushed
        // message read.
        if (event.pushType.equals("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI")) {
            mMessageListFragment.refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新留言
        if (!isFirstIn) {
            if (mMessageListFragment != null) {
                mMessageListFragment.refreshData();
            }
        }
        isFirstIn = false;
    }
}
