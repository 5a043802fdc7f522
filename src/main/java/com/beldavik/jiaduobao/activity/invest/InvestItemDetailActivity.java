/*
 * Shows a loan product's details with an amount entry area at the bottom of the page. The product
 * arrives as the "Invest" intent extra. For a logged-in user, loadData requests the liability
 * list; the response tagged with request code 10020 is parsed into InvestProduct items for the
 * ListView adapter. The upper part of the SlideDetailsLayout is an InvestDetailFragment built from
 * the same entity, and the slide listener callbacks pass top and bottom states back to the layout.
 * The invest button applies the same login, certification and multiple-of-100 checks as the amount
 * screen, but it also accepts a locally stored certification state. It then forwards the updated
 * entity to InvestPersonMsgActivity.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.adapter.InvestDetailAdapter;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.InvestJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.widget.SlideDetailsLayout;

import java.util.List;

import org.json.JSONException;

public class InvestItemDetailActivity extends BaseActivity implements HttpCallback.ResponseListener, SlideDetailsLayout.SlideListener {

    /**
     * 投资相关信息实体类
     */
    private InvestEntity investEntity;
    private SlideDetailsLayout slideLayout;
    /**
     * 底部输入金额部分信息
     */
    /**
     * 年利率
     */
    private TextView rateText;
    /**
     * 预期收益
     */
    TextView profitText;

    /**
     * 预期收益金额
     */
    String investReference;

    /**
     * 年化收益率
     */
    float rate;
    /**
     * 投资期限
     */
    int investLimit;
    /**
     * 投资金额
     */
    EditText moneyInput;


    /**
     * 投资
     */
    Button investButton;

    private UserInfo userInfo;

    private InvestDetailAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_item_detail);
        // loadData runs first because it sets investEntity, which initViews hands to the fragment
        // and reads for the rate and term. When no user is logged in it opens LoginActivity, but
        // this activity still goes on to build its views.
        loadData();
        initToolbar();
        initViews();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("借款详情");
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
        findViewById(R.id.ll_bottom_whole).setOnClickListener(this);
        slideLayout = (SlideDetailsLayout) findViewById(R.id.slide_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        InvestDetailFragment detailFragment = new InvestDetailFragment();
        Bundle bundle = new Bundle();
        // The detail fragment gets the same entity through its arguments bundle under the "Invest"
        // key.
        bundle.putParcelable("Invest", investEntity);
        detailFragment.setArguments(bundle);
        // The fragment is placed into the SlideDetailsLayout itself as the container, replacing
        // whatever fragment was there before.
        fragmentManager.beginTransaction().replace(R.id.slide_layout, detailFragment).commit();
        ListView listView = (ListView) findViewById(R.id.listview);
        listAdapter = new InvestDetailAdapter(context);
        // The footer is inflated without a parent and added before setAdapter, which older Android
        // versions require for list footers.
        View viewFooter = LayoutInflater.from(context).inflate(R.layout.invest_warm, null);
        listView.addFooterView(viewFooter);
        listView.setAdapter(listAdapter);

        //底部输入金额部分信息
        investButton  = (Button) findViewById(R.id.btn_invest);
        // Making the button focusable in touch mode and requesting focus for it keeps the initial
        // focus off the amount field.
        investButton.setFocusable(true);
        investButton.setFocusableInTouchMode(true);
        investButton.requestFocus();
        investButton.requestFocusFromTouch();
        investButton.setOnClickListener(this);
        profitText = (TextView) findViewById(R.id.tv_profit);
        rateText = (TextView) findViewById(R.id.tv_rate);
        moneyInput = (EditText) findViewById(R.id.et_money);
        // Unlike the profit line, the rate is set as plain text, without HTML colouring.
        rateText.setText("预期年化收益率：" + investEntity.getRate() + "%");
        // The percentage string becomes a fraction, so "12" yields 0.12 for the profit
        // calculation.
        rate = Float.valueOf(investEntity.getRate()) / 100;
        investLimit = Integer.valueOf(investEntity.getInvestLimit());
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; an empty field shows the dash placeholder
                // instead of a profit.
                if (!TextUtils.isEmpty(s)) {
                    investReference = String.valueOf(JavaUtils.costProfit(Double.valueOf(s.toString()), rate, investLimit));
                    profitText.setText(Html.fromHtml("可预期收益：" + "<font color='red'>"
                            + investReference + "</font>"));
                } else {
                    profitText.setText(Html.fromHtml("可预期收益：" + "—— "));
                }
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadData() {
        investEntity = getIntent().getParcelableExtra("Invest");
        try {
            userInfo = getUserInfo();
            //没有登录
            if (userInfo == null) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                // The liability request is authenticated with the stored user id and token.
                RequestParams params = new RequestParams();
                params.put("userId", userInfo.getUserId());
                params.put("token", userInfo.getToken());
                // Request code 10020 routes the response to the matching branch in onSuccess.
                sendRequest("https://api.lender.example:9047/mortgage_app/investment!sendLiabilityInfo.action", params,
                        new HttpCallback(context, this, 10020));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invest:/*投资*/
                try {
                    userInfo = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userInfo == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                }
                // Either a real certification in the user info (non-empty and not the text "null")
                // or any non-empty certification state in shared preferences lets the user
                // continue.
                if ((!TextUtils.isEmpty(userInfo.getCertification()) && !"null".equals(userInfo.getCertification()))
                        || !TextUtils.isEmpty(SpUtils.getString(context, AppConstants.SP_CERTIFY_STATE))) {
                    // Same rule as the amount screen: an empty field or an amount that is not a
                    // multiple of 100 shows a toast and clears the input.
                    if (!TextUtils.isEmpty(moneyInput.getText())
                            && (Integer.valueOf(moneyInput.getText().toString()) % 100) == 0) {
                        investEntity.setAmount(moneyInput.getText().toString());
                        // investReference holds the profit computed for the latest non-empty
                        // amount text.
                        investEntity.setEarnings(investReference);
                        Intent intent = new Intent(context, InvestPersonMsgActivity.class);
                        intent.putExtra("Invest", investEntity);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "投资金额为100的整数倍", Toast.LENGTH_SHORT).show();
                        moneyInput.getText().clear();
                    }
                } else {
                    KeyboardUtil.getInstance().showConfirmDialog(InvestItemDetailActivity.this,"提醒", "您尚未身份认证未能投资，是否立即认证", "确定",
                            new KeyboardUtil.DialogCallBackConfirm() {
                                @Override
                                public void OnDialogCallBackConfirm() {
                                    startActivity(new Intent(context, AuthenticationIDActivity.class));
                                }
                            });
                }
                break;
            case R.id.ll_bottom_whole:
                // A tap on the bottom area hides the soft keyboard.
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.rrl_whole));
                break;
        }
    }


    @Override
    public void onTopStateChanged(boolean isTop) {
        // The slide listener only relays the state into the layout; this activity keeps no copy of
        // it.
        slideLayout.setTopState(isTop);
    }

    @Override
    public void onBottomStateChanged(boolean isBottom) {
        slideLayout.setBottomState(isBottom);
    }

    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, int reqCode) {
        switch (reqCode) {
            case 10020:/*获取借款信息数据*/
                try {
                    // The parsed products replace the adapter's data; if parsing throws, the
                    // adapter is left unchanged.
                    List<InvestProduct> investProducts =  InvestJsonParser.parseInvestProducts(response);
                    listAdapter.setData(investProducts);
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
