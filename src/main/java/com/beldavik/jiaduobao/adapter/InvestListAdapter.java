/*
 * Binds investment products to RecyclerView rows showing the name, the expected annual rate as a
 * percent and the term in days. Each bind attaches two click handlers that both go through open.
 * Tapping the row opens the detail screen, and tapping the row's invest button opens the amount
 * screen; both pass the product under the extra key "Invest". The context given to the constructor
 * is used both to inflate rows and to start those screens.
 */
package com.beldavik.jiaduobao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.invest.InvestAmountActivity;
import com.beldavik.jiaduobao.activity.invest.InvestItemDetailActivity;
import com.beldavik.jiaduobao.bean.InvestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资产品列表：点一项看借款详情，点“投资”直接输入金额
 */
public class InvestListAdapter extends RecyclerView.Adapter<InvestListAdapter.Holder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setData is first called.
     */
    private List<InvestEntity> invests = new ArrayList<InvestEntity>();

    public InvestListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<InvestEntity> invests) {
        // Replaces the backing list with the caller's reference and redraws every row.
        this.invests = invests;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return invests.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_invest, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Marked final so the click handlers below capture this row's product. Both listeners are
        // set again on every bind, so a recycled holder never keeps the previous row's product.
        final InvestEntity invest = invests.get(position);
        holder.name.setText(invest.getProductName());
        // For example, rate "8.5" and limit "90" show "预期年化收益率 8.5%" and "期限 90天".
        holder.rate.setText("预期年化收益率 " + invest.getRate() + "%");
        holder.limit.setText("期限 " + invest.getInvestLimit() + "天");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(InvestItemDetailActivity.class, invest);
            }
        });
        holder.invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(InvestAmountActivity.class, invest);
            }
        });
    }

    /**
     * Both target screens receive the same product under the key "Invest"; putExtra accepts it
     * because InvestEntity is Parcelable.
     */
    private void open(Class<?> screen, InvestEntity invest) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("Invest", invest);
        context.startActivity(intent);
    }

    /**
     * Caches the four child views once per holder, so binding does no lookups. invest is a plain
     * View because only its click is used.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rate;
        final TextView limit;
        final View invest;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_product_name);
            rate = (TextView) view.findViewById(R.id.tv_product_rate);
            limit = (TextView) view.findViewById(R.id.tv_product_limit);
            invest = view.findViewById(R.id.btn_product_invest);
        }
    }
}
