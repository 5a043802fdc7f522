/*
 * Receives the mortgage mode chosen on HouseCollateralActivity. It stores the entity in
 * selectedForm and shows its name in formText, overwriting any earlier choice.
 */
package com.beldavik.jiaduobao.activity.loan.house;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 抵押模式的选择：记下选中项并显示其名称
 */
public class FormSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private HouseCollateralActivity activity;

    public FormSelectListener(HouseCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedForm = entity;
        activity.formText.setText(entity.getName());
    }
}
