package com.lanrinex.zhimai.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrinex.zhimai.bean.Message;
import com.lanrinex.zhimai.model.BaseRecyclerModel;
import com.lanrinex.zhimai.presenter.BaseRecyclerPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageListLoadMoreTest {

    /** The message list shows a page of rows and, scrolled to its end, asks for the page after the last message. */
    @Test
    public void listShowsRowsAndLoadsTheNextPageAtItsEnd() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final MessageListFragment fragment = new MessageListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // from here the pages come from this presenter, as the server would send them
        final List<String> asked = new ArrayList<>();
        fragment.mPresenter = new BaseRecyclerPresenter(new BaseRecyclerModel(), fragment) {
            @Override
            public void getDataIndexId(int type, String session, String indexId, int pageSize) {
                asked.add(indexId);
                fragment.onGetData(page((asked.size() - 1) * pageSize, pageSize));
                fragment.onLoadMoreCompleted();
            }
        };
        fragment.refreshData();
        RecyclerView recycler = fragment.getRecyclerView();
        layout(recycler);
        assertEquals(10, fragment.getAdapter().getData().size());
        assertTrue(recycler.getChildCount() > 0);
        assertEquals(1, asked.size());

        recycler.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
        layout(recycler);
        layout(recycler);
        assertEquals("m9", asked.get(1));
        assertTrue(fragment.getAdapter().getData().size() >= 20);
        assertEquals("m19", fragment.getAdapter().getItem(19).messageId);
    }

    private static List<Message> page(int from, int size) {
        List<Message> list = new ArrayList<>();
        for (int i = from; i < from + size; i++) {
            Message message = new Message();
            message.messageId = "m" + i;
            message.content = "content " + i;
            message.time = "2024-01-02 03:04:05";
            message.isReply = 0;
            list.add(message);
        }
        return list;
    }

    private static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }
}
