/*
 * Combines a static keyboard helper with dialog builders reached through a lazily created
 * singleton. Every dialog variant ends in the seven-argument showDialog. That method inflates
 * pop_dialog, hides the left button when no left label is given, and wires each button through
 * bind so the dialog is dismissed before the listener is called.
 */
package com.beldavik.jiaduobao.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

/**
 * 软键盘与提示对话框（对话框用应用自己的 pop_dialog 样式）
 */
public class KeyboardUtil {

    /**
     * The class holds no state; the singleton only gives callers an instance for the non-static
     * dialog methods.
     */
    private static KeyboardUtil instance;

    public static synchronized KeyboardUtil getInstance() {
        if (instance == null) {
            instance = new KeyboardUtil();
        }
        return instance;
    }

    /** 当前安装的版本名 */
    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /** 收起 view 所在窗口的软键盘 */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service or the view is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 身份认证成功的提示，点“确定”后交给 listener */
    public void showDialog(Context context, View.OnClickListener listener) {
        // Title, text and button label are fixed; only the listener varies.
        showDialog(context, "提示", "身份认证成功", "确定", listener);
    }

    /** 只有一个按钮的提示框 */
    public void showDialog(Context context, String title, String message, String button, View.OnClickListener listener) {
        showDialog(context, title, message, null, button, listener, null);
    }

    /** “取消”与 button 两个按钮，点 button 时回调 callBack */
    public void showConfirmDialog(Context context, String title, String message, String button,
                                  final DialogCallBackConfirm callBack) {
        // Only the confirm side gets a listener, so pressing cancel just closes the dialog.
        showDialog(context, title, message, "取消", button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack must be non-null; it is called without a check when the button is
                // pressed.
                callBack.OnDialogCallBackConfirm();
            }
        }, null);
    }

    /**
     * 两个按钮的对话框：左边 left（cancel），右边 right（confirm）；left 为 null 时只有右边一个按钮。
     * 点按钮先关闭对话框再回调；返回键不能关闭它。
     */
    public void showDialog(Context context, String title, String message, String left, String right,
                           View.OnClickListener confirm, View.OnClickListener cancel) {
        Dialog dialog = new Dialog(context, R.style.NoDialogTitle);
        dialog.setCancelable(false);
        // Inflated with a null parent, so layout params from a parent are not applied to the root.
        View v = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
        ((TextView) v.findViewById(R.id.textview_dialog_title)).setText(title);
        ((TextView) v.findViewById(R.id.textview_dialog_message)).setText(message);
        Button leftButton = (Button) v.findViewById(R.id.button_left);
        if (left == null) {
            leftButton.setVisibility(View.GONE);
            // The divider is hidden along with the left button, so a single button has no stray
            // line beside it.
            v.findViewById(R.id.vertical_line).setVisibility(View.GONE);
        } else {
            bind(dialog, leftButton, left, cancel);
        }
        // The right button is always shown, even when right is null.
        bind(dialog, (Button) v.findViewById(R.id.button_right), right, confirm);
        dialog.setContentView(v);
        dialog.show();
    }

    private static void bind(final Dialog dialog, Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog is dismissed first, a listener that opens another dialog or
                // closes the screen runs after this one is gone.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /** 确认对话框的回调 */
    public interface DialogCallBackConfirm {
        void OnDialogCallBackConfirm();
    }
}
