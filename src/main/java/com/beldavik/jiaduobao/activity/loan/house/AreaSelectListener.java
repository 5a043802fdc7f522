/*
 * Receives the floor-area range chosen on HouseCollateralActivity. It stores the entity in
 * selectedArea and shows its name in areaText, so each new pick replaces the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.house;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 房屋面积的选择：记下选中项并显示其名称
 */
public class AreaSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private HouseCollateralActivity activity;

    public AreaSelectListener(HouseCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedArea = entity;
        activity.areaText.setText(entity.getName());
    }
}
