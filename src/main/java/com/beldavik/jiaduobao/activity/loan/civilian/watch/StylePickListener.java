/*
 * Receives the watch style chosen on WatchMsgActivity. It stores the entity in selectedStyle and
 * shows its name in styleView, so every new pick overwrites the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 款式的选择：记下选中项并显示其名称
 */
public class StylePickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public StylePickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedStyle = entity;
        activity.styleView.setText(entity.getName());
    }
}
