/*
 * Receives the total vehicle price chosen on CarCollateralActivity. It stores the entity in
 * selectedPrice and shows its name in priceView, so a new pick replaces the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 车辆总价的选择：记下选中项并显示其名称
 */
public class PricePickerListener implements PhotoPicker.OnItemSelectedLinstener {

    private CarCollateralActivity activity;

    public PricePickerListener(CarCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedPrice = entity;
        activity.priceView.setText(entity.getName());
    }
}
