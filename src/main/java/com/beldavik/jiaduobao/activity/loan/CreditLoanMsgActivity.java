/*
 * Form for the loan details of a credit application: amount, repayment form, term, purpose and
 * region. readIntent loads the loan code, the option lists and the application saved under
 * "LonApp". fillForm restores earlier choices when the loan step is marked finished, and the
 * choices live in the entity fields while the picker callbacks are handed this activity. The "算一算"
 * link checks the amount, form and term and opens CalculationActivity with them. "完成" runs the
 * same amount checks, then form, term, purpose and region, before posting the details under
 * request code 10005; onSuccess then closes the screen.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.CalculationActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 借款信息填写
 *
 */
public class CreditLoanMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_loan_msg);
        // readIntent fills the option lists and loanInfo that fillForm reads, and initViews
        // creates the views fillForm writes to, so this order must hold.
        readIntent();
        initToolbar();
        initViews();
        fillForm();
    }

    private void fillForm() {
        // Only "1" marks the loan step as finished. The saved repayment code is matched by
        // comparing each formList entry to an entity holding only that code with an empty name; if
        // none matches, formEntity stays null.
        if("1".equals(loanInfo.getFinishLoan())){
            for (DBStandardEntity entity : formList) {
                if (entity.equals(new DBStandardEntity(loanInfo.getInterestRule(),""))) {
                    formEntity = entity;
                    break;
                }
            }
            amountInput.setText(loanInfo.getLoanAmt());
            formView.setText(formEntity.getName());
            // The term is rebuilt from the saved count, then taken from the form's term list so it
            // carries its rate code. Its name carries the "期" suffix for display, while shortName
            // keeps the bare count that is sent as timeLimit.
            timeEntity = new DBStandardEntity();
            timeEntity.setName(loanInfo.getTimeLimit()+"期");
            timeEntity.setShortName(loanInfo.getTimeLimit());
            // The term list is looked up by loan code, an empty string and the restored form code,
            // the same list the term picker later shows.
            timeList = StandardDao.getInstance(context).getPawnTermList(loanCode, "", formEntity.getCode());
            for (DBStandardEntity entity : timeList) {
                if (entity.equals(timeEntity)) {
                    timeEntity = entity;
                    break;
                }
            }
            timeView.setText(timeEntity.getName());
            // The purpose is restored from purposeList by the same code-only comparison used for
            // the form.
            for (DBStandardEntity entity : purposeList) {
                if (entity.equals(new DBStandardEntity(loanInfo.getLoanPurpose(),""))) {
                    purposeEntity = entity;
                    break;
                }
            }
            purposeView.setText(purposeEntity.getName());
            // Province and city are rebuilt from the saved codes and names instead of being looked
            // up in regionList, and shown as province and city separated by a space.
            regionEntity = new DBStandardEntity(loanInfo.getLoanProvince(),loanInfo.getLoanProvinceName());
            cityEntity = new DBStandardEntity(loanInfo.getLoanCity(),loanInfo.getLoanCityName());
            regionView.setText(loanInfo.getLoanProvinceName() + " "+ loanInfo.getLoanCityName());

        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("借款信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        TextView rightArrow = (TextView) findViewById(R.id.tv_right_arrow);
        rightArrow.setText("完成");
        rightArrow.setOnClickListener(this);
    }

    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        amountInput = (EditText) findViewById(R.id.et_amount);
        formView = (TextView) findViewById(R.id.tv_form);
        formView.setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        purposeView = (TextView) findViewById(R.id.tv_for);
        purposeView.setOnClickListener(this);
        regionView = (TextView) findViewById(R.id.tv_region);
        regionView.setOnClickListener(this);
        TextView calculationView = (TextView) findViewById(R.id.tv_calculation);
        // The link text is underlined through an HTML <u> tag.
        calculationView.setText(Html.fromHtml("<u>算一算</u>"));
        calculationView.setOnClickListener(this);
    }

    private EditText amountInput;
    TextView formView;
    TextView timeView;
    TextView purposeView;
    TextView regionView;
    /**
     * Credit repayment forms, loaded in readIntent whatever the loan code is.
     */
    List<DBStandardEntity> formList;
    /**
     * Assigned in fillForm when an earlier application is restored; the term picker shows it.
     */
    List<DBStandardEntity> timeList;
    List<DBStandardEntity> purposeList;
    List<DBStandardEntity> regionList;
    DBStandardEntity formEntity;
    DBStandardEntity timeEntity;
    DBStandardEntity purposeEntity;
    DBStandardEntity regionEntity;
    /**
     * Set together with regionEntity; only its code is sent, as loanCity, and no separate check
     * guards it before submit.
     */
    DBStandardEntity cityEntity;
    private UserInfo userInfo;
    String loanCode;
    private LoanApplication loanInfo;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;

            case R.id.tv_form:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, formList, findViewById(R.id.ll_whole), new CreditFormPicker(this));
                break;

            case R.id.tv_time:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // The term picker is refused until a repayment form is chosen, because the term
                // list depends on the form.
                if (formEntity == null)
                    Toast.makeText(context, "请选择还款方式！", Toast.LENGTH_SHORT).show();
                else
                    PhotoPicker.getInstance().show(context, timeList, findViewById(R.id.ll_whole), new CreditTimePicker(this));
                break;

            case R.id.tv_region:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, regionList, findViewById(R.id.ll_whole), new CreditRegionPicker(this));
                break;

            case R.id.tv_for:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, purposeList, findViewById(R.id.ll_whole), new CreditPurposePicker(this));
                break;

            case R.id.tv_calculation:
                // An empty or non-numeric amount stops here, and break leaves the whole switch so
                // no later check runs. The range is checked only for D0204 (10000 to 300000) and
                // D0203 (20000 to 200000), and both ends are accepted. For example, 5000 under
                // D0204 shows the minimum message and nothing else happens.
                String loanAmt = amountInput.getText().toString();
                if(TextUtils.isEmpty(loanAmt)){
                    Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    float f;
                    try {
                        f = Float.parseFloat(loanAmt);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("D0204".equals(loanCode)) {
                        if(f < 10000){
                            Toast.makeText(context, "最低借款金额为1万！", Toast.LENGTH_SHORT).show();
                            break;
                        }else if(f > 300000){
                            Toast.makeText(context, "最高借款金额30万！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }else if ("D0203".equals(loanCode)) {
                        if(f < 20000){
                            Toast.makeText(context, "最低借款金额为2万！", Toast.LENGTH_SHORT).show();
                            break;
                        }else if(f > 200000){
                            Toast.makeText(context, "最高借款金额20万！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                // After the amount passes, a form and a term must be chosen before the calculator
                // opens.
                if (formEntity == null)
                    Toast.makeText(context, "请选择还款方式！", Toast.LENGTH_SHORT).show();
                else if (timeEntity == null)
                    Toast.makeText(context, "请选择借款期限！", Toast.LENGTH_SHORT).show();
                else if (formEntity == null)
                    Toast.makeText(context, "请选择地域！", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(context, CalculationActivity.class);
                    // The extra names match what CalculationActivity reads: "LOAN_CODE", "amount",
                    // "formEntity" and "timeEntity"; the entities travel as Parcelable extras.
                    intent.putExtra("LOAN_CODE", loanCode);
                    intent.putExtra("amount", amountInput.getText().toString());
                    intent.putExtra("formEntity", formEntity);
                    intent.putExtra("timeEntity", timeEntity);
                    startActivity(intent);
                }
                break;

            case R.id.tv_right_arrow:
                // The amount checks for submit repeat the calculator's rules, so a change to the
                // limits must be made in both places.
                String loanAmt1 = amountInput.getText().toString();
                if(TextUtils.isEmpty(loanAmt1)){
                    Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    float f;
                    try {
                        f = Float.parseFloat(loanAmt1);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("D0204".equals(loanCode)) {
                        if(f < 10000){
                            Toast.makeText(context, "最低借款金额为1万！", Toast.LENGTH_SHORT).show();
                            break;
                        }else if(f > 300000){
                            Toast.makeText(context, "最高借款金额30万！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }else if ("D0203".equals(loanCode)) {
                        if(f < 20000){
                            Toast.makeText(context, "最低借款金额为2万！", Toast.LENGTH_SHORT).show();
                            break;
                        }else if(f > 200000){
                            Toast.makeText(context, "最高借款金额20万！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }if (formEntity == null)
                    Toast.makeText(context, "请选择还款方式！", Toast.LENGTH_SHORT).show();
                else if (timeEntity == null)
                    Toast.makeText(context, "请选择借款期限！", Toast.LENGTH_SHORT).show();
                else if (purposeEntity == null)
                    Toast.makeText(context, "请选择借款用途！", Toast.LENGTH_SHORT).show();
                else if (regionEntity == null)
                    Toast.makeText(context, "请选择地域！", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        // If getUserInfo throws JSONException, userInfo keeps its earlier value,
                        // which is null on the first submit.
                        userInfo = getUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", userInfo.getUserId());
                    params.put("token", userInfo.getToken());
                    params.put("applyId",loanInfo.getApplyId());
                    // The amount is sent as typed, not as the parsed float.
                    params.put("loanAmt", loanAmt1);
                    params.put("submitType", AppConstants.SUBMIT_TYPE);
                    params.put("pawn", loanCode);
                    params.put("interestRule", formEntity.getCode());
                    params.put("loanProvince", regionEntity.getCode());
                    params.put("loanCity", cityEntity.getCode());
                    // shortName holds the bare month count, while the name carries the "期" suffix
                    // used for display.
                    params.put("timeLimit", timeEntity.getShortName());
                    params.put("loanPurpose", purposeEntity.getCode());
                    // The same flag fillForm checks, so a later visit restores these choices.
                    params.put("finishLoan","1");
                    sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new HttpCallback(context, CreditLoanMsgActivity.this, 10005));
                }
                break;
                default:
                    break;
        }
    }

    /**
     * 读取选项列表和借款申请单DO
     */
    private void readIntent() {
        // Null when the caller passed no "LOAN_CODE" extra; it picks the amount limits and is sent
        // as "pawn".
        String applyCode = getIntent().getStringExtra("LOAN_CODE");
        this.loanCode = applyCode;
        formList = StandardDao.getInstance(context).getCreditRepayForms();
        purposeList = StandardDao.getInstance(context).getLoanPurposes();
        regionList = StandardDao.getInstance(context).getRegions();
        try {
            String loanJson = SpUtils.getString(context, "LonApp");
            // loanInfo stays null when parsing throws JSONException.
            this.loanInfo = LoanJsonParser.parseLoanApplication(new JSONObject(loanJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, int requestCode) {
        switch (requestCode) {
            case 10005:
                try {
                    LoanJsonParser.parseSubmitResult(response, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish runs after the try, so the screen closes even when the result cannot be
                // parsed.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A failed request shows nothing and leaves the form open.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
