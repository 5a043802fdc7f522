/*
 * Enables the button only while every given input is non-empty. Each change rechecks all inputs,
 * so a single instance can watch every field.
 */
package com.beldavik.jiaduobao.activity.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * 输入框都填了内容时按钮才可点
 */
public class PasswordTextWatcher implements TextWatcher {

    private Button button;
    private EditText[] inputs;

    public PasswordTextWatcher(Button button, EditText... inputs) {
        this.button = button;
        this.inputs = inputs;
        // Called once here so the button starts in the right state, for example disabled while the
        // fields are empty. Passing null works because the method never reads its argument.
        afterTextChanged(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (EditText input : inputs) {
            // &= keeps filled false once any field is empty; with no inputs at all the button ends
            // up enabled.
            filled &= !TextUtils.isEmpty(input.getText());
        }
        button.setEnabled(filled);
    }
}
