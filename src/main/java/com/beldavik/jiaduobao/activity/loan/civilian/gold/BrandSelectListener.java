/*
 * Receives the metal brand chosen on GoldMsgActivity. It stores the entity in brand and shows its
 * name in tvBrand, so a later pick overwrites it.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.gold;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 贵金属品牌的选择：记下选中项并显示其名称
 */
public class BrandSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private GoldMsgActivity activity;

    public BrandSelectListener(GoldMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.brand = entity;
        activity.tvBrand.setText(entity.getName());
    }
}
