/*
 * Financial market tab with one entry that needs a login. onClick checks the saved token: with
 * none it opens LoginActivity, otherwise it sends userId and token through
 * BaseActivity.sendRequest. HttpCallback then reports back here in order: onStart shows a progress
 * dialog, onSuccess or onFailure handles the reply, and onFinish hides the dialog.
 */
package com.beldavik.jiaduobao.activity.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.main.HolderOrderPaser;
import com.beldavik.jiaduobao.main.MyInvestPersonAcitivy;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 金融超市：投资理财入口。已登录时取用户的投资工单，进入投资理财页；未登录时去登录
 */
public class SupermarketFragment extends Fragment implements View.OnClickListener, HttpCallback.ResponseListener {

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
        view.findViewById(R.id.relative_manager_money).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (v.getId() == R.id.relative_manager_money) {
            // An empty or missing token counts as logged out, and no request is sent.
            if (TextUtils.isEmpty(activity.getStringSharedPerferences("token"))) {
                activity.startTheActivity(LoginActivity.class);
                return;
            }
            RequestParams params = new RequestParams();
            params.put("userId", activity.getStringSharedPerferences("userId"));
            params.put("token", activity.getStringSharedPerferences("token"));
            // Request code 0 marks this request; it is the only one the fragment sends, so the
            // callbacks do not check it.
            activity.sendRequest("https://api.example:9047/mortgage_app/investment!mySelectOrder.action", params,
                    new HttpCallback(activity, this, 0));
        }
    }

    @Override
    public void onStart(int requestCode) {
        ((BaseActivity) getActivity()).createProgressDialog("正在获取数据");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {
        try {
            Intent intent = new Intent(getActivity(), MyInvestPersonAcitivy.class);
            // The whole reply is parsed into a hold-order value and passed as the "HoldOrder"
            // extra. A JSONException from the body or the parser shows "数据错误", and no page opens.
            intent.putExtra("HoldOrder", new HolderOrderPaser(new JSONObject(responseString)).parseJSON());
            startActivity(intent);
        } catch (JSONException e) {
            ((BaseActivity) getActivity()).showToast("数据错误");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable, int requestCode) {
        // A failure that carries no throwable shows no message here.
        if (throwable != null) {
            ((BaseActivity) getActivity()).showToast("网络连接失败，请稍后再试...");
        }
    }

    @Override
    public void onFinish(int requestCode) {
        ((BaseActivity) getActivity()).dismissProgress();
    }
}
