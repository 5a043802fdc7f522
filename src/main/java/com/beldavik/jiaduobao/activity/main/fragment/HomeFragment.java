/*
 * Home tab with four loan product entries. Each click first saves a product code under "pawn"
 * through BaseActivity, then opens that product's page.
 */
package com.beldavik.jiaduobao.activity.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loandetail.CarLoanActivity;
import com.beldavik.jiaduobao.loandetail.HousingLoanActivity;
import com.beldavik.jiaduobao.loandetail.LoanLoanActivity;
import com.beldavik.jiaduobao.loandetail.PolicyLoanActivity;

/**
 * 首页：借款产品入口
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Same factory pattern as the other tabs: the title is stored in the arguments bundle under
     * "title".
     */
    public static HomeFragment newInstance(String title) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.linearlayout_car).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_house).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_motogage).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_policy).setOnClickListener(this);
        return view;
    }

    /** 记下借款品类（pawn，借款各步骤页读取），打开该产品的介绍页 */
    @Override
    public void onClick(View v) {
        // The cast requires the fragment to be attached to a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        switch (v.getId()) {
            case R.id.linearlayout_car:
                // The code is written before the page starts, so the new page can read the current
                // product at once; the car entry stores "D0201" and opens CarLoanActivity.
                activity.saveSharedPreferences("pawn", "D0201");
                activity.startTheActivity(CarLoanActivity.class);
                break;
            case R.id.linearlayout_house:
                activity.saveSharedPreferences("pawn", "D0202");
                activity.startTheActivity(HousingLoanActivity.class);
                break;
            // The entry with this id opens LoanLoanActivity and stores "D0204".
            case R.id.linearlayout_motogage:
                activity.saveSharedPreferences("pawn", "D0204");
                activity.startTheActivity(LoanLoanActivity.class);
                break;
            case R.id.linearlayout_policy:
                activity.saveSharedPreferences("pawn", "D0203");
                activity.startTheActivity(PolicyLoanActivity.class);
                break;
            default:
                break;
        }
    }
}
