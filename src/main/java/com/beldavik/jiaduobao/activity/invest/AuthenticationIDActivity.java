/*
 * Verifies the user's identity. It reads a name and an ID card number, checks both locally with
 * Validator, and then sends them to the server together with the stored user's id and token. One
 * PasswordTextWatcher watches both fields and is tied to the submit button. A 10015 response opens
 * a success dialog through KeyboardUtil, while a 10016 response shows the server's message, if one
 * is present, and closes the screen.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.PasswordTextWatcher;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证身份
 */
public class AuthenticationIDActivity extends BaseActivity implements HttpCallback.ResponseListener {
    EditText nameEdit, idEdit;
    Button authButton;
    /**
     * Read fresh from getUserInfo on every submit click rather than once at creation.
     */
    UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_id);
        // initData runs before the toolbar and views are set up but has an empty body.
        initData();
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("身份验证");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        // Back navigation is handled by ToolbarBackListener and not by the plain toolbar default.
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }


    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idEdit = (EditText) findViewById(R.id.et_id);
        authButton = (Button) findViewById(R.id.btn_authentication);
        authButton.setOnClickListener(this);
        // A single watcher instance is attached to both fields and receives the button plus both
        // edits.
        PasswordTextWatcher watcher = new PasswordTextWatcher(authButton, nameEdit, idEdit);
        idEdit.addTextChangedListener(watcher);
        nameEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_whole://点击空白处移除键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.btn_authentication://点击认证
                String name = nameEdit.getText().toString();
                String cardId = idEdit.getText().toString();
                // Validation runs name first. A bad name clears only the name field, and the ID
                // number is not checked until the name passes.
                if (!Validator.isValidName(name)) {//姓名输入错误，重新输入
                    Toast.makeText(context, "请输入正确的姓名！", Toast.LENGTH_SHORT).show();
                    nameEdit.getText().clear();
                } else if (!Validator.isValidIdCard(cardId)) {//身份证号输入错误，重新输入
                    Toast.makeText(context, "请输入正确的身份证号码！", Toast.LENGTH_SHORT).show();
                    idEdit.getText().clear();
                } else {
                    try {
                        user = getUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Without a stored user, nothing is sent and no message is shown.
                    if (user == null) {
                        break;
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", user.getUserId());
                    params.put("token", user.getToken());
                    params.put("IDName", name);
                    // The ID number is uppercased before it is sent, so a trailing lowercase x
                    // goes out as X.
                    params.put("IDNumber", cardId.toUpperCase());
                    sendRequest("https://app.example:9047/mortgage_app/investment!validateIdCard.action", params, new HttpCallback(context, this, 10015));
                }
                break;

        }
    }


    private void initData() {

    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onSuccess(int tag, Header[] headers, String json, int rspCode) {
        switch (rspCode) {
            case 10015:
                // This case matches the 10015 passed to HttpCallback; AuthSuccessListener receives
                // this activity for the dialog.
                KeyboardUtil.getInstance().showDialog(this, new AuthSuccessListener(this));
                break;
            case 10016:
                try {
                    JSONObject obj = new JSONObject(json);
                    // The toast appears only when the response has a message key. A JSON parse
                    // error skips the toast but still reaches finish.
                    if (obj.has("message")) {
                        String message = obj.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int tag, Header[] headers, String errorInfo, Throwable throwable, int rspCode) {

    }

    @Override
    public void onFinish(int tag) {

    }
}
