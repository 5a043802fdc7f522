/*
 * Collects the loan amount, repayment form, term and purpose for the pending application kept in
 * preferences and submits them as the loan-information step. readArguments loads the form and
 * purpose lists from StandardDao and parses the stored application; fillSelections then pre-fills
 * every field when that application already has its loan step finished. Form, term and purpose are
 * chosen through PhotoPicker with a callback per field, and the term list is rebuilt from the
 * chosen form each time the term field is tapped. The calculator link and the toolbar's done
 * button validate the amount range and selections; the done button then posts the step under
 * request code 10005 and closes the screen when the response arrives.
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
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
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
 * 借款信息页
 */
public class LoanMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Only D0202 and D0201 get a term list lookup and a maximum amount; other codes skip both
     * branches.
     */
    private String loanCode;//贷款编码

    private EditText amountEdit;
    TextView formView;
    /**
     * selectedForm, selectedTerm and selectedPurpose stay null until pre-filled or picked, and the
     * click handlers check them before using them.
     */
    DBStandardEntity selectedForm;
    TextView termView;
    DBStandardEntity selectedTerm;
    /**
     * Depends on selectedForm's code, so it is rebuilt whenever the term picker opens rather than
     * loaded once.
     */
    List<DBStandardEntity> termList;
    TextView purposeView;
    DBStandardEntity selectedPurpose;

    List<DBStandardEntity> formList;
    List<DBStandardEntity> purposeList;

    /**
     * Parsed from preferences in readArguments and read directly by fillSelections and the submit
     * request.
     */
    private LoanApplication loanInfo;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan_msg);

        //获取传递的参数
        readArguments();

        initToolbar();
        initViews();

        // Must follow readArguments, which supplies the lists and loanInfo, and initViews, which
        // supplies the views it writes into.
        fillSelections();
    }

    /**
     * Restores saved choices by matching list entries against probe entities: form and purpose
     * probes carry only the saved code with an empty name, the term probe only a name with an
     * empty code, so the lookup depends on DBStandardEntity.equals matching on that one field.
     */
    private void fillSelections() {
        if ("1".equals(loanInfo.getFinishLoan())) {//借款信息已填写
            //借款金额
            //还款方式
            for (DBStandardEntity entity : formList) {
                if (entity.equals(new DBStandardEntity(loanInfo.getInterestRule(), ""))) {
                    selectedForm = entity;
                    break;
                }
            }
            amountEdit.setText(loanInfo.getLoanAmt());
            formView.setText(selectedForm.getName());
            //借款期限
            if (loanCode.equals("D0202")) {
                String value = loanInfo.getTermRule();
                termList = StandardDao.getInstance(context).getTermList(selectedForm.getCode(), value);
            } else if (loanCode.equals("D0201")) {
                String value = loanInfo.getPawnTermRule();
                termList = StandardDao.getInstance(context).getPawnTermList(loanCode, value, selectedForm.getCode());
            }
            for (DBStandardEntity entity : termList) {
                // The saved term is a bare count, so "期" is appended to match entry names; a
                // timeLimit of "12" gives the probe name "12期".
                if (entity.equals(new DBStandardEntity("", loanInfo.getTimeLimit() + "期"))) {
                    selectedTerm = entity;
                    break;
                }
            }
            termView.setText(selectedTerm.getName());
            //借款用途
            for (DBStandardEntity entity : purposeList) {
                if (entity.equals(new DBStandardEntity(loanInfo.getLoanPurpose(), ""))) {
                    selectedPurpose = entity;
                    break;
                }
            }
            purposeView.setText(selectedPurpose.getName());
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("借款信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        //完成
        TextView rightV = (TextView) findViewById(R.id.tv_right_arrow);
        rightV.setText("完成");
        rightV.setOnClickListener(this);
    }

    private void initViews() {
        // Tapping the whole-screen container just hides the soft keyboard.
        findViewById(R.id.ll_whole).setOnClickListener(this);
        //借款金额
        amountEdit = (EditText) findViewById(R.id.et_amount);
        //还款方式
        formView = (TextView) findViewById(R.id.tv_form);
        formView.setOnClickListener(this);
        //借款期限
        termView = (TextView) findViewById(R.id.tv_time);
        termView.setOnClickListener(this);
        //借款用途
        purposeView = (TextView) findViewById(R.id.tv_for);
        purposeView.setOnClickListener(this);
        //算一算
        TextView calc = (TextView) findViewById(R.id.tv_calculation);
        // The link text is underlined through an HTML u tag.
        calc.setText(Html.fromHtml("<u>算一算</u>"));
        calc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                //收起键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_form:
                //收起键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // Each picker call hides the keyboard first so the popup is not covered.
                PhotoPicker.getInstance().show(context, formList, findViewById(R.id.ll_whole), new FormSelectCallback(this));
                break;
            case R.id.tv_time:
                //收起键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // The term list is built from the form's code, so a form has to be picked before
                // terms can be shown.
                if (selectedForm == null) {
                    Toast.makeText(context, "请选择还款方式！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (loanCode.equals("D0202")) {
                    String value = loanInfo.getTermRule();
                    termList = StandardDao.getInstance(context).getTermList(selectedForm.getCode(), value);
                } else if (loanCode.equals("D0201")) {
                    String value = loanInfo.getPawnTermRule();
                    termList = StandardDao.getInstance(context).getPawnTermList(loanCode, value, selectedForm.getCode());
                }
                PhotoPicker.getInstance().show(context, termList, findViewById(R.id.ll_whole), new TermSelectCallback(this));
                break;
            case R.id.tv_for:
                //收起键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, purposeList, findViewById(R.id.ll_whole), new PurposeSelectCallback(this));
                break;
            case R.id.tv_calculation:
                // Checks run in order: empty or non-numeric text, amount below 20000, product
                // maximum, form, term; the first failing check shows a toast and stops. Example:
                // "600000" for D0201 passes the minimum but exceeds 500000. Purpose is not needed
                // to calculate.
                String value = amountEdit.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                    break;
                }
                float amount;
                try {
                    amount = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (amount < 20000) {
                    Toast.makeText(context, "最低借款金额为2万！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only these two codes have a maximum; any other code accepts every amount from
                // 20000 up.
                if (loanCode.equals("D0202")) {
                    if (amount > 2000000) {
                        Toast.makeText(context, "最高借款金额200万！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (loanCode.equals("D0201")) {
                    if (amount > 500000) {
                        Toast.makeText(context, "最高借款金额50万！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (selectedForm == null) {
                    Toast.makeText(context, "请选择还款方式！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (selectedTerm == null) {
                    Toast.makeText(context, "请选择借款期限！", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(context, CalculationActivity.class);
                intent.putExtra("LOAN_CODE", loanCode);
                // The typed text is passed on rather than the parsed float.
                intent.putExtra("amount", amountEdit.getText().toString());
                intent.putExtra("formEntity", selectedForm);
                intent.putExtra("timeEntity", selectedTerm);
                startActivity(intent);
                break;
            case R.id.tv_right_arrow:
                //发送请求
                String formValue = amountEdit.getText().toString();
                if (TextUtils.isEmpty(formValue)) {
                    Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                    break;
                }
                float formAmount;
                try {
                    formAmount = Float.parseFloat(formValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (formAmount < 20000) {
                    Toast.makeText(context, "最低借款金额为2万！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (loanCode.equals("D0202")) {
                    if (formAmount > 2000000) {
                        Toast.makeText(context, "最高借款金额200万！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (loanCode.equals("D0201")) {
                    if (formAmount > 500000) {
                        Toast.makeText(context, "最高借款金额50万！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (selectedForm == null) {
                    Toast.makeText(context, "请选择还款方式！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (selectedTerm == null) {
                    Toast.makeText(context, "请选择借款期限！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (selectedPurpose == null) {
                    Toast.makeText(context, "请选择借款用途！", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    // A JSONException is only logged here.
                    userInfo = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestParams param = new RequestParams();
                param.put("userId", userInfo.getUserId());
                param.put("token", userInfo.getToken());
                param.put("applyId", loanInfo.getApplyId());
                // The amount is sent as the typed text, not as the parsed number.
                param.put("loanAmt", formValue);
                param.put("submitType", AppConstants.SUBMIT_TYPE_LOAN);
                param.put("pawn", loanCode);
                param.put("interestRule", selectedForm.getCode());
                // The term is sent by its short name, while form and purpose are sent by code.
                param.put("timeLimit", selectedTerm.getShortName());
                param.put("loanPurpose", selectedPurpose.getCode());
                // Marks the loan step done; CreditLoanStepActivity's loadStep reads this flag to
                // move past step 2.
                param.put("finishLoan", "1");
                // Request code 10005 must match onSuccess.
                sendRequest("https://loans.example:9047/mortgage_app/enterApp!addAppDetail.action", param, new HttpCallback(context, this, 10005));
                break;
        }
    }

    /**
     * 获取贷款码
     */
    private void readArguments() {
        // The lists are loaded here because fillSelections searches them right after initViews; if
        // the stored JSON does not parse, loanInfo stays null.
        Intent intent = getIntent();
        loanCode = intent.getStringExtra("LOAN_CODE");

        //获取还款方式数据
        formList = StandardDao.getInstance(context).getMortgageRepayForms();
        //获取借款用途数据
        purposeList = StandardDao.getInstance(context).getLoanPurposes();

        try {
            String loanJson = SpUtils.getString(context, "LonApp");
            loanInfo = LoanJsonParser.parseLoanApplication(new JSONObject(loanJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {
        // The result is parsed and the screen closes even if parsing throws, returning to the step
        // screen, whose onResume recomputes the step.
        switch (requestCode) {
            case 10005:
                try {
                    LoanJsonParser.parseSubmitResult(responseString, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    /**
     * Failures are ignored here, so the screen stays open with its fields as entered.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
