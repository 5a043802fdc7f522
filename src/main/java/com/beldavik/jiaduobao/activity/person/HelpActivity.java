/*
 * Feedback screen. The toolbar's right-hand text view is relabelled as the submit button. An empty
 * entry shows a prompt and keeps the screen open. Any other entry shows a thank-you toast and
 * closes the screen.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;

/**
 * 帮助与反馈
 *
 */
public class HelpActivity extends BaseActivity {
    private EditText suggestInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_help);
        setupViews();
        initToolbar();
        bindViews();
    }
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("帮助与反馈");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        // The view is looked up from the activity's own layout and routed to onClick through this
        // activity.
        TextView mRightArrow = (TextView) findViewById(R.id.tv_right_arrow);
        mRightArrow.setText("提交");
        mRightArrow.setOnClickListener(this);
    }

    private void setupViews() {
    }


    private void bindViews(){
        // Runs last in onCreate, so suggestInput is set before any click can reach onClick.
        suggestInput = (EditText) findViewById(R.id.et_suggest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right_arrow:     //提交
                // TextUtils.isEmpty is true only for an empty string, so an entry of a single
                // space counts as text and is accepted.
                if(TextUtils.isEmpty(suggestInput.getText().toString())){
                    Toast.makeText(context,"请输入您的建议！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,"谢谢您的建议，我们正在不断的完善中。",Toast.LENGTH_SHORT).show();
                    // The entered text is only checked for emptiness before the screen finishes.
                    finish();
                }
                break;
        }
    }
}
