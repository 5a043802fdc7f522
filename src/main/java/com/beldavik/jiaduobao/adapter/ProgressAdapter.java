/*
 * Lists loan applications with their progress. Each row shows the product category name, the
 * item's brand when present and its application number, followed by its status and time. The
 * category name is resolved once in the constructor through StandardCodeManager from the code
 * passed in, so every row shares it. setData treats null as an empty list, and rows are recycled
 * when the list view hands one back.
 */
package com.beldavik.jiaduobao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.ProgressItem;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度查询列表：每条申请显示品类（及品牌）、所处阶段与时间
 */
public class ProgressAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String productName;
    private List<ProgressItem> items = new ArrayList<ProgressItem>();

    /** pawn 为品类代码，显示其名称 */
    public ProgressAdapter(Context context, String pawn) {
        inflater = LayoutInflater.from(context);
        // Resolved only once, so showing another category needs a new adapter.
        productName = StandardCodeManager.getInstance(context).getStandardName(pawn);
    }

    /** null 时为空列表 */
    public void setData(List<ProgressItem> items) {
        this.items = items == null ? new ArrayList<ProgressItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflates only when no recycled row is given; the three text views are then looked up
            // again on every bind.
            view = inflater.inflate(R.layout.item_loan_progress, parent, false);
        }
        ProgressItem item = items.get(position);
        // The brand gets a leading space only when it is non-empty. For example, category "X",
        // brand "B" and id "7" give "X B  申请号 7", and with no brand the row reads "X  申请号 7".
        String brand = TextUtils.isEmpty(item.getBrand()) ? "" : " " + item.getBrand();
        ((TextView) view.findViewById(R.id.tv_name)).setText(productName + brand + "  申请号 " + item.getAppId());
        ((TextView) view.findViewById(R.id.tv_status)).setText(item.getBusappStatus());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getTime());
        return view;
    }
}
