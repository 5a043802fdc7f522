/*
 * Confirm action of the sign-out dialog.
 */
package com.beldavik.jiaduobao.activity.main;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.util.SpUtils;

/**
 * 确认退出登录：清除保存的用户，关闭主页以外的页面，打开登录页
 */
public class SignOutConfirmListener implements BaseActivity.OnClick {

    private final BaseActivity activity;

    public SignOutConfirmListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // Stored user data is cleared first, then the application closes the other activities, and
        // only then is LoginActivity started.
        SpUtils.clear(activity);
        ((BaseApplication) activity.getApplication()).finishPartActivity();
        activity.startTheActivity(LoginActivity.class);
    }
}
