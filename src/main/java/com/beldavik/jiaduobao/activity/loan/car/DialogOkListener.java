/*
 * Click handler that returns to MainActivity and then finishes the current activity.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldavik.jiaduobao.activity.main.MainActivity;

/**
 * 借款申请提交成功的提示点“确定”：回到首页
 */
public class DialogOkListener implements View.OnClickListener {

    private Activity activity;

    public DialogOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes every activity above it, so
        // back does not lead into the finished form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
