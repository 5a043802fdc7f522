/*
 * Trims the weight field after each edit. Only the first dot is looked at, and the other two
 * callbacks do nothing.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.gold;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 重量输入：最多保留两位小数
 */
public class WeightTextWatcher implements TextWatcher {

    private GoldMsgActivity activity;

    public WeightTextWatcher(GoldMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        // For example, "12.3456" has dot 2 and length 7, which is more than 5. Deleting from index
        // 5 leaves "12.34".
        if (dot >= 0 && s.length() > dot + 3) {
            s.delete(dot + 3, s.length());
        }
    }
}
