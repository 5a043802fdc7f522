/*
 * Counts down the wait before a verification code can be requested again, on a text view used as
 * the button.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重发倒计时：计时中“获取验证码”按钮不可点并显示剩余秒数，结束后恢复
 */
public class SmsCountDownTimer extends CountDownTimer {

    private TextView codeView;

    public SmsCountDownTimer(TextView codeView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeView = codeView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick keeps the view locked for the whole countdown.
        codeView.setEnabled(false);
        // Integer division truncates, so 59,400 ms left shows 59.
        codeView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        codeView.setEnabled(true);
        codeView.setText("获取验证码");
    }
}
