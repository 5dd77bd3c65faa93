package com.lanrinex.zhimai.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.library.AutoFlowLayout;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.Symptom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SymptomChipsTest {

    /** Tapping symptom chips checks them (several at once) and a second tap unchecks. */
    @Test
    public void chipsOfASymptomGroupAreCheckedAndUnchecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        activity.setContentView(recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        SymptomItemAdapter adapter = new SymptomItemAdapter();
        recycler.setAdapter(adapter);
        Symptom group = new Symptom();
        group.type = "sleep";
        group.question = new ArrayList<>(Arrays.asList(item("a"), item("b"), item("c")));
        adapter.setNewData(new ArrayList<>(Arrays.asList(group)));
        layout(recycler);

        chip(recycler, 0).performClick();
        layout(recycler);
        chip(recycler, 2).performClick();
        layout(recycler);
        assertEquals(Arrays.asList(group.question.get(0), group.question.get(2)), adapter.getSelected());
        assertTrue(chip(recycler, 0).findViewById(R.id.tv_question).isSelected());
        assertFalse(chip(recycler, 1).findViewById(R.id.tv_question).isSelected());

        chip(recycler, 0).performClick();
        layout(recycler);
        assertEquals(Arrays.asList(group.question.get(2)), adapter.getSelected());
        assertFalse(chip(recycler, 0).findViewById(R.id.tv_question).isSelected());
    }

    private static Symptom.SymptomItem item(String name) {
        Symptom.SymptomItem item = new Symptom.SymptomItem();
        item.name = name;
        return item;
    }

    private static View chip(RecyclerView recycler, int index) {
        AutoFlowLayout flow = recycler.getChildAt(0).findViewById(R.id.fl);
        return flow.getChildAt(index);
    }

    private static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }
}
