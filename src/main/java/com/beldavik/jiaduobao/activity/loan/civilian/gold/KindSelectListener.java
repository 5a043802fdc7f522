/*
 * Handles a metal-kind choice on GoldMsgActivity. It stores the kind, shows its name, then reloads
 * purityList from StandardDao for that kind's code and resets the purity to match.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.gold;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.StandardDao;

/**
 * 贵金属种类的选择：记下选中项并显示其名称
 */
public class KindSelectListener implements PhotoPicker.OnItemSelectedLinstener {

    private GoldMsgActivity activity;

    public KindSelectListener(GoldMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.kind = entity;
        activity.tvKinds.setText(entity.getName());
        // 纯度随种类而定，先取该种类的第一个
        activity.purityList = StandardDao.getInstance(activity).getPurities(entity.getCode());
        // An empty list leaves purity null and the purity text blank instead of reading index 0.
        activity.purity = activity.purityList.isEmpty() ? null : activity.purityList.get(0);
        activity.tvPurity.setText(activity.purity == null ? "" : activity.purity.getName());
    }
}
