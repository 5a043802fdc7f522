/*
 * Lets the user type an invite code by hand and returns it to RegisterActivity as the code extra,
 * with AppConstants.RESULT_CODE. The entry must pass Validator.isPhoneNumber before it is sent
 * back; otherwise a toast asks again and the screen stays open. Cancel finishes without a result.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.Validator;

/**
 * 手填邀请码
 */
public class RegisterCodeActivity extends BaseActivity {

    EditText codeEdit;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        initViews();
    }

    private void initViews() {

        ImageView cancelImage = (ImageView) findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.et_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // PasswordTextWatcher is given the submit button and the single code field, the same
        // helper the password screens use.
        PasswordTextWatcher watcher = new PasswordTextWatcher(submitButton, codeEdit);
        codeEdit.addTextChangedListener(watcher);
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
            case R.id.btn_submit:
                // The code is checked against the phone-number rule, so only entries that pass it
                // leave this screen.
                if (!Validator.isPhoneNumber(codeEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.print_visit_code), Toast.LENGTH_LONG)
                            .show();
                    break;
                }
                Intent data = new Intent();
                data.putExtra("code", codeEdit.getText().toString());
                // setResult comes before finish so that RegisterActivity's onActivityResult sees
                // RESULT_CODE and reads the code.
                setResult(AppConstants.RESULT_CODE, data);
                finish();
                break;
            default:
                // nothing
        }
    }
}
