/*
 * Final password-reset step: reads a RegisterEntity carrying the phone and SMS code, then lets the
 * user enter a new password twice. Input checks run when the complete button is tapped, before
 * submitNewPassword builds the request to the retrieve-password endpoint. The result returns
 * through the ResponseListener methods under tag 10004. Success shows a toast; failure has no
 * visible effect here.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.RegisterEntity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PasswordEncoder;
import com.beldavik.jiaduobao.util.Validator;

/**
 * 找回密码
 */
public class RetrievePWSubmitActivity extends BaseActivity
        implements HttpCallback.ResponseListener {

    EditText pwEdit;
    EditText pw2Edit;
    Button completeButton;
    /**
     * Read from the RetrievePW extra; it supplies the phone and the SMS code, neither of which is
     * entered on this screen.
     */
    private RegisterEntity retrieveEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwsubmit);
        initToolbar();
        readEntityFromIntent();
        initViews();
    }

    private void readEntityFromIntent() {
        retrieveEntity =
                (RegisterEntity) getIntent().getParcelableExtra("RetrievePW");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("找回密码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        // Taps on the navigation icon go to ToolbarBackListener, which gets this activity.
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        pwEdit = (EditText) findViewById(R.id.et_pw);
        pwEdit.setHint(Html.fromHtml(getString(R.string.pw_hint)));
        pw2Edit = (EditText) findViewById(R.id.et_pw2);
        completeButton = (Button) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        // One watcher is shared by both fields and the complete button.
        PasswordTextWatcher watcher = new PasswordTextWatcher(completeButton, pwEdit, pw2Edit);
        pwEdit.addTextChangedListener(watcher);
        pw2Edit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.btn_complete:
                // The password rule is checked first, then equality. A rule failure clears only
                // the first field; a mismatch clears both.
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
                submitNewPassword();
                break;
            default:
                // nothing
                break;
        }
    }

    private void submitNewPassword() {
        RequestParams params = new RequestParams();
        params.put("phone", retrieveEntity.getPhone());
        // Only the encoded password is sent; checkCode is the SMS code stored in the entity.
        params.put("password",  PasswordEncoder.encode(pwEdit.getText().toString()));
        params.put("checkCode", retrieveEntity.getSmsCode());
        params.put("findType",  AppConstants.FIND_TYPE);

        sendRequest("https://app.example:9047/mortgage_app/appUser!retrievePassword.action", params,
                new HttpCallback(context, this, 10004));
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString,
                           int requestCode) {
        switch (requestCode) {
            case 10004:
                // Success only shows a toast; the screen stays open and nothing is stored.
                Toast.makeText(context, "登录密码找回成功！", Toast.LENGTH_LONG).show();
                break;
            default:
                // nothing
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
