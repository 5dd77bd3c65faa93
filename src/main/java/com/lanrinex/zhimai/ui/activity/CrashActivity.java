/*
 * Shows only the activity_crash layout; it extends AppCompatActivity directly, so BaseActivity's
 * setup and checks don't run.
 */
package com.lanrinex.zhimai.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrinex.zhimai.R;

public class CrashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
    }

}
