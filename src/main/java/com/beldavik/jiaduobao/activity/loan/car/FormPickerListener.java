/*
 * Receives the mortgage form chosen on CarCollateralActivity. It stores the entity in selectedForm
 * and shows its name in formView, overwriting any earlier form.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 抵押形式的选择：记下选中项并显示其名称
 */
public class FormPickerListener implements PhotoPicker.OnItemSelectedLinstener {

    private CarCollateralActivity activity;

    public FormPickerListener(CarCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedForm = entity;
        activity.formView.setText(entity.getName());
    }
}
