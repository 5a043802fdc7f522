/*
 * Receives the loan term chosen on CreditLoanMsgActivity. It keeps the entity in timeEntity and
 * shows its name in timeView, so each pick replaces the last.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 借款期限的选择：记下选中项并显示其名称
 */
public class CreditTimePicker implements PhotoPicker.OnItemSelectedLinstener {

    private CreditLoanMsgActivity activity;

    public CreditTimePicker(CreditLoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.timeEntity = entity;
        activity.timeView.setText(entity.getName());
    }
}
