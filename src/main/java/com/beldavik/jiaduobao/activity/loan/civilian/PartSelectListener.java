/*
 * Receives the branch chosen on CivilianPersonMsgActivity. It stores the entity in selectedPart
 * and shows its name in partView, so each new pick replaces the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 分部的选择：记下选中项并显示其名称
 */
public class PartSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private CivilianPersonMsgActivity activity;

    public PartSelectListener(CivilianPersonMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedPart = entity;
        activity.partView.setText(entity.getName());
    }
}
