/*
 * Receives the relationship chosen for a contact and writes it into PersonMsgActivity. The entity
 * goes to selectedContact and its name to contactsView, and each new selection overwrites the
 * previous one.
 */
package com.beldavik.jiaduobao.activity.loan;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 联系人与客户的关系的选择：记下选中项并显示其名称
 */
public class ContactPickerListener implements PhotoPicker.OnItemSelectedLinstener {

    private PersonMsgActivity activity;

    public ContactPickerListener(PersonMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemSelected(DBStandardEntity entity) {
        activity.selectedContact = entity;
        activity.contactsView.setText(entity.getName());
    }
}
