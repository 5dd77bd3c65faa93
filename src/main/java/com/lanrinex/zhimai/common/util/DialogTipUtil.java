/*
 * Shows the app's modal dialogs: a platform AlertDialog, one-button notices, two-button choices, a
 * disclaimer with a tappable phrase, a BLE device chooser and a text input box. Each custom dialog
 * is a plain Dialog with simpleDialogStyle whose content view is inflated from a layout, filled
 * in, wired to button listeners and then shown. Button handlers report to one of the three
 * callback interfaces declared here and dismiss the dialog; some dismiss before the callback and
 * some after. Every method that shows a dialog appends it to the shared sDialogs list right after
 * show().
 */
package com.lanrinex.zhimai.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：弹出提示对话框工具类
 */
public class DialogTipUtil {
    /**
     * Two-choice callback: leftClick is bound to tv_left and rightClick to tv_right, and each is
     * invoked before that dialog is dismissed.
     */
    public interface OptionClickCallback_I {
        void leftClick();

        void rightClick();
    }

    /**
     * Single-result callback; the notice dialogs always pass an empty string, while the input box
     * passes the text as typed, untrimmed.
     */
    public interface CommonCallback_I {
        void onSuccess(String text);
    }

    /**
     * Receives the mDevice of the item the adapter reports as selected when the connect view is
     * tapped.
     */
    public interface DeviceSelectCallback {
        void onSuccess(BleDevice bleDevice);
    }

    /**
     * Public, static and shared by every caller; each showing method adds its dialog here only
     * after show() has run.
     */
    public static List<Dialog> sDialogs = new ArrayList<>();

    /**
     * 显示alertDialog,onClickListener中的which为 -1或-2
     */
    public static void show(Context context, Boolean isTwoButton, Boolean canCancel, String dlgMessage, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // isTwoButton and canCancel are Boolean objects that are unboxed at the if and at
        // setCancelable, so passing null for either throws NullPointerException.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(dlgMessage);
        alertDialogBuilder.setTitle(context.getString(R.string.dialog_tip_tip));
        alertDialogBuilder.setInverseBackgroundForced(true);
        if (isTwoButton) {
            alertDialogBuilder.setPositiveButton(context.getString(R.string.dialog_tip_confirm), confirmListener);
            alertDialogBuilder.setNegativeButton(context.getString(R.string.app_cancel), cancelListener);
        } else {
            alertDialogBuilder.setPositiveButton(context.getString(R.string.dialog_tip_i_know), confirmListener);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Cancelable is set on the built dialog, so with false the back key and outside taps leave
        // it open and only a button closes it.
        alertDialog.setCancelable(canCancel);
        alertDialog.show();
        sDialogs.add(alertDialog);
    }

    public static Dialog showIKnow(Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_i_know, null);
        TextView tvContent = v.findViewById(R.id.tv_content);
        // Content is centred when App.LANGUAGE is exactly "CN" and left-aligned for any other
        // value.
        tvContent.setGravity(App.LANGUAGE.equals("CN") ? Gravity.CENTER : Gravity.LEFT);
        tvContent.setText(content);
        TextView tvIKnow = v.findViewById(R.id.tv_i_know);
        tvIKnow.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        sDialogs.add(dialog);
        return dialog;
    }

    /**
     * Unlike the overload above, the content gravity is left as the layout sets it; callback must
     * be non-null because it is called without a check, after the dismiss.
     */
    public static Dialog showIKnow(Context context, String content, CommonCallback_I callback) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_i_know, null);
        TextView tvContent = v.findViewById(R.id.tv_content);
        tvContent.setText(content);
        TextView tvIKnow = v.findViewById(R.id.tv_i_know);
        tvIKnow.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                callback.onSuccess("");
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        sDialogs.add(dialog);
        return dialog;
    }

    public static Dialog showFirmwareUpdatedDialog(Context context,String title, String content, String yes) {
        // Passing a null callback is allowed here because the click handler below checks for null.
        return showFirmwareUpdatedDialog(context, title, content, yes, null);
    }

    public static Dialog showFirmwareUpdatedDialog(Context context, String title,String content, String yes, CommonCallback_I callback) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_firmware_updated_with_star, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        ((TextView) v.findViewById(R.id.tv_content)).setText(content);
        final TextView tv = v.findViewById(R.id.tv);
        tv.setText(TextUtils.isEmpty(yes) ? context.getString(R.string.dialog_tip_i_know) : yes);
        tv.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                if (null != callback) {
                    callback.onSuccess("");
                }
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        sDialogs.add(dialog);
        return dialog;
    }

    /**
     * Cancelable variant: back or an outside tap closes it without calling callback, so callback
     * fires only on the button, and it fires before dismiss.
     */
    public static void showIKnowCancelable(Context context, String content, CommonCallback_I callback) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_i_know, null);
        TextView tvContent = v.findViewById(R.id.tv_content);
        tvContent.setText(content);
        TextView tvIKnow = v.findViewById(R.id.tv_i_know);
        tvIKnow.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                callback.onSuccess("");
                dialog.dismiss();
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.show();
        sDialogs.add(dialog);
    }

    /**
     * Same as the String overload but keeps the styling of the given SpannableString.
     */
    public static void showIKnowCancelable(Context context, SpannableString content, CommonCallback_I callback) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_i_know, null);
        TextView tvContent = v.findViewById(R.id.tv_content);
        tvContent.setText(content);
        TextView tvIKnow = v.findViewById(R.id.tv_i_know);
        tvIKnow.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                callback.onSuccess("");
                dialog.dismiss();
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.show();
        sDialogs.add(dialog);
    }

    /**
     * Always shows the title; titleColor is passed as -1 so the layout's title colour stays, and
     * contentColor must be a colour resource ID or -1.
     */
    public static Dialog showSelectDialogWithTitle(Context context, boolean showClose, String title, String content, int contentColor, @StringRes int left, @StringRes int right, @ColorRes int color, OptionClickCallback_I callback) {
        return showSelectDialog(context, showClose, true, title, content, -1, contentColor, left, right, color, callback);
    }

    public static Dialog showSelectDialog(Context context, String title, String content, @StringRes int left, @StringRes int right, OptionClickCallback_I callback) {
        // color -1 matches neither the orange nor the violet branch, so the buttons and divider
        // keep the layout's own styling.
        return showSelectDialog(context, false, true, title, content, -1, -1, left, right, -1, callback);
    }

    public static Dialog showSelectDialog(Context context, boolean showClose, @StringRes int content, @StringRes int left, @StringRes int right, OptionClickCallback_I callback) {
        // The content text is resolved through App.instance, not the passed context; the title is
        // hidden and the buttons take the orange style.
        return showSelectDialog(context, showClose, false, null, App.instance.getString(content), -1, -1, left, right, R.color.orange, callback);
    }

    public static Dialog showPushSelectDialog(Context context, String title, String content, @StringRes int left, @StringRes int right, OptionClickCallback_I callback) {
        return showSelectDialog(context, false, true, title, content, -1, -1, left, right, R.color.orange, callback);
    }

    /**
     * The two colour parameters differ in kind: titleColor is a raw ARGB int given directly to
     * setTextColor, while contentColor is a resource ID resolved through ContextCompat. Both use
     * -1 to mean keep the layout colour, and because -1 as a raw ARGB int is 0xFFFFFFFF (opaque
     * white), that exact title colour is read as unset.
     */
    public static Dialog showSelectDialog(Context context, boolean showClose, boolean showTitle, String title, String content, int titleColor, int contentColor, @StringRes int left, @StringRes int right, @ColorRes int color, OptionClickCallback_I callback) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        // Both layouts must contain tv_title, view, tv_content, tv_left and tv_right, since all of
        // them are looked up without a null check.
        View v = LayoutInflater.from(context).inflate(showClose ? R.layout.layout_dialog_can_cancel_with_star : R.layout.dialog_select, null);

        TextView tvTitle = v.findViewById(R.id.tv_title);
        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            if (titleColor != -1) {
                tvTitle.setTextColor(titleColor);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The divider is recoloured only in the orange and violet branches below.
        View viewDividerLine = v.findViewById(R.id.view);

        TextView tvContent = v.findViewById(R.id.tv_content);
        tvContent.setGravity(App.LANGUAGE.equals("CN") ? Gravity.CENTER : Gravity.LEFT);
        if (contentColor != -1) {
            tvContent.setTextColor(ContextCompat.getColor(context, contentColor));
        }
        tvContent.setText(content);

        TextView tvLeft = v.findViewById(R.id.tv_left);
        tvLeft.setText(left);
        TextView tvRight = v.findViewById(R.id.tv_right);
        tvRight.setText(right);

        // color is compared with resource IDs. Orange gives a white left button with orange text,
        // an orange right button with white text and an orange divider. Violet does the same with
        // violet drawables and colours. Any other value leaves the layout styling untouched.
        if (color == R.color.orange) {
            tvLeft.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_btn_white));
            tvLeft.setTextColor(ContextCompat.getColor(context, color));
            tvRight.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_btn_orange));
            tvRight.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewDividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
        } else if (color == R.color.violet) {
            tvLeft.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_btn_white));
            tvLeft.setTextColor(ContextCompat.getColor(context, color));
            tvRight.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_btn_violet_rectangle));
            tvRight.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewDividerLine.setBackgroundColor(ContextCompat.getColor(context, R.color.violet));
        }

        tvLeft.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The callback runs before dismiss, so if it throws, the dialog stays on screen.
                callback.leftClick();
                dialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                callback.rightClick();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Not cancelable, so only the left and right buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        sDialogs.add(dialog);
        return dialog;
    }

    /**
     * Fixed disclaimer: a warning title, text with one tappable range that opens HelpActivity, a
     * back button on the left and an agree button on the right, all reported through callback.
     */
    public static Dialog showDisclaimerDialog(Context context, OptionClickCallback_I callback) {
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.warn_title);
        TextView tvContent = v.findViewById(R.id.tv_content);
        String warnContent3 = context.getString(R.string.warn_content_3);
        SpannableString spannableString = new SpannableString(warnContent3);
        // The span covers character offsets 21 up to 27 (end exclusive, six characters) of the
        // localized warn_content_3. setSpan throws IndexOutOfBoundsException if that string is
        // shorter than 27 characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // HelpActivity is started from the dialog's context with a page address, an
                // agreement flag of true and the app_disclaimer string resource ID as extras.
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("url","https://www.vendor-site.example/terms.html");
                intent.putExtra("agreement", true);
                intent.putExtra("strRes", R.string.app_disclaimer);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 21, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange)), 21, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvContent.setGravity(App.LANGUAGE.equals("CN") ? Gravity.CENTER : Gravity.LEFT);
        tvContent.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight stops a coloured box from flashing over the range when pressed.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        TextView tvLeft = v.findViewById(R.id.tv_left);
        tvLeft.setText(R.string.app_back);
        TextView tvRight = v.findViewById(R.id.tv_right);
        tvRight.setText(R.string.app_agree);
        tvLeft.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                callback.leftClick();
                dialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                callback.rightClick();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        sDialogs.add(dialog);
        return dialog;
    }

    /**
     * Returns without showing anything when adapter is null; the adapter is supplied by the caller
     * and is bound to this dialog's RecyclerView.
     */
    public static void showDevice(Context context, DeviceAdapter adapter, int position, DeviceSelectCallback callbackI) {
        if (adapter == null) return;
        final Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        final View v = LayoutInflater.from(context).inflate(R.layout.layout_device_choose, null);
        final RecyclerView recyclerView = v.findViewById(R.id.recycler);
        adapter.setRecycler(recyclerView);
        // The observer fires only on onChanged, that is notifyDataSetChanged, not on item-range
        // notifications. With more than 6 devices the list is fixed at 280dp, converted by
        // AppSizeCalUtil.dp2px; with 6 or fewer, for example 6, it wraps its content.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getData().size() > 6) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppSizeCalUtil.dp2px(context,280));
                    recyclerView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    recyclerView.setLayoutParams(layoutParams);
                }
            }
        });
        // Seeds the adapter's selected index; the connect handler reads it back with getPosition,
        // so it must lie within getData().
        adapter.setPosition(position);
        v.findViewById(R.id.tv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list is ignored and the dialog stays open; otherwise the selected index
                // is used directly with get, so it must be in range.
                if (adapter.getData().isEmpty()) return;
                int position = adapter.getPosition();
                // Logs through android.util.Log directly, so this line is written even when
                // LogUtil's App.printLog switch is off.
                Log.w("DialogTipUtil", "posClick:" + position);
                callbackI.onSuccess(adapter.getData().get(position).mDevice);
                dialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // No layout params and no setCancelable call, so the Dialog keeps its default cancelable
        // behaviour.
        dialog.setContentView(v);
        dialog.show();
        sDialogs.add(dialog);
    }

    /**
     * 输入内容的输入框
     *
     * @param initialText      EditText初始显示的文本
     */
    public static void showInputBox(boolean canChange, Context context, int limitLength, final String initialText, final CommonCallback_I callback) {
        Dialog dialog = new Dialog(context, R.style.simpleDialogStyle);
        View thisView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        final EditText et_content = thisView.findViewById(R.id.et);
        final TextView tv_count = thisView.findViewById(R.id.tv_count);
        final TextView tv_confirm = thisView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected with a toast and the dialog stays open;
                // accepted input is passed on untrimmed.
                if (et_content.getText().toString().trim().equals("")) {
                    ToastUtil.show(R.string.message_input_content);
                    return;
                }
                callback.onSuccess(et_content.getText().toString());
                dialog.dismiss();
            }
        });
        //传递过来参数判断
        if (!canChange) {
            // Read-only mode: the field is disabled and confirm is hidden, so only iv_skip or back
            // closes the dialog, and callback is never called.
            et_content.setEnabled(false);
            tv_confirm.setVisibility(View.GONE);
        }
        if (initialText != null) {
            // The text is set before the TextWatcher is attached, so the watcher does not fire for
            // it and the counter is set by hand. For example, limit 20 with "hello" shows 15. With
            // a null initialText the counter keeps its layout text.
            et_content.setText(initialText);
            tv_count.setText(String.valueOf(limitLength - initialText.length()));

        }
        // The length filter is installed after the initial text, so it limits only later edits to
        // limitLength characters.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitLength)});
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows how many characters are left, and the toast appears when the
                // length reaches exactly the limit, for example on the 10th character with a limit
                // of 10.
                tv_count.setText(String.valueOf(limitLength - s.length()));
                if (s.length() == limitLength) {
                    ToastUtil.show(R.string.message_max);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView iv_skip = thisView.findViewById(R.id.iv_skip);
        iv_skip.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        iv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tinted close icon dismisses the dialog without calling callback.
                dialog.dismiss();
            }
        });
        // The keyboard is requested in onShow, once the EditText is in a visible window; a
        // showSoftInput call made before show() would have no focused window to target.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.setContentView(thisView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Cancelable: back or an outside tap closes the box without calling callback.
        dialog.setCancelable(true);
        dialog.show();
        sDialogs.add(dialog);
    }
}
