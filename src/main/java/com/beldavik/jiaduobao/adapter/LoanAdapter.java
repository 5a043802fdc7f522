/*
 * Shows the user's loans in two-line platform rows. The first line holds the amount and term; the
 * second holds an optional labelled date followed by the status. setData treats null as an empty
 * list and redraws, and the holder caches the two text views.
 */
package com.beldavik.jiaduobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldavik.jiaduobao.bean.LoanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的借款列表：金额、期限，日期与状态
 */
public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.Holder> {

    private final LayoutInflater inflater;
    private List<LoanItem> loans = new ArrayList<LoanItem>();

    public LoanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<LoanItem> loans) {
        // Null becomes an empty list, so getItemCount never sees null.
        this.loans = loans == null ? new ArrayList<LoanItem>() : loans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return loans.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LoanItem loan = loans.get(position);
        holder.text1.setText("借款金额：" + loan.getAmount() + "元  期限：" + loan.getTerm() + "期");
        // getDate must not be null, since isEmpty is called on it. An empty date drops the label
        // entirely and leaves only the status. Otherwise the line is the date title, a full-width
        // colon, the date, two spaces and then the status.
        holder.text2.setText((loan.getDate().isEmpty() ? "" : loan.getDateTitle() + "：" + loan.getDate() + "  ")
                + loan.getStatus());
    }

    /**
     * Finds text1 and text2 once per created row, so onBindViewHolder only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text1;
        final TextView text2;

        Holder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(android.R.id.text1);
            text2 = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
