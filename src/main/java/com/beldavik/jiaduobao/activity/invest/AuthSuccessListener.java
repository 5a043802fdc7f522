/*
 * Saves the name and the ID number from the authentication screen's input fields into shared
 * preferences, then closes that screen.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.view.View;

import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.util.SpUtils;

/**
 * 身份认证成功：保存认证的姓名和身份证号（登录用户的 IDName、IDNumber），关闭认证页
 */
public class AuthSuccessListener implements View.OnClickListener {

    private AuthenticationIDActivity activity;

    public AuthSuccessListener(AuthenticationIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpUtils.putString(activity, AppConstants.SP_REAL_NAME, activity.nameEdit.getText().toString());
        // The ID number is saved in upper case, so a trailing lower-case x is stored as X.
        SpUtils.putString(activity, AppConstants.SP_ID_CARD, activity.idEdit.getText().toString().toUpperCase());
        activity.finish();
    }
}
