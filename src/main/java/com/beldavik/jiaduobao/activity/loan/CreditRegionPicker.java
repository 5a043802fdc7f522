/*
 * Receives a province and city pair from the area picker and stores them in regionEntity and
 * cityEntity on CreditLoanMsgActivity.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 地域（省、市）的选择：记下选中的省市并显示
 */
public class CreditRegionPicker implements PhotoPicker.OnAreaSelectedListener {

    private CreditLoanMsgActivity activity;

    public CreditRegionPicker(CreditLoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaSelected(DBStandardEntity province, DBStandardEntity city) {
        activity.regionEntity = province;
        activity.cityEntity = city;
        // Both entities must be non-null here; the text is the province name, one space, then the
        // city name.
        activity.regionView.setText(province.getName() + " " + city.getName());
    }
}
