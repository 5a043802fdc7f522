/*
 * Handles a repayment-method choice on LoanMsgActivity by storing it in selectedForm and showing
 * its name. Unlike CreditFormPicker, it reloads no term list and only clears the current term.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 还款方式的选择：记下选中项并显示其名称
 */
public class FormSelectCallback implements PhotoPicker.OnItemSelectedLinstener {

    private LoanMsgActivity activity;

    public FormSelectCallback(LoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedForm = entity;
        activity.formView.setText(entity.getName());
        // 期限随还款方式而定，重新选择
        activity.selectedTerm = null;
        activity.termView.setText("");
    }
}
