/*
 * Receives the province and city chosen on HouseCollateralActivity and keeps them in
 * selectedProvince and selectedCity.
 */
package com.beldavik.jiaduobao.activity.loan.house;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 地域（省、市）的选择：记下选中的省市并显示
 */
public class RegionSelectListener implements PhotoPicker.OnAreaSelectedListener {

    private HouseCollateralActivity activity;

    public RegionSelectListener(HouseCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaSelected(DBStandardEntity province, DBStandardEntity city) {
        activity.selectedProvince = province;
        activity.selectedCity = city;
        // Both entities must be non-null; the text is the province name, then a space, then the
        // city name.
        activity.regionText.setText(province.getName() + " " + city.getName());
    }
}
