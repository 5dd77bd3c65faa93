/*
 * Wraps an EditText and a clear icon from an inflated layout into one field that is configured
 * from XML attributes. A text watcher and a focus listener share the job of toggling the icon: any
 * text change shows it when the text is non-empty and hides it when empty, losing focus hides it,
 * and regaining focus re-checks the text. Each text change is also passed as a String to an
 * optional OnTxtChangeListener. The remaining public methods forward to the inner EditText.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrinex.zhimai.R;

public class LoginEditText extends FrameLayout {
    protected ImageView imageView;
    protected EditText editText;
    /**
     * Null until setOnTxtChangeListener is called; the watcher checks for null, so changes are
     * simply not reported until then.
     */
    private OnTxtChangeListener onTxtChangeListener = null;

    public LoginEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read from the LoginEditText styleable, with these defaults: hint color
        // (white), max length (-1 means no limit), input type (TYPE_NULL), keep background (true).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginEditText);
        String hint = typedArray.getString(R.styleable.LoginEditText_android_hint);
        int inputType = typedArray.getInt(R.styleable.LoginEditText_android_inputType, InputType.TYPE_NULL);
        int maxLength = typedArray.getInt(R.styleable.LoginEditText_android_maxLength, -1);
        int hintColor = typedArray.getColor(R.styleable.LoginEditText_android_textColorHint, Color.WHITE);
        // Inflating with this view as the parent attaches the layout's children, which must happen
        // before findViewById can find et and iv_clear.
        LayoutInflater.from(context).inflate(R.layout.view_login_edittext, this);
        editText = (EditText) findViewById(R.id.et);
        editText.setHintTextColor(hintColor);
        editText.setInputType(inputType);
        editText.setTextColor(ContextCompat.getColor(context, R.color.text_color_main));
        // setFilters replaces the EditText's filter list, so a maxLength of 0 blocks all typing,
        // while the -1 default leaves the filters untouched.
        if (maxLength > -1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (!typedArray.getBoolean(R.styleable.LoginEditText_let_keepBackground, true)) {
            editText.setBackground(null);
        }
        imageView = (ImageView) findViewById(R.id.iv_clear);
        editText.setHint(hint);
        imageView.setVisibility(GONE);
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.text_color_hint));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the icon and reports an empty
                // string to the listener.
                editText.setText("");
            }
        });
        setTxtChangedListen();
        setFocusListen();
        // The TypedArray must not be read after this call, so every attribute, keepBackground
        // included, is read above.
        typedArray.recycle();
    }

    public void setOnTxtChangeListener(OnTxtChangeListener onTxtChangeListener) {
        this.onTxtChangeListener = onTxtChangeListener;
    }

    /**
     * Public, and each call adds one more watcher to the EditText; the constructor already calls
     * it once.
     */
    public void setTxtChangedListen() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole new text, not just the changed range, so the icon state follows
                // the field's full content.
                setDeleteByWords(s);
                if (onTxtChangeListener != null) {
                    onTxtChangeListener.onTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setDeleteByWords(CharSequence s) {
        if (s.length() != 0) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

    }

    private void setFocusListen() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setDeleteByWords(editText.getText().toString());

                } else {
                    // Hidden on blur whatever the content, so the icon shows only while the field
                    // has focus or when its text changes while unfocused.
                    imageView.setVisibility(GONE);
                }
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int inputType){
        editText.setInputType(inputType);
    }

    public void setText(String str) {
        editText.setText(str);
    }

    /**
     * index must lie between 0 and the current text length, or EditText throws
     * IndexOutOfBoundsException.
     */
    public void setSelection(int index){
        editText.setSelection(index);
    }

    public interface OnTxtChangeListener {
        void onTextChange(String str);
    }

    public EditText getEditText(){
        return editText;
    }

    public void clear() {
        editText.setText("");
    }
}
