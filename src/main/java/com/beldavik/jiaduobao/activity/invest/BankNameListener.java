/*
 * Stores the bank picked from the list on the add-bank screen and shows its name there.
 */
package com.beldavik.jiaduobao.activity.invest;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 选择开户行
 */
public class BankNameListener implements PhotoPicker.OnItemSelectedLinstener {

    private InvestAddBankActivity activity;

    public BankNameListener(InvestAddBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        // selectedBank keeps the whole entity, not only the name shown in bankNameText.
        activity.selectedBank = entity;
        activity.bankNameText.setText(entity.getName());
    }
}
