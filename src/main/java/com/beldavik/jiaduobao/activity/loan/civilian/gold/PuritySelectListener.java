/*
 * Receives the purity chosen on GoldMsgActivity. It stores the entity in purity and shows its name
 * in tvPurity, replacing any purity set by a kind change.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.gold;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 贵金属纯度的选择：记下选中项并显示其名称
 */
public class PuritySelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private GoldMsgActivity activity;

    public PuritySelectListener(GoldMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.purity = entity;
        activity.tvPurity.setText(entity.getName());
    }
}
