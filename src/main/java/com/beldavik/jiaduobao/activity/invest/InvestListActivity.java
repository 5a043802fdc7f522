/*
 * Lists the investment products available for selection. loadData posts a product-info request as
 * soon as the activity is created. The response tagged with request code 10014 is parsed into
 * InvestEntity objects and handed to the RecyclerView adapter created in initViews, so the
 * callback relies on listAdapter having been set by then.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.InvestListAdapter;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.InvestJsonParser;

import java.util.List;

import org.json.JSONException;

public class InvestListActivity extends BaseActivity implements HttpCallback.ResponseListener {

    RecyclerView recyclerView;

    private List<InvestEntity> investList;

    private InvestListAdapter listAdapter;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_list);
        loadData();
        initToolbar();
        initViews();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("选择投资");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        //Toolbar设置点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {
        //设置RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //设置固定大小
        recyclerView.setHasFixedSize(true);

        //创建线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new InvestListAdapter(context);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 加载数据
     */
    private void loadData() {
        try {
            userInfo = getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The product request sends no user credentials, only the parameter number set to 0.
        RequestParams params = new RequestParams();
        params.put("number", 0);
        sendRequest("https://api.lender.example:9047/mortgage_app/investment!productInfo.action", params,
                new HttpCallback(context, this, 10014));
    }

    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, int reqCode) {
        switch (reqCode) {
            case 10014://获取投资产品列表数据
                try {
                    // The parsed list is kept in investList as well as being passed to the
                    // adapter; a parse error leaves both as they were.
                    investList = InvestJsonParser.parseInvestList(response);
                    listAdapter.setData(investList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error, int reqCode) {

    }

    @Override
    public void onFinish(int reqCode) {

    }
}
