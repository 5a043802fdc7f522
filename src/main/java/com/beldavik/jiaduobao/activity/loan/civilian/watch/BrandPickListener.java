/*
 * Receives the watch brand chosen on WatchMsgActivity. It stores the entity in selectedBrand and
 * shows its name in brandView, so each new pick overwrites the previous one.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 手表品牌的选择：记下选中项并显示其名称
 */
public class BrandPickListener implements PhotoPicker.OnItemSelectedLinstener {

    private WatchMsgActivity activity;

    public BrandPickListener(WatchMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedBrand = entity;
        activity.brandView.setText(entity.getName());
    }
}
