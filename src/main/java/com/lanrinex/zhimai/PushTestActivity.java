/*
 * Notification click screen: it shows a layout with one text view and, when the push SDK hands a
 * message to onMessage, logs that message's "body" extra.
 */
package com.lanrinex.zhimai;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.umeng.message.UmengNotifyClickActivity;

/**
 * 推送测试界面
 */
public class PushTestActivity extends UmengNotifyClickActivity {

    TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_test);
        mTextView = (TextView) findViewById(R.id.tv_1);
    }

    @Override
    public void onMessage(Intent intent) {
        // The parent runs first so the SDK's own handling of the message comes before the log.
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i("PushTestActivity", body);
    }
}
