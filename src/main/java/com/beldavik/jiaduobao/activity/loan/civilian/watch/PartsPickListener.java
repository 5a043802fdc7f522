/*
 * Receives the accessories choice on WatchMsgActivity. It stores the entity in selectedParts and
 * shows its name in partsView, so each new pick overwrites the previous value.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 配件的选择：记下选中项并显示其名称
 */
public class PartsPickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public PartsPickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedParts = entity;
        activity.partsView.setText(entity.getName());
    }
}
