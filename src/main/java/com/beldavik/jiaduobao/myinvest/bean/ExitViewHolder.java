/*
 * Inflates the list row for exited investments and keeps its four text views in a holder stored as
 * the view's tag. An adapter can later read the tag to refill the row without repeating the
 * findViewById lookups.
 */
package com.beldavik.jiaduobao.myinvest.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

/**
 * 已退出界面 Listview的 item
 */
public class ExitViewHolder {
    public TextView num_txt;

    public TextView rate_txt;

    public TextView time_txt;

    public TextView earning_txt;

    public static View getView(Context context) {
        View view = View.inflate(context, R.layout.invest_exit, null);
        ExitViewHolder holder = new ExitViewHolder();
        holder.num_txt = (TextView) view.findViewById(R.id.num_txt);
        holder.rate_txt = (TextView) view.findViewById(R.id.rate_txt);
        holder.time_txt = (TextView) view.findViewById(R.id.time_txt);
        holder.earning_txt = (TextView) view.findViewById(R.id.earning_txt);
        view.setTag(holder);
        return view;
    }

}
