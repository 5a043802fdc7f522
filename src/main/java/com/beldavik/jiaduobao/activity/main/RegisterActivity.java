/*
 * First registration step: the user enters a phone number, may add an invite code on a separate
 * screen, and taps next to request an SMS code. The number and any returned code are collected in
 * a RegisterEntity. Once the SMS request succeeds, that entity is handed to RegisterPwActivity.
 * HTTP results come back through the ResponseListener methods, tagged with request code 10001.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.base.BaseActivity;
import com.beldavik.jiaduobao.bean.RegisterEntity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpUtil;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.Validator;

/**
 * To register
 */
public class RegisterActivity extends BaseActivity
        implements HttpCallback.ResponseListener {

    EditText phoneEdit;
    Button nextButton;
    /**
     * Built in initViews and filled in two steps: the invite code in onActivityResult, then the
     * phone in onSuccess. It is passed on as a parcelable extra.
     */
    private RegisterEntity entity;
    // Phone number the latest SMS code was requested for.
    private String smsPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        entity = new RegisterEntity();

        findViewById(R.id.rl_whole).setOnClickListener(this);
        ImageView cancelImage = (ImageView) findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        TextView codeText = (TextView) findViewById(R.id.tv_code);
        // Underlined with an HTML tag so the invite-code text reads like a link.
        codeText.setText(Html.fromHtml("<u>"+"我有邀请码"+"</u>"));
        codeText.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        PhoneTextWatcher watcher = new PhoneTextWatcher(this);
        phoneEdit.addTextChangedListener(watcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_CODE && resultCode == AppConstants.RESULT_CODE) {
            // The only activity started for a result here is RegisterCodeActivity, which returns
            // RESULT_CODE only together with a code extra, so data is present on this path.
            entity.setRecommendedId(data.getExtras().getString("code"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_whole:
                // Taps on the background dismiss the soft keyboard.
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.rl_whole));
                break;
            case R.id.img_cancel:
                finish();
                break;
            case R.id.tv_code:
                // The invite-code screen opens only once Validator accepts the phone number.
                if (!Validator.isPhoneNumber(phoneEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_LONG).show();
                    break;
                }
                Intent codeIntent = new Intent(context, RegisterCodeActivity.class);
                startActivityForResult(codeIntent, AppConstants.REQUEST_CODE);
                break;
            case R.id.btn_next:
                if (!Validator.isPhoneNumber(phoneEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_LONG).show();
                    break;
                }
                // Stored before the request so the response uses the number that was validated,
                // even if the field changes while waiting.
                smsPhone = phoneEdit.getText().toString();
                HttpUtil.sendSmsCode(smsPhone, AppConstants.CHECK_TYPE,
                        new HttpCallback(context, this, 10001));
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
    public void onSuccess(int statusCode, Header[] headers, String responseString,
                           int requestCode) {
        // The phone is the one captured at click time for the SMS request. Any response opens the
        // next screen, since requestCode is not checked, while failures do nothing here.
        entity.setPhone(smsPhone);
        Intent nextIntent = new Intent(context, RegisterPwActivity.class);
        nextIntent.putExtra("RegisterEntity", entity);
        startActivity(nextIntent);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {
    }

}
