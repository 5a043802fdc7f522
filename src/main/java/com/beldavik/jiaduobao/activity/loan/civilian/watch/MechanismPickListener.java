/*
 * Receives the movement type chosen on WatchMsgActivity. It stores the entity in selectedMechanism
 * and shows its name in mechanismView, replacing any earlier choice.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 机芯的选择：记下选中项并显示其名称
 */
public class MechanismPickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public MechanismPickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedMechanism = entity;
        activity.mechanismView.setText(entity.getName());
    }
}
