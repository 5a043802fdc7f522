/*
 * Loan calculator that estimates the monthly payment and the total repayment from an amount, a
 * repayment form and a term. loadData reads the saved application plus the loan code, amount, form
 * and term passed as intent extras, and loads the form and term choice lists. initViews then puts
 * the amount in the input, attaches a text watcher and runs calculate once. calculate takes the
 * monthly rate and the month count from the term entry and writes both results as text ending in
 * "元".
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.base.BaseActivity;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.MoneyFormatter;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 贷款计算器
 *
 */
public class CalculationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation);
        // loadData must run before initViews, since initViews shows the loaded amount and its
        // calculate call reads formEntity and timeEntity.
        loadData();
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("算一算");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new CalcBackListener(this));
    }

    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        amountInput = (EditText) findViewById(R.id.et_amount);
        formView = (TextView) findViewById(R.id.tv_form);
        formView.setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        rateView = (TextView) findViewById(R.id.tv_rate);
        monthPayView = (TextView) findViewById(R.id.tv_month_pay);
        totalPayView = (TextView) findViewById(R.id.tv_all_pay);

        amountInput.setText(amount);
        // The watcher is attached after setText, so the initial text does not fire it; calculate
        // is called directly below instead.
        amountInput.addTextChangedListener(new CalcAmountWatcher(this));
        calculate();
    }

    private EditText amountInput;
    TextView formView;
    TextView timeView;
    private TextView rateView;
    private TextView monthPayView;
    private TextView totalPayView;
    /**
     * Filled only for loan codes D0201, D0202, D0203 and D0204; any other code leaves it null.
     */
    List<DBStandardEntity> formList;
    List<DBStandardEntity> timeList;
    DBStandardEntity formEntity;
    DBStandardEntity timeEntity;
     /**
      * Taken from the saved application and combined with the form code to look up the term list.
      */
     String cityCode;
     String loanCode;
     private String amount;
    private LoanApplication loanInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_form:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, formList, findViewById(R.id.ll_whole), new CalcFormPicker(this));
                break;
            case R.id.tv_time:
                KeyboardUtil.hideKeyboard(context,findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, timeList, findViewById(R.id.ll_whole), new CalcTimePicker(this));
                break;
            default:break;
        }
    }

    /**
     * 读取DO
     */
    private void loadData(){
        // 读取借款申请信息
        try {
            String loanJson = SpUtils.getString(context, "LonApp");
            loanInfo = LoanJsonParser.parseLoanApplication(new JSONObject(loanJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 读取Intent
        Intent intent = getIntent();
        loanCode = intent.getStringExtra("LOAN_CODE");
        amount = intent.getStringExtra("amount");
        formEntity = intent.getParcelableExtra("formEntity");
        timeEntity = intent.getParcelableExtra("timeEntity");

        // 根据产品查询还款方式列表
        if ("D0201".equals(loanCode) || "D0202".equals(loanCode))
            formList = StandardDao.getInstance(context).getMortgageRepayForms();
        else if ("D0204".equals(loanCode) || "D0203".equals(loanCode))
                formList = StandardDao.getInstance(context).getCreditRepayForms();

        cityCode = loanInfo.getCityCode();
        // The term list depends on both the form passed in and the application's city, so both the
        // "formEntity" extra and a parsed loanInfo are needed here.
        timeList = StandardDao.getInstance(context).getTerms(formEntity.getCode(), cityCode);
    }

    /**
     * 计算月供和总还款
     */
    final void calculate() {
        formView.setText(formEntity.getName());
        timeView.setText(timeEntity.getName());
        // The term entry's code holds the rate in percent and is shown as it is, followed by "%".
        rateView.setText(timeEntity.getCode()+"%");
        String loanAmt = amountInput.getText().toString();
        // An empty amount or a missing form or term shows "--元" in both result fields.
        if(TextUtils.isEmpty(loanAmt)||formEntity==null||timeEntity==null){
            monthPayView.setText("--"+"元");
            totalPayView.setText("--"+"元");
        }else{
            float totalAmt;
            try {
                // A non-numeric amount also shows the placeholders; the return skips the
                // calculation.
                totalAmt = Float.valueOf(loanAmt);
            } catch (NumberFormatException e) {
                monthPayView.setText("--"+"元");
                totalPayView.setText("--"+"元");
                return;
            }
            // The term's shortName must be a plain integer month count. Example: amount 100000,
            // code "0.5" and shortName "12" give rate 0.005 and month 12.
            int month = Integer.valueOf(timeEntity.getShortName());
            float rate = Float.valueOf(timeEntity.getCode())/100;
            float monthPay ;
            // For a form whose name contains "按月" only interest is paid each month: 100000 × 0.005
            // = 500. Any other form adds an equal share of the principal: 100000 / 12 + 500 ≈
            // 8833.33.
            if(formEntity.getName().contains("按月")){
                monthPay = totalAmt * rate;
            }else{
                monthPay = totalAmt / month + totalAmt * rate;
            }
            float loanInterest = totalAmt * rate;
            // The total does not depend on the form: 100000 + 12 × 500 = 106000.
            float totalPay = totalAmt + month * loanInterest;
            monthPayView.setText(MoneyFormatter.format(monthPay)+"元");
            totalPayView.setText(MoneyFormatter.format(totalPay)+"元");
        }

    }
}
