/*
 * Handles choosing a region on CivilianPersonMsgActivity. It stores the choice and shows its name,
 * clears any chosen branch, and then passes the region's code to loadInstCodes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 客户经理所在的大区的选择：记下选中项并显示其名称
 */
public class AreaSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private CivilianPersonMsgActivity activity;

    public AreaSelectListener(CivilianPersonMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedArea = entity;
        activity.areaView.setText(entity.getName());
        // 分部随大区而定，重新加载
        activity.selectedPart = null;
        activity.partView.setText("");
        // This runs after the branch is cleared, so a branch picked under the old region never
        // remains alongside the new one.
        activity.loadInstCodes(entity.getCode());
    }
}
