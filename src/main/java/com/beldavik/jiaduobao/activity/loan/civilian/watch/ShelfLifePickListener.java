/*
 * Receives the warranty-period choice on WatchMsgActivity. It stores the entity in
 * selectedShelfLife and shows its name in shelfLifeView, replacing any earlier choice.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 保期的选择：记下选中项并显示其名称
 */
public class ShelfLifePickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public ShelfLifePickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedShelfLife = entity;
        activity.shelfLifeView.setText(entity.getName());
    }
}
