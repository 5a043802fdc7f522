/*
 * Collects an investment amount for the product passed in under the "Invest" intent extra, shows
 * that product's annual rate and recomputes the expected profit on every edit of the amount field.
 * onCreate must read the intent before building views, because initViews parses the rate and term
 * from investEntity. On the invest button the user must be logged in and certified, and the amount
 * must be a multiple of 100. The amount and the last computed profit are then written into the
 * same InvestEntity, which is forwarded to InvestPersonMsgActivity. An uncertified user is offered
 * a dialog that leads to AuthenticationIDActivity.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.util.KeyboardUtil;

import org.json.JSONException;

public class InvestAmountActivity extends BaseActivity {

    /**
     * 投资相关信息实体类
     */
    private InvestEntity investEntity;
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
    EditText amountInput;

    /**
     * 投资
     */
    Button investButton;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_amount);
        // readIntent has to run before initViews, which dereferences investEntity for its rate and
        // investment term.
        readIntent();
        initToolbar();
        initViews();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("投资金额");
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
        // The whole-screen container is a click target so that a tap outside the input reaches
        // onClick, which hides the soft keyboard.
        findViewById(R.id.ll_whole).setOnClickListener(this);
        amountInput  = (EditText) findViewById(R.id.et_amount);
        rateText = (TextView) findViewById(R.id.tv_rate);
        profitText = (TextView) findViewById(R.id.tv_profit);

        investButton = (Button) findViewById(R.id.btn_invest);
        investButton.setOnClickListener(this);
        rateText.setText(Html.fromHtml("预期年化收益率：" +"<font color='#f54142'>"+ investEntity.getRate() + "%" +"</font>"));
        profitText.setText(Html.fromHtml("可预期收益：" +"<font color='#f54142'>"+ "——"  +"</font>"));
        // The entity holds the rate as a percentage string, so "8.5" becomes 0.085 here before it
        // is passed to costProfit.
        rate = Float.valueOf(investEntity.getRate()) / 100;
        investLimit = Integer.valueOf(investEntity.getInvestLimit());
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The profit is recomputed after each edit; an empty field shows a dash
                // placeholder instead of a number.
                if (!TextUtils.isEmpty(s) && !"".equals(s.toString())) {
                    // investReference keeps the profit text for the latest non-empty input, so
                    // onClick can store it on investEntity without recomputing.
                    investReference = String.valueOf(JavaUtils.costProfit(Double.valueOf(s.toString()), rate, investLimit));
                    profitText.setText(Html.fromHtml("可预期收益：" + "<font color='#f54142'>"
                            + investReference + "</font>"));
                } else {
                    profitText.setText(Html.fromHtml("可预期收益：" +"<font color='#f54142'>"+ "——"  +"</font>"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invest:/*投资*/
                try {
                    // If reading user info throws, the exception is only printed and userInfo
                    // keeps its previous value; the null check below then decides whether the
                    // login screen opens.
                    userInfo =  getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userInfo == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                }
                // Certification counts only when the string is non-empty and not the literal text
                // "null"; either of those shows the authentication dialog instead.
                if (!TextUtils.isEmpty(userInfo.getCertification()) && !"null".equals(userInfo.getCertification())) {
                    // The amount must parse as an integer divisible by 100: 500 passes, while 550
                    // shows a toast and clears the field.
                    if (!TextUtils.isEmpty(amountInput.getText())
                            && (Integer.valueOf(amountInput.getText().toString()) % 100) == 0) {
                        investEntity.setAmount(amountInput.getText().toString());
                        // The stored earnings are the value afterTextChanged computed for the
                        // current text of the field.
                        investEntity.setEarnings(investReference);
                        Intent intent = new Intent(context, InvestPersonMsgActivity.class);
                        intent.putExtra("Invest", investEntity);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "投资金额为100的整数倍", Toast.LENGTH_SHORT).show();
                        amountInput.getText().clear();
                    }
                } else {
                    // Confirming the dialog opens the identity authentication screen; dismissing
                    // it leaves the user on this page.
                    KeyboardUtil.getInstance().showConfirmDialog(InvestAmountActivity.this,"提醒", "您尚未身份认证未能投资，是否立即认证", "确定",
                            new KeyboardUtil.DialogCallBackConfirm() {
                                @Override
                                public void OnDialogCallBackConfirm() {
                                    startActivity(new Intent(context, AuthenticationIDActivity.class));
                                }
                    });
                }

                break;
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
        }
    }

    /**
     * 读取意图参数
     */
    private void readIntent() {
        // The product arrives under the key "Invest", and onClick forwards it under the same key.
        investEntity = getIntent().getParcelableExtra("Invest");
    }
}
