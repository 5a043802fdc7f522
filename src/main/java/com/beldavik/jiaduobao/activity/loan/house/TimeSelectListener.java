/*
 * Receives the years-owned choice on HouseCollateralActivity. It stores the entity in
 * selectedYears and shows its name in timeText, replacing any earlier value.
 */
package com.beldavik.jiaduobao.activity.loan.house;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 拥有年限的选择：记下选中项并显示其名称
 */
public class TimeSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private HouseCollateralActivity activity;

    public TimeSelectListener(HouseCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedYears = entity;
        activity.timeText.setText(entity.getName());
    }
}
