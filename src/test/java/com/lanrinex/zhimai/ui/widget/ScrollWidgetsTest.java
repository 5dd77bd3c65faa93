/*
 * Checks two scroll widgets inside a bare activity under Robolectric. AutoScrollRecyclerView gets
 * a horizontal list of 1000 items, each 100 px wide, in a 400 px view, and its offset is read
 * after the main looper has advanced by set amounts of time. ObservableHorizontalScrollViewW wraps
 * a 2000 px wide child and must pass its new position to its ScrollInterface.
 */
package com.lanrinex.zhimai.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScrollWidgetsTest {

    @Test
    public void autoScrollMovesAtItsSpeedAndStopsAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScrollRecyclerView rv = new AutoScrollRecyclerView(activity, null);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1000;
            }
        });
        activity.setContentView(rv, new ViewGroup.LayoutParams(400, 100));
        // Runs the first layout before any scrolling starts.
        ShadowLooper.idleMainLooper();

        rv.openAutoScroll(100, false);
        // At speed 100, two seconds of looper time should move it about 200 px; the check accepts
        // 150 to 250 to allow for frame timing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int moved = rv.computeHorizontalScrollOffset();
        assertTrue("scrolled " + moved, moved >= 150 && moved <= 250);

        // Speed 0 stops the scroll, so a further second must leave the offset exactly where it
        // was.
        rv.openAutoScroll(0, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(moved, rv.computeHorizontalScrollOffset());
    }

    @Test
    public void rulerReportsItsScrollOffset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableHorizontalScrollViewW sv = new ObservableHorizontalScrollViewW(activity, null);
        LinearLayout ruler = new LinearLayout(activity);
        ruler.addView(new View(activity), new LinearLayout.LayoutParams(2000, 100));
        sv.addView(ruler);
        activity.setContentView(sv, new ViewGroup.LayoutParams(400, 100));
        ShadowLooper.idleMainLooper();
        // -1 means the callback never ran.
        final int[] reported = {-1};
        sv.setScrollInterface(new ObservableHorizontalScrollViewW.ScrollInterface() {
            @Override
            public void onSChanged(int px) {
                reported[0] = px;
            }
        });
        // 300 lies within the possible range of 0 to 1600 (2000 minus 400), so the position is not
        // clamped.
        sv.scrollTo(300, 0);
        assertEquals(300, reported[0]);
    }
}
