/*
 * Receives the total house price chosen on HouseCollateralActivity. It stores the entity in
 * selectedPrice and shows its name in priceText, so each new pick replaces the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.house;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 房屋总价的选择：记下选中项并显示其名称
 */
public class PriceSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private HouseCollateralActivity activity;

    public PriceSelectListener(HouseCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedPrice = entity;
        activity.priceText.setText(entity.getName());
    }
}
