/*
 * Receives the loan purpose chosen on CivilianLoanMsgActivity. It stores the entity in
 * selectedPurpose and shows its name in purposeView, overwriting any earlier value.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 借款用途的选择：记下选中项并显示其名称
 */
public class PurposeSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private CivilianLoanMsgActivity activity;

    public PurposeSelectListener(CivilianLoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedPurpose = entity;
        activity.purposeView.setText(entity.getName());
    }
}
