/*
 * Builds the row for investments awaiting payment. It inflates the layout and looks up the title,
 * num, rate, time and earning text views, the Anticlockwise countdown, the pay and delete buttons
 * and the countdown container. It then stores the holder as the view's tag so an adapter can reuse
 * the row.
 */
package com.beldavik.jiaduobao.myinvest.bean;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.widget.Anticlockwise;

/**
 * 待付款 ListView grid item
 */
public class PayViewHolder {

    public TextView title_name;

    public TextView num_txt;

    public TextView rate_txt;

    public TextView time_txt;

    public TextView earning_txt;

    public Anticlockwise countdown_txt;

    public TextView pay_btn;

    public TextView delete_btn;

    public LinearLayout countdown_linear;

    public static View getView(Context context) {
        View view = View.inflate(context, R.layout.invest_pay_record_item, null);
        PayViewHolder holder = new PayViewHolder();
        holder.title_name = (TextView) view.findViewById(R.id.title_name);
        holder.num_txt = (TextView) view.findViewById(R.id.num_txt);
        holder.rate_txt = (TextView) view.findViewById(R.id.rate_txt);
        holder.time_txt = (TextView) view.findViewById(R.id.time_txt);
        holder.earning_txt = (TextView) view.findViewById(R.id.earning_txt);
        // The countdown is found under id_timer, and the cast fails unless that layout entry is an
        // Anticlockwise.
        holder.countdown_txt = (Anticlockwise) view.findViewById(R.id.id_timer);
        holder.pay_btn = (TextView) view.findViewById(R.id.pay_btn);
        holder.delete_btn = (TextView) view.findViewById(R.id.delete_btn);
        holder.countdown_linear = (LinearLayout) view.findViewById(R.id.countdown_linear);
        view.setTag(holder);
        return view;
    }

}
