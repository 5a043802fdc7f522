/*
 * Receives the vehicle brand chosen on CarCollateralActivity. It stores the entity in
 * selectedBrand and shows its name in brandView, so each new pick replaces the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 车辆品牌的选择：记下选中项并显示其名称
 */
public class BrandPickerListener implements PhotoPicker.OnItemSelectedLinstener {

    private CarCollateralActivity activity;

    public BrandPickerListener(CarCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedBrand = entity;
        activity.brandView.setText(entity.getName());
    }
}
