/*
 * Lists loan items for a loan detail page in two-line platform rows. The first line shows the
 * product name as borrower plus the amount in yuan, and the second shows the term in periods and
 * the purpose. setData swaps in the new list and redraws, and rows are reused through convertView.
 */
package com.beldavik.jiaduobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款详情页的借款列表：借款人、金额、期限、用途
 */
public class InvestDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before setData is first called.
     */
    private List<InvestProduct> products = new ArrayList<InvestProduct>();

    public InvestDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<InvestProduct> products) {
        // Keeps the caller's list reference itself; every other method reads through it, so later
        // changes to that list show up on the next redraw.
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public InvestProduct getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_2 supplies text1 and text2, which are looked up again on every bind.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // For example, amount 5000 and time 12 give "借款金额：5000元" on the first line and "期限：12期" on
        // the second.
        InvestProduct product = products.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText("借款人：" + product.getProductName()
                + "  借款金额：" + product.getAmount() + "元");
        ((TextView) view.findViewById(android.R.id.text2)).setText("期限：" + product.getTime() + "期  用途："
                + product.getWay());
        return view;
    }
}
