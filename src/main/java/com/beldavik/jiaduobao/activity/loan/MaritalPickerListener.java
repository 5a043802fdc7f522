/*
 * Receives the marital status chosen on PersonMsgActivity. It keeps the entity in selectedMarital
 * and shows its name in maritalView, so every new pick overwrites the previous value.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 婚姻状况的选择：记下选中项并显示其名称
 */
public class MaritalPickerListener implements PhotoPicker.OnItemSelectedLinstener {

    private PersonMsgActivity activity;

    public MaritalPickerListener(PersonMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedMarital = entity;
        activity.maritalView.setText(entity.getName());
    }
}
