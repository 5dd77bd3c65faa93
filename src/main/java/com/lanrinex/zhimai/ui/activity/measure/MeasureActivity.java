/*
 * Shows the activity_measure layout and nothing else; it has no logic of its own.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrinex.zhimai.R;

public class MeasureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure);
    }
}
