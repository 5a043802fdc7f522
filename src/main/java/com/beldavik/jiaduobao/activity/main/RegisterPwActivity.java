/*
 * Second registration step: takes the RegisterEntity from RegisterActivity and collects the SMS
 * code and a password entered twice. It sends these, with the phone and invite code, to the
 * add-user endpoint. A 60-second countdown on the resend text starts on open and starts again on
 * each resend. Request 10001 sends the SMS code again and 10002 registers. Success on 10002 saves
 * the phone as the login name, clears SpUtils storage and opens LoginActivity; any failure stops
 * the countdown so a new code can be requested.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;
import com.beldavik.jiaduobao.bean.RegisterEntity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpUtil;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PasswordEncoder;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.Validator;

/**
 * 设置密码，注册
 */
public class RegisterPwActivity extends BaseActivity
        implements HttpCallback.ResponseListener {

    EditText smsCodeEdit;
    EditText pwEdit;
    EditText pw2Edit;
    TextView requestSmsButton;
    Button registerButton;
    /**
     * Parcelled by RegisterActivity under the RegisterEntity key; its phone is reused for resends
     * and for registration.
     */
    private RegisterEntity registerEntity;
    private CheckBox agreeCheckBox;
    /**
     * The latest timer started by startCountDown; onDestroy and onFailure cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pw);
        readEntityFromIntent();
        initViews();
        // The countdown starts after initViews because SmsCountDownTimer needs requestSmsButton to
        // be found first.
        startCountDown();
    }

    private void readEntityFromIntent() {
        registerEntity = (RegisterEntity) getIntent().getParcelableExtra("RegisterEntity");
    }

    private void initViews() {
        findViewById(R.id.rl_whole).setOnClickListener(this);
        ImageView cancelImage = (ImageView) findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(this);
        smsCodeEdit = (EditText) findViewById(R.id.et_sms_code);
        requestSmsButton = (TextView) findViewById(R.id.tv_request_sms_code);
        requestSmsButton.setOnClickListener(this);
        pwEdit = (EditText) findViewById(R.id.et_pw);
        pwEdit.setHint(Html.fromHtml(getString(R.string.pw_hint)));
        pw2Edit = (EditText) findViewById(R.id.et_pw2);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.chk_agree);
        TextView tvcontract = (TextView) findViewById(R.id.tv_contract);
        tvcontract.setOnClickListener(this);
        tvcontract.setText(Html.fromHtml("<u>" + "示例家多宝注册协议" + "</u>"));
        PasswordTextWatcher watcher = new PasswordTextWatcher(registerButton, smsCodeEdit, pwEdit, pw2Edit);
        smsCodeEdit.addTextChangedListener(watcher);
        pwEdit.addTextChangedListener(watcher);
        pw2Edit.addTextChangedListener(watcher);
    }

    private void startCountDown() {
        // 60000 ms in total with 1000 ms ticks gives about one update per second for a minute; the
        // timer class decides what the text shows.
        countDownTimer = new SmsCountDownTimer(requestSmsButton, 60000L, 1000L);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops pending ticks so the timer no longer updates the text after the screen is
            // destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.rl_whole));
                break;
            case R.id.img_cancel:
                finish();
                break;
            case R.id.tv_request_sms_code:
                // The countdown starts again before the request is sent, and the phone comes from
                // the entity rather than from any field here.
                startCountDown();
                HttpUtil.sendSmsCode(registerEntity.getPhone(), AppConstants.CHECK_TYPE,
                        new HttpCallback(context, this, 10001));
                break;
            case R.id.btn_register:
                // Checks run in order and stop at the first failure: an SMS code of exactly 6
                // characters, a valid password, a matching repeat, then the agreement box. Each
                // failed check clears only the fields it concerns; an unticked box clears nothing.
                if (smsCodeEdit.length() != 6) {
                    Toast.makeText(context, getString(R.string.print_sms_code), Toast.LENGTH_LONG).show();
                    smsCodeEdit.getText().clear();
                    break;
                }
                if (!Validator.isValidPassword(pwEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.print_pw), Toast.LENGTH_LONG).show();
                    pwEdit.getText().clear();
                    break;
                }
                if (!pwEdit.getText().toString().equals(pw2Edit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.print_2_pw), Toast.LENGTH_LONG).show();
                    pwEdit.getText().clear();
                    pw2Edit.getText().clear();
                    break;
                }

                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(context, "请同意协议，再注册！", Toast.LENGTH_LONG).show();
                    break;
                }
                RequestParams params = new RequestParams();
                params.put("phone", registerEntity.getPhone());
                params.put("checkType", AppConstants.CHECK_TYPE);
                // The password is sent as PasswordEncoder output rather than as typed.
                params.put("password", PasswordEncoder.encode(pwEdit.getText().toString()));
                params.put("recommendedId", registerEntity.getRecommendedId());
                params.put("checkCode", smsCodeEdit.getText().toString());
                params.put("client", AppConstants.CLIENT_TYPE);
                sendRequest("https://app.example:9047/mortgage_app/appUser!addUser.action", params,
                        new HttpCallback(context, this, 10002));
                break;
            case R.id.tv_contract:
                Intent intent = new Intent(context, BeldavikWebActivity.class);
                intent.putExtra(AppConstants.EXTRA_URL, "http://web.example/jdb-wx/jump/agreement.htm");
                startActivity(intent);
                break;
            default:
                // nothing
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                           String responseString, int requestCode) {
        // Only registration success (10002) acts; a successful resend (10001) falls through the
        // switch with no effect.
        switch (requestCode) {
            case 10002:
                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                SharedPreferences sharedPreferences = getSharedPreferences("ID_NAME", MODE_PRIVATE);
                // commit writes synchronously, so the saved login name exists before LoginActivity
                // starts.
                sharedPreferences.edit().putString("LOGIN_NAME", registerEntity.getPhone())
                        .commit();
                SpUtils.clear(context);
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable, int requestCode) {
        // Runs for either request code: a failed resend and a failed registration both end the
        // countdown and enable the resend text again, so another code can be requested at once.
        countDownTimer.cancel();
        requestSmsButton.setEnabled(true);
        requestSmsButton.setText("重新发送");
    }

    @Override
    public void onFinish(int requestCode) {

    }
}
