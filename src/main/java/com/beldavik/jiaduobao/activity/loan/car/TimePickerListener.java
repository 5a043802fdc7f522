/*
 * Receives the years-owned choice on CarCollateralActivity. It stores the entity in selectedYear
 * and shows its name in timeView, replacing any earlier value.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 拥有年限的选择：记下选中项并显示其名称
 */
public class TimePickerListener implements PhotoPicker.OnItemSelectedLinstener {

    private CarCollateralActivity activity;

    public TimePickerListener(CarCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedYear = entity;
        activity.timeView.setText(entity.getName());
    }
}
