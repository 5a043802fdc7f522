package com.beldavik.jiaduobao.activity.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavik.jiaduobao.R;

/**
 * 金融超市
 */
public class SupermarketFragment extends Fragment implements View.OnClickListener {

    public static SupermarketFragment newInstance(String title) {
        SupermarketFragment fragment = new SupermarketFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supermarket, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
