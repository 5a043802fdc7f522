/*
 * Shows the user's bank cards as a single-choice list, one row per card with the bank name, the
 * last four characters of the card number and the masked holder name. setData replaces the list
 * and redraws it. When fewer than three cards are present, setData also asks the listener to show
 * the add-card entry, so setBankCardListener must be called before setData for that prompt to
 * appear. The list view passed to the constructor is used only to switch it to single-choice mode,
 * which is what shows the checked state of the platform single-choice rows.
 */
package com.beldavik.jiaduobao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.bean.BankEntity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资支付页的银行卡列表（单选）：开户行、卡号尾号、持卡人
 */
public class BankCardAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before setData is first called.
     */
    private List<BankEntity> banks = new ArrayList<BankEntity>();
    private UserInfo user;
    private BankCardListener listener;

    public BankCardAdapter(Context context, SlideListView listView) {
        inflater = LayoutInflater.from(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void setBankCardListener(BankCardListener listener) {
        this.listener = listener;
    }

    public void setData(List<BankEntity> banks, UserInfo user) {
        // Null becomes an empty list, so getCount and the size check below never see null.
        this.banks = banks == null ? new ArrayList<BankEntity>() : banks;
        this.user = user;
        notifyDataSetChanged();
        // The check runs on every setData call: with 0, 1 or 2 cards the listener fires, and with
        // 3 or more it does not. Nothing here hides the entry again.
        if (listener != null && this.banks.size() < 3) {
            listener.showAddBankEntry();
        }
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public BankEntity getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform single-choice row has a checkable TextView as its root, so a recycled row
        // is cast and refilled directly.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        BankEntity bank = banks.get(position);
        String number = bank.getBankCardNo();
        // Keeps up to the last four characters, so "6222021234567890" gives "7890" and a
        // three-digit number is shown whole. The holder part is the first character of the real
        // name followed by "**". It is left out when there is no user or the name is empty.
        view.setText(bank.getBankName() + "（尾号" + number.substring(Math.max(0, number.length() - 4)) + "）"
                + (user == null || TextUtils.isEmpty(user.getRealName()) ? "" : "  " + user.getRealName().charAt(0) + "**"));
        return view;
    }

    /** 银行卡少于三张时，页面显示“添加银行卡” */
    public interface BankCardListener {
        void showAddBankEntry();
    }
}
