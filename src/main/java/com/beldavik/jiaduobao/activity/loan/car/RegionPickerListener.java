/*
 * Receives the province and city chosen on CarCollateralActivity and stores them in
 * selectedProvince and selectedCity.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 地域（省、市）的选择：记下选中的省市并显示
 */
public class RegionPickerListener implements PhotoPicker.OnAreaSelectedListener {

    private CarCollateralActivity activity;

    public RegionPickerListener(CarCollateralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaSelected(DBStandardEntity province, DBStandardEntity city) {
        activity.selectedProvince = province;
        activity.selectedCity = city;
        // Neither entity may be null; the display joins the province name and the city name with a
        // single space.
        activity.regionView.setText(province.getName() + " " + city.getName());
    }
}
