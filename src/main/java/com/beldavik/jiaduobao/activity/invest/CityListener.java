/*
 * Stores the province and city picked on the add-bank screen and shows both names.
 */
package com.beldavik.jiaduobao.activity.invest;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 选择开户所在省份（selectedCity）和城市（selectedBranch）
 */
public class CityListener implements PhotoPicker.OnAreaSelectedListener {

    private InvestAddBankActivity activity;

    public CityListener(InvestAddBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaSelected(DBStandardEntity province, DBStandardEntity city) {
        // The province is stored in selectedCity and the city in selectedBranch; the shown text is
        // both names joined by a space, for example "Guangdong Shenzhen".
        activity.selectedCity = province;
        activity.selectedBranch = city;
        activity.cityText.setText(province.getName() + " " + city.getName());
    }
}
