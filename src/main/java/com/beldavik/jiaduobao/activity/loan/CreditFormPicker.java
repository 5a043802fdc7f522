/*
 * Handles a repayment-method choice on CreditLoanMsgActivity. It stores the choice in formEntity,
 * shows its name, and then reloads timeList from StandardDao using loanCode, an empty second
 * argument and the chosen code.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.StandardDao;

/**
 * 还款方式的选择：记下选中项并显示其名称
 */
public class CreditFormPicker implements PhotoPicker.OnItemSelectedLinstener {

    private CreditLoanMsgActivity activity;

    public CreditFormPicker(CreditLoanMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.formEntity = entity;
        activity.formView.setText(entity.getName());
        // 期限随产品和还款方式而定，重新选择
        activity.timeList = StandardDao.getInstance(activity).getPawnTermList(activity.loanCode, "", entity.getCode());
        // Clearing timeEntity and its text stops a term picked from the old list from staying
        // selected after the list is replaced.
        activity.timeEntity = null;
        activity.timeView.setText("");
    }
}
