/*
 * Shows partLayout when the checkbox is ticked and hides it otherwise. It uses GONE rather than
 * INVISIBLE, so the hidden section takes no layout space at all.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 勾选“有客户经理”时显示大区、分部与客户经理的填写项
 */
public class HasInstitutionListener implements CompoundButton.OnCheckedChangeListener {

    private CivilianPersonMsgActivity activity;

    public HasInstitutionListener(CivilianPersonMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.partLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
