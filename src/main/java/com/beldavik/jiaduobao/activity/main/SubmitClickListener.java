/*
 * Checks the change-password dialog. When every check passes, it hands MD5 hashes of the old and
 * new passwords, the type and the dialog to SettingActivity.changePassword.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Dialog;
import android.view.View;

import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.utils.Tools;

/**
 * 修改密码对话框的“提交”：原密码、新密码、确认密码。
 * 登录密码（"21"）为6-16位字母数字组合，提现密码（"22"）为6位数字；新密码不能与原密码相同，两次输入须一致。
 */
public class SubmitClickListener implements View.OnClickListener {

    private final SettingActivity activity;
    private final String type;
    private final Dialog dialog;

    public SubmitClickListener(SettingActivity activity, String type, Dialog dialog) {
        this.activity = activity;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = activity.verificationEdit.getText().toString();
        String password = activity.passwordEdit.getText().toString();
        String again = activity.newPasswordEdit.getText().toString();
        // Checks run in order and stop at the first failure: format, then equality with the old
        // password, then the confirmation. With type "22", "12345a" fails because matches requires
        // the whole string to be six digits.
        if ("21".equals(type) ? !Tools.isPassword(password) : !password.matches("\\d{6}")) {
            activity.showToast("21".equals(type) ? "请输入6-16位字母数字组合" : "请输入六位提现密码。");
        } else if (password.equals(oldPassword)) {
            activity.showToast("新密码不能与原密码相同");
        } else if (!password.equals(again)) {
            activity.showToast("两次输入的密码不一致，请重新输入。");
        } else {
            // Only hashes are passed on; the plain text stays in the fields.
            activity.changePassword(MD5Tools.md5(oldPassword), MD5Tools.md5(password), type, dialog);
        }
    }
}
