/*
 * Composite input field for registration screens: an EditText with an optional left label and
 * icon, a clear button, a verified tick and a progress spinner. The constructor reads ret_*
 * attributes to set hint, left text, icon, max length, input type and underline, then attaches the
 * text and focus listeners. The clear button follows the text length while typing and hides when
 * focus is lost. setVerifying switches among spinner, tick and clear button based on isRightCode,
 * which callers set before ending verification.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;

public class RegisterEditText extends FrameLayout {
    protected EditText editText;
    protected ImageView iv_clear;
    protected ImageView iv_phoneOrMail;
    protected ImageView iv_checked;
    protected TextView tv_left;
    protected LinearLayout ll_left;
    protected ProgressBar pb_verifying;
    /**
     * True while setVerifying(true) is in effect; only setVerifying changes it.
     */
    protected boolean isVerifying;
    protected boolean isRightCode; // 有没有通过验证码验证
    private OnTxtChangeListener onTxtChangeListener = null;

    public RegisterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_register_edittext, this);

        editText = (EditText) findViewById(R.id.et);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        // Tinted once here and hidden at start because the field starts empty.
        iv_clear.setColorFilter(ContextCompat.getColor(context, R.color.green));
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_clear.setVisibility(View.GONE);

        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        iv_phoneOrMail = (ImageView) findViewById(R.id.iv_phoneOrMail);
        iv_checked = (ImageView) findViewById(R.id.iv_checked);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        pb_verifying = (ProgressBar) findViewById(R.id.pb_verifying);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RegisterEditText);

        /**
         * 默认值 ： false
         * 说明   ： 相对于hint来说， 放在EditText的左侧
         */
        boolean showLeft = ta.getBoolean(R.styleable.RegisterEditText_ret_showLeft, false);

        /**
         * 默认值 ： true
         * 说明   ： 控制EditText 是否画出underline （下部分的直线）
         */
        boolean drawLine = ta.getBoolean(R.styleable.RegisterEditText_ret_drawLine, true);
        if (!drawLine) {
            // Removing the background drops the underline together with any other default
            // background drawing.
            editText.setBackground(null);
        }

        // 获取tv_left中的字符
        String leftText = ta.getString(R.styleable.RegisterEditText_ret_leftText);
        // 获取EditText提示的字符
        String hint = ta.getString(R.styleable.RegisterEditText_ret_hint);
        // 获取maxLength
        int maxLength = ta.getInt(R.styleable.RegisterEditText_ret_maxLength, -1);
        // 获取inputType
        int inputType = ta.getInt(R.styleable.RegisterEditText_ret_inputType, -1);
        // 获得drawableLeft
        Drawable drawable = ta.getDrawable(R.styleable.RegisterEditText_ret_leftIcon);
        if (drawable != null) {
            iv_phoneOrMail.setImageDrawable(drawable);
        }

        // showLeft shows the label and icon but not ll_left, unlike showPhoneOrMail(true). The
        // left padding of px2x(230) makes typed text start after them.
        if (showLeft) {
            // 显示区域，并让editText左侧空出来
            tv_left.setVisibility(View.VISIBLE);
            iv_phoneOrMail.setVisibility(View.VISIBLE);
            editText.setPadding((int) AppSizeCalUtil.px2x(230.0F),
                    editText.getPaddingTop(),
                    editText.getPaddingRight(),
                    editText.getPaddingBottom()
            );
        }

        // 设置maxLength
        if (maxLength > -1) {
            // setFilters replaces any filters the layout set on the EditText; the default of -1
            // skips this and keeps the layout's own setting.
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        tv_left.setText(leftText);
        editText.setHint(hint);
        // 设置inputType
        if (inputType != -1) {
            // The raw attribute int goes straight to setInputType; -1 keeps the layout's input
            // type.
            editText.setInputType(inputType);
        }

        // Recycled only after every attribute has been read, since the TypedArray can't be used
        // afterwards.
        ta.recycle();
        setTxtChangedListen();
        setFocusListen();
    }

    public void setOnTxtChangeListener(RegisterEditText.OnTxtChangeListener onTxtChangeListener) {
        this.onTxtChangeListener = onTxtChangeListener;
    }

    /**
     * editText文本改变事件
     * 当有字符存在的时候， 让右侧的小叉显示， 没有则隐藏
     */
    public void setTxtChangedListen() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for programmatic setText too, so clear() and the clear button also notify
                // the listener with an empty string, and the clear icon can appear while the field
                // lacks focus.
                setDelPicByWords(s);
                if (onTxtChangeListener != null) {
                    onTxtChangeListener.onTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 控制删除图标的显示隐藏
    private void setDelPicByWords(CharSequence s) {
        if (s.length() != 0) {
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.GONE);
        }
    }

    /**
     * 监听焦点改变事件
     * hasFocus 焦点存在， 有字符存在的时候 让右侧小叉显示，否则隐藏
     * 反之 强制让小叉消失
     */
    private void setFocusListen() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Regaining focus derives the clear icon from the current text instead of
                    // restoring its earlier state.
                    setDelPicByWords(editText.getText().toString());
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
    }


    public void setHint(String hint) {
        editText.setHint(hint);
    }
    //获取EditText的文本
    public String getText() {
        return editText.getText().toString();
    }

    //设置EditText的inputType
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    //设置EditText的文本
    public void setText(String str) {
        editText.setText(str);
    }

    //设置EditText的光标位置
    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public ImageView getIv_phoneOrMail() {
        return iv_phoneOrMail;
    }
    //控制前面手机和邮箱显示
    public void showPhoneOrMail(boolean toShow){
        // Keeps visibility and padding in step: showing applies the same left indent the
        // constructor uses for showLeft, and hiding sets it to 0 so text starts at the edge.
        if (toShow){
            iv_phoneOrMail.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.VISIBLE);
            ll_left.setVisibility(View.VISIBLE);
            editText.setPadding((int) AppSizeCalUtil.px2x(230.0F),
                    editText.getPaddingTop(),
                    editText.getPaddingRight(),
                    editText.getPaddingBottom()
            );
        }else {
            iv_phoneOrMail.setVisibility(View.GONE);
            tv_left.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            editText.setPadding(0,
                    editText.getPaddingTop(),
                    editText.getPaddingRight(),
                    editText.getPaddingBottom()
            );
        }
    }

    public LinearLayout getLl_left() {
        return ll_left;
    }

    public ProgressBar getPb_verifying() {
        return pb_verifying;
    }

    public boolean isVerifying() {
        return isVerifying;
    }

    //设置控件是否在验证状态，验证中显示转圈，验证完显示勾或者叉
    public void setVerifying(boolean verifying) {
        // Starting verification clears isRightCode, so a caller must call setRightCode(true) after
        // it and before setVerifying(false) for the tick to show. E.g. setVerifying(true),
        // setRightCode(true), setVerifying(false) ends with only the tick visible, while skipping
        // setRightCode leaves the clear button.
        isVerifying = verifying;
        if (isVerifying){
            isRightCode = false;
            iv_clear.setVisibility(View.GONE);
            iv_checked.setVisibility(View.GONE);
            pb_verifying.setVisibility(View.VISIBLE);
        }else {
            if (isRightCode) {
                iv_clear.setVisibility(View.GONE);
                iv_checked.setVisibility(View.VISIBLE);
                pb_verifying.setVisibility(View.GONE);
            }else {
                // A failed check shows the clear button even if the text is empty.
                iv_clear.setVisibility(View.VISIBLE);
                iv_checked.setVisibility(View.GONE);
                pb_verifying.setVisibility(View.GONE);
            }
        }
    }

    public boolean isRightCode() {
        return isRightCode;
    }

    /**
     * Changes only the flag; the icons update on the next setVerifying call.
     */
    public void setRightCode(boolean rightCode) {
        isRightCode = rightCode;
    }

    public void clear(){
        isRightCode = false;
        editText.setText("");
        // setVerifying(false) with isRightCode now false shows the clear button, so the following
        // setDelPicByWords("") must come last to hide it again for the empty field.
        setVerifying(false);
        setDelPicByWords("");
    }

    public ImageView getIvClear() {
        return iv_clear;
    }

    public interface OnTxtChangeListener {
        void onTextChange(String txt);
    }
}
