/*
 * Receives the wear grade chosen on WatchMsgActivity. It stores the entity in selectedAbradability
 * and shows its name in abradabilityView, so each new pick replaces the last one.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 磨损度的选择：记下选中项并显示其名称
 */
public class AbradabilityPickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public AbradabilityPickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedAbradability = entity;
        activity.abradabilityView.setText(entity.getName());
    }
}
