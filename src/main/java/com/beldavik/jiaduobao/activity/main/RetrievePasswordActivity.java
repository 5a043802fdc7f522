/*
 * Collects a phone number and an SMS code for password recovery, then passes both to
 * RetrievePWSubmitActivity. Tapping the code view starts a 60-second countdown on that view and
 * sends a code request tagged 10003. If that request fails, onFailure cancels the countdown and
 * restores the view. The countdownTimer field is shared by requestSmsCode, onFailure and
 * onDestroy, and one PasswordTextWatcher instance is attached to both inputs.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.RegisterEntity;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpUtil;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.Validator;

/**
 * 找回密码
 *
 */
public class RetrievePasswordActivity extends BaseActivity implements HttpCallback.ResponseListener {

    EditText phoneInput;
    EditText smsCodeInput;
    TextView sendCodeView;
    Button btnNext;

    /**
     * Holds at most one running countdown. It is replaced on each code request and cancelled in
     * onDestroy, so no tick reaches sendCodeView after the activity is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrieve_password);

        initToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("找回密码");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        smsCodeInput = (EditText) findViewById(R.id.et_sms_code);
        sendCodeView = (TextView) findViewById(R.id.tv_code);
        sendCodeView.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        // The same watcher instance is attached to both fields and also holds btnNext, so an edit
        // in either field reaches it.
        PasswordTextWatcher watcher = new PasswordTextWatcher(btnNext, phoneInput, smsCodeInput);
        phoneInput.addTextChangedListener(watcher);
        smsCodeInput.addTextChangedListener(watcher);
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // The earlier countdown is cancelled before it is replaced, so two timers never write to
        // sendCodeView at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With a 60000 ms total and a 1000 ms interval, the timer ticks about once a second for 60
        // seconds.
        countDownTimer = new SmsCountDownTimer(sendCodeView, 60000L, 1000L);
        countDownTimer.start();
        // The countdown starts before the request is sent. The 10003 tag routes a failure to
        // onFailure, which undoes the countdown.
        HttpUtil.sendSmsCode(phoneInput.getText().toString(), AppConstants.SMS_TYPE_RETRIEVE_PASSWORD,
                new HttpCallback(context, this, 10003));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;

            case R.id.tv_code:

                // An invalid number is cleared, and the method returns before any timer starts or
                // request is sent.
                if (!Validator.isPhoneNumber(phoneInput.getText().toString())){

                    Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_LONG).show();
                    phoneInput.getText().clear();
                    return ;
                }

                requestSmsCode();
                break;

            case R.id.btn_next:

                if (!Validator.isPhoneNumber(phoneInput.getText().toString())){
                    Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_LONG).show();
                    phoneInput.getText().clear();
                    return ;
                }
                // Only the length is checked here: "12345" is rejected and cleared, and any six
                // characters pass.
                if (smsCodeInput.getText().toString().length() != 6){
                    Toast.makeText(context, getString(R.string.print_sms_code), Toast.LENGTH_LONG).show();
                    smsCodeInput.getText().clear();
                    return ;
                }

                // The phone and code go to the submit screen in one entity under the extra key
                // "RetrievePW".
                RegisterEntity entity = new RegisterEntity();
                entity.setPhone(phoneInput.getText().toString());
                entity.setSmsCode(smsCodeInput.getText().toString());

                Intent intent = new Intent(context, RetrievePWSubmitActivity.class);
                intent.putExtra("RetrievePW", entity);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    /**
     * A successful send leaves the countdown running until it finishes.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t, int requestCode) {
        // Only 10003 is handled. By the time it fails, countDownTimer is non-null, because
        // requestSmsCode sets it before sending that request.
        switch (requestCode) {
            case 10003:
                countDownTimer.cancel();
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取验证码");
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {

    }
}
