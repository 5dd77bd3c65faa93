/*
 * Two-tab switch between phone and mail account types. Each tab's click sets currentType, turns
 * its own label dark and its underline visible, and greys the other label and hides its underline.
 * It then notifies the listener. setupView looks up the views and must run before setListener,
 * because the click handlers reference them.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrinex.zhimai.R;

public class RegTypeSwitchView extends FrameLayout {
    public static int TYPE_MAIL = 1;
    public static int TYPE_PHONE = 0;

    /**
     * Starts at 0, which equals TYPE_PHONE, before any click; until then the highlighted tab comes
     * from the layout alone.
     */
    private int currentType;
    //两种账户类型切换
    LinearLayout ll_switch_to_phone;
    LinearLayout ll_switch_to_mail;
    TextView tv_phone;
    TextView tv_mail;
    View view_line_phone;
    View view_line_mail;

    private OnTypeChangeListener onTypeChangeListener = null;

    public RegTypeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_register_type_switch, this);

        setupView();
        setListener(context);

    }

    /**
     * Null removes the listener; clicks still switch tabs and update currentType.
     */
    public void setOnTypeChangeListener(RegTypeSwitchView.OnTypeChangeListener onTypeChangeListener) {
        this.onTypeChangeListener = onTypeChangeListener;
    }

    public int getCurrentType() {
        return currentType;
    }

    private void setupView(){
        ll_switch_to_phone = (LinearLayout) findViewById(R.id.ll_switch_to_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        view_line_phone = findViewById(R.id.view_line_phone);
        ll_switch_to_mail = (LinearLayout) findViewById(R.id.ll_switch_to_mail);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        view_line_mail = findViewById(R.id.view_line_mail);
    }

    /**
     * context is captured by both click handlers to resolve colors. A click on the already
     * selected tab still repaints and calls the listener again.
     */
    private void setListener(Context context){
        ll_switch_to_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_PHONE;
                tv_phone.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                view_line_phone.setVisibility(View.VISIBLE);
                tv_mail.setTextColor(ContextCompat.getColor(context, R.color.gray_plus2));
                view_line_mail.setVisibility(View.INVISIBLE);
                if (onTypeChangeListener != null){
                    // The listener receives 0 for phone and 1 for mail.
                    onTypeChangeListener.onChange(currentType);
                }
            }
        });
        ll_switch_to_mail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_MAIL;
                tv_phone.setTextColor(ContextCompat.getColor(context, R.color.gray_plus2));
                view_line_phone.setVisibility(View.INVISIBLE);
                tv_mail.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                view_line_mail.setVisibility(View.VISIBLE);
                if (onTypeChangeListener != null){
                    onTypeChangeListener.onChange(currentType);
                }
            }
        });
    }

    public interface OnTypeChangeListener {
        void onChange(int type);
    }
}
