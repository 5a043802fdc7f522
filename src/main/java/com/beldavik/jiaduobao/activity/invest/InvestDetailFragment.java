/*
 * Fills the investment item layout with the product's name, expected annual rate and term, taken
 * from the fragment's "Invest" argument.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.InvestEntity;

/**
 * 借款详情页上部：产品名称、年化收益率、期限（参数 "Invest"）
 */
public class InvestDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_invest, container, false);
        // The fragment must be created with arguments that hold an InvestEntity under "Invest";
        // without them, getArguments() or invest is null and this line fails.
        InvestEntity invest = getArguments().getParcelable("Invest");
        ((TextView) view.findViewById(R.id.tv_product_name)).setText(invest.getProductName());
        ((TextView) view.findViewById(R.id.tv_product_rate)).setText("预期年化收益率 " + invest.getRate() + "%");
        ((TextView) view.findViewById(R.id.tv_product_limit)).setText("期限 " + invest.getInvestLimit() + "天");
        // The invest button from the shared item layout is hidden, so this part only shows the
        // product and offers no action.
        view.findViewById(R.id.btn_product_invest).setVisibility(View.GONE);
        return view;
    }
}
