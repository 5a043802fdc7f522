/*
 * Receives the entry chosen in the bank picker and copies it into BindBankCardActivity. It stores
 * the entity in bankEntity and writes its name into bankNameView, so a later choice replaces an
 * earlier one.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 开户银行的选择：记下选中项并显示其名称
 */
public class BankNamePicker implements PhotoPicker.OnItemSelectedLinstener {

    private BindBankCardActivity activity;

    public BankNamePicker(BindBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.bankEntity = entity;
        activity.bankNameView.setText(entity.getName());
    }
}
