/*
 * Receives the strap choice on WatchMsgActivity. It stores the entity in selectedWatchBand and
 * shows its name in watchBandView, replacing any earlier choice.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 表带的选择：记下选中项并显示其名称
 */
public class WatchBandPickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public WatchBandPickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedWatchBand = entity;
        activity.watchBandView.setText(entity.getName());
    }
}
