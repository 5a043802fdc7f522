/*
 * Resets the withdrawal password using an SMS code sent to the stored user's phone. onCreate loads
 * the user before building views, because initViews shows a masked copy of the phone number.
 * Tapping the code link starts a 60-second countdown on that link and asks HttpUtil to send a code
 * tagged 10003; a failure for that tag stops the countdown and restores the link. Tapping complete
 * checks a six-digit code, a six-digit password and a matching confirmation, then posts phone,
 * code, encoded password and find type with tag 10004, closing the screen on success and showing a
 * toast on failure.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.activity.main.PasswordTextWatcher;
import com.beldavik.jiaduobao.activity.main.SmsCountDownTimer;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpUtil;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PasswordEncoder;

import org.json.JSONException;

/**
 * Describe:提现密码找回
 */

public class WithdrawalsForgetPwActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Assigned in initViews and read by onClick and the callbacks.
     */
    EditText etSmsCode;
    EditText etPassword;
    EditText etConfirmPassword;
    TextView tvGetCode;
    private TextView tvPhone;
    /**
     * Loaded once in onCreate; if getUserInfo throws it stays null and initViews fails at
     * user.getPhone().
     */
    private UserInfo user;
    /**
     * Null until the first code request; onDestroy checks for that, while onFailure for 10003
     * relies on requestSmsCode having assigned it before sending.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_forget_pw);
        //加载user
        loadUser();
        //填充toolbar
        initToolbar();
        //初始化
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("找回密码");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    /**
     * 加载user
     */
    private void loadUser() {
        try {
            user = getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvGetCode = (TextView) findViewById(R.id.tv_code);
        tvGetCode.setOnClickListener(this);
        etSmsCode = (EditText) findViewById(R.id.et_sms_code);
        etPassword = (EditText) findViewById(R.id.et_pw);
        etConfirmPassword = (EditText) findViewById(R.id.et_pw2);
        Button btnComplete = (Button) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);
        // Keeps the first three and everything from index 7, so "12345678901" shows as
        // "123****8901"; a phone shorter than seven characters makes substring throw.
        tvPhone.setText(user.getPhone().substring(0, 3) + "****" + user.getPhone().substring(7));
        // A single watcher instance is attached to all three fields, so an edit in any of them
        // reaches the same object, which also holds the button.
        PasswordTextWatcher mTextWatcher = new PasswordTextWatcher(btnComplete, etSmsCode, etPassword, etConfirmPassword);
        etSmsCode.addTextChangedListener(mTextWatcher);
        etPassword.addTextChangedListener(mTextWatcher);
        etConfirmPassword.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_code:
                requestSmsCode();
                break;
            case R.id.btn_complete:
                // Checks run in order and the first failure returns: code "123456", password
                // "111111", confirmation "111112" passes the first two and fails the third, which
                // empties both password fields but keeps the code.
                if (etSmsCode.getText().toString().length() != 6) {
                    Toast.makeText(context, "请输入6位短信验证码！", Toast.LENGTH_SHORT).show();
                    etSmsCode.getText().clear();
                    return;
                }
                if (etPassword.getText().toString().length() != 6) {
                    Toast.makeText(context, "请输入6位密码！", Toast.LENGTH_SHORT).show();
                    etPassword.getText().clear();
                    return;
                }
                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    Toast.makeText(context, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                    etPassword.getText().clear();
                    etConfirmPassword.getText().clear();
                    return;
                }
                RequestParams params = new RequestParams();
                // The phone comes from the stored user, not from any input on this screen.
                params.put("phone", user.getPhone());
                params.put("checkCode", etSmsCode.getText().toString());
                // The password goes through the same PasswordEncoder as the withdrawal screen
                // before it is sent.
                params.put("password", PasswordEncoder.encode(etPassword.getText().toString()));
                params.put("findType", AppConstants.FIND_TYPE_WITHDRAW_PW);
                sendRequest("https://api.example:9047/mortgage_app/appUser!retrievePassword.action", params,
                        new HttpCallback(context, this, 10004));
                break;
            default:
                break;
        }
    }


    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // 60000 ms in 1000 ms steps gives sixty ticks, and the countdown starts before the request
        // is sent, so it runs while the request is in flight.
        timer = new SmsCountDownTimer(tvGetCode, 60000L, 1000L);
        timer.start();
        // Code 10003 is handled only in onFailure, which stops the countdown.
        HttpUtil.sendSmsCode(user.getPhone(), AppConstants.SMS_TYPE_WITHDRAW_PW, new HttpCallback(context, this, 10003));
    }

    @Override
    public void onStart(int codeType) {

    }

    @Override
    public void onSuccess(int codeType, Header[] headers, String responseString, int type) {
        switch (type) {
            case 10004:
                // Success for 10004 shows a toast and closes this screen, with no parsing of the
                // response body.
                Toast.makeText(context, "提现密码找回成功！！", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int codeType, Header[] headers, String responseString, Throwable throwable, int type) {
        switch (type) {
            case 10003:
                // timer is non-null here because requestSmsCode assigns it before the 10003
                // request goes out.
                timer.cancel();
                // The link is re-enabled and its label reset so the user can ask for another code
                // straight away.
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
                break;
            case 10004:
                Toast.makeText(context, "提现密码找回失败，请重新提交！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int codeType) {

    }

    @Override
    protected void onDestroy() {
        // The check covers a screen closed before any code was requested; cancelling stops the
        // countdown from updating tvGetCode after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
