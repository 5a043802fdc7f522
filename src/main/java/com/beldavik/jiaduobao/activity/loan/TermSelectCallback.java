/*
 * Receives the loan term chosen on LoanMsgActivity. It stores the entity in selectedTerm and
 * writes its name into termView, replacing any earlier term.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 借款期限的选择：记下选中项并显示其名称
 */
public class TermSelectCallback implements PhotoPicker.OnItemSelectedLinstener {

    private LoanMsgActivity activity;

    public TermSelectCallback(LoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedTerm = entity;
        activity.termView.setText(entity.getName());
    }
}
