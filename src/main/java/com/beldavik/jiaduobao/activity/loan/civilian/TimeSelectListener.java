/*
 * Receives the loan term chosen on CivilianLoanMsgActivity. It stores the entity in selectedTime
 * and shows its name in timeView, so each pick replaces the previous term.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 借款期限的选择：记下选中项并显示其名称
 */
public class TimeSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private CivilianLoanMsgActivity activity;

    public TimeSelectListener(CivilianLoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedTime = entity;
        activity.timeView.setText(entity.getName());
    }
}
