/*
 * Changes either the login password or the withdrawal password, chosen by the "TYPE" intent extra.
 * LOGIN caps each field at 16 masked text characters, checks both entries with
 * Validator.isValidPassword, and sends findType "21". WITHDR caps each field at 6 masked digits,
 * requires exactly 6, and sends findType "22". For either type, the new password must differ from
 * the old one and match the confirmation. The user id, token and both passwords, encoded by
 * PasswordEncoder, then go to the change-password endpoint under request tag 10018, and the
 * server's "message" is shown as a toast.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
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
import com.beldavik.jiaduobao.util.PasswordEncoder;
import com.beldavik.jiaduobao.util.Validator;
import com.beldavik.jiaduobao.util.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息修改-> 密码修改
 *
 */
public class ModifyPasswordActivity extends BaseActivity implements HttpCallback.ResponseListener {

    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Button submitButton;

    private String changeType;    // LOGIN:登录密码变更，WITHDR:取现密码变更
    /**
     * Filled on each submit. If getUserInfo throws, the field keeps its earlier value, which is
     * null on the first submit, so that submit stops at the null check.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Must run before initViews, which branches on changeType when it sets limits and input
        // types.
        readType();
        initToolbar();
        initViews();
    }
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("修改密码");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    private void readType() {
        // This is null when the extra is absent. Neither branch in initViews then applies, and the
        // fields keep their layout defaults.
        changeType = getIntent().getStringExtra("TYPE");
    }

    private void initViews() {

        findViewById(R.id.ll_whole).setOnClickListener(this);

        oldPasswordInput = (EditText) findViewById(R.id.et_pw);
        newPasswordInput = (EditText) findViewById(R.id.et_pw1);
        confirmPasswordInput = (EditText) findViewById(R.id.et_pw2);

        // 修改密码的两种类型：LOGIN:登录密码变更，WITHDR:取现密码变更
        if ("LOGIN".equals(this.changeType)){
            // LOGIN allows up to 16 characters of any text, masked. The minimum length and the
            // character rules are checked only at submit, by Validator.isValidPassword.
            newPasswordInput.setHint("请输入密码（6-16位数字和字母组合）");

            oldPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            newPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            confirmPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

            oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);


        }else if ("WITHDR".equals(this.changeType)){
            newPasswordInput.setHint("请输入密码（6位数字）");

            // The filter only caps the length at 6. The requirement of exactly 6 digits is
            // enforced at submit.
            oldPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            newPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            confirmPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

            //限制输入字符
            oldPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        }

        submitButton = (Button) findViewById(R.id.btn_complete);
        submitButton.setOnClickListener(this);

        // One watcher instance is shared by all three fields and holds the submit button.
        PasswordTextWatcher watcher = new PasswordTextWatcher(submitButton, oldPasswordInput, newPasswordInput, confirmPasswordInput);
        oldPasswordInput.addTextChangedListener(watcher);
        newPasswordInput.addTextChangedListener(watcher);
        confirmPasswordInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;

            case R.id.btn_complete:

                String pwd_old = oldPasswordInput.getText().toString();
                String pwd = newPasswordInput.getText().toString();
                String pwd2 = confirmPasswordInput.getText().toString();

                // For any other TYPE, including null, both per-type checks are skipped, and the
                // request goes out with an empty findType.
                String findType = "";

                // 修改密码的两种类型：LOGIN:登录密码变更，WITHDR:取现密码变更
                if ("LOGIN".equals(this.changeType)) {
                    // The checks run in this order: old, new, old-versus-new, then confirmation.
                    // The first check that fails clears only the field it concerns and returns.
                    if (!Validator.isValidPassword(pwd_old)) {
                        Toast.makeText(context, "原密码输入不正确，请重新输入！", Toast.LENGTH_LONG).show();
                        oldPasswordInput.getText().clear();
                        return;
                    }
                    if (!Validator.isValidPassword(pwd)) {
                        Toast.makeText(context, "新密码不符合规则，请重新输入！", Toast.LENGTH_LONG).show();
                        newPasswordInput.getText().clear();
                        return;
                    }
                    findType = "21";

                } else if ("WITHDR".equals(this.changeType)) {

                    // Only the length is checked; the input type limits the keyboard to numbers.
                    // For example, "12345" is rejected and the old field is cleared.
                    if (pwd_old.length() != 6) {
                        Toast.makeText(context, "原密码输入不正确，请重新输入！", Toast.LENGTH_LONG).show();
                        oldPasswordInput.getText().clear();
                        return;
                    }
                    if (pwd.length() != 6) {
                        Toast.makeText(context, "新密码不符合规则，请重新输入！", Toast.LENGTH_LONG).show();
                        newPasswordInput.getText().clear();
                        return;
                    }
                    findType = "22";
                }

                // The raw strings are compared before encoding. For example, old "123456" and new
                // "123456" clear both the new and the confirmation fields.
                if (pwd_old.equals(pwd)) {
                    Toast.makeText(context, "原密码跟新密码不能一致，请重新输入！", Toast.LENGTH_LONG).show();
                    newPasswordInput.getText().clear();
                    confirmPasswordInput.getText().clear();
                    return;
                }

                // For example, new "123456" with confirmation "12345" clears only the confirmation
                // field.
                if (!pwd.equals(pwd2)) {
                    Toast.makeText(context, "两次密码输入不一致，请重新输入！", Toast.LENGTH_LONG).show();
                    confirmPasswordInput.getText().clear();
                    return;
                }

                try {
                    userInfo = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userInfo == null) {
                    return;
                }

                RequestParams params = new RequestParams();
                params.put("userId", userInfo.getUserId());
                params.put("token", userInfo.getToken());
                // Only the encoded forms of the old and new passwords are put in the params.
                params.put("oldPassword", PasswordEncoder.encode(pwd_old));
                params.put("password", PasswordEncoder.encode(pwd));
                params.put("findType", findType);

                // The 10018 tag routes the reply to the matching case in onSuccess.
                sendRequest("https://app.example:9047/mortgage_app/appUser!changePassword.action", params,
                        new HttpCallback(context, this, 10018));

                break;

            default:
                break;
        }

    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {
        switch (requestCode) {
            case 10018:
                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    // A reply without "message" shows nothing. In either case the screen stays
                    // open and no field is cleared.
                    if (jsonObject.has("message")){
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * A failed request shows no feedback and leaves the inputs as they are.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {
    }
}
