/*
 * Receives the loan purpose chosen on CreditLoanMsgActivity. It keeps the entity in purposeEntity
 * and writes its name into purposeView, so a later choice replaces an earlier one.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 借款用途的选择：记下选中项并显示其名称
 */
public class CreditPurposePicker implements PhotoPicker.OnItemSelectedLinstener {

    private CreditLoanMsgActivity activity;

    public CreditPurposePicker(CreditLoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.purposeEntity = entity;
        activity.purposeView.setText(entity.getName());
    }
}
