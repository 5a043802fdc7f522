/*
 * Shows the five-step progress screen for the loan product whose code arrives in the LOAN_CODE
 * extra, and submits the finished application. onCreate reads the code, builds the toolbar and row
 * listeners, and asks the server for the pending application. Each onResume re-derives the current
 * step from the application JSON saved in preferences under "LonApp" and redraws the radios and
 * messages to match. A step row opens its screen only once its radio is enabled or checked. The
 * apply button posts the final submission under request code 10005, and a 10028 response is parsed
 * before the step is recomputed and redrawn.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.loan.car.DialogOkListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.activity.loan.mortgage.MortgageUploadActivity;
import com.beldavik.jiaduobao.activity.loan.policy.PolicyUploadActivity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款申请步骤页
 */
public class CreditLoanStepActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Set by readLoanCode before initToolbar, which calls equals on it, so the LOAN_CODE extra is
     * required; it is also forwarded to each child screen.
     */
    private String loanCode;//贷款编码
    private TextView msgView1;
    private TextView msgView2;
    private RadioButton personRadio;
    private RadioButton loanRadio;
    private RadioButton bankRadio;
    private RadioButton completeRadio;
    private Button applyButton;

    /**
     * Parsed by loadStep and null until a non-empty stored application parses; the apply request
     * reads its applyId from here.
     */
    private LoanApplication loanInfo;
    /**
     * Defaults to 1 and is changed only by loadStep when a flag pattern matches; otherwise it
     * keeps its previous value.
     */
    private int step = 1;//第n步，1->5

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_loan);

        //获取传递的参数
        readLoanCode();

        // The toolbar title depends on loanCode, so readLoanCode has to run before this.
        initToolbar();
        initViews();
        //向服务器查询本品类未提交的申请
        requestLoanApp(loanCode, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume because the child step screens update the stored application
        // while this screen is paused.
        loadStep();

        //按当前步骤更新界面
        updateStep(step);
    }

    /**
     * Reads the stored application and picks the step from its finish flags, checked in order
     * person, loan, material, bank; a JSON error is logged and leaves step and loanInfo unchanged,
     * as does an empty or literal "null" string.
     */
    private void loadStep() {
        try {
            String loanJson = SpUtils.getString(context, "LonApp");
            // The literal text "null" is treated like an empty value, so no parse is attempted.
            if (TextUtils.isEmpty(loanJson) || "null".equals(loanJson))
                return;
            //根据各步骤的完成标记判断当前步骤
            loanInfo = LoanJsonParser.parseLoanApplication(new JSONObject(loanJson));
            if ("0".equals(loanInfo.getFinishPerson())) {
                step = 1;
                return;
            }else if ("1".equals(loanInfo.getFinishPerson()) && "0".equals(loanInfo.getFinishLoan())) {
                step = 2;
                return;
            }else if ("1".equals(loanInfo.getFinishLoan()) && "0".equals(loanInfo.getFinishMaterial())) {
                step = 3;
                return;
            }else if ("1".equals(loanInfo.getFinishMaterial()) && "0".equals(loanInfo.getFinishBank())) {
                step = 4;
                return;
            }else if ("1".equals(loanInfo.getFinishBank())) {
                step = 5;
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only codes D0204 and D0203 get a title here; any other code keeps whatever title the layout
     * supplies.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (loanCode.equals("D0204"))
            //按揭贷
            toolbar.setTitle("按揭贷");
        else if (loanCode.equals("D0203"))
            //保单贷
            toolbar.setTitle("保单贷");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    /**
     * Each row's LinearLayout sends its clicks to onClick, while the radios are kept as fields
     * because their enabled and checked states decide which rows respond.
     */
    private void initViews() {
        msgView1 = (TextView) findViewById(R.id.tv_msg1);
        msgView2 = (TextView) findViewById(R.id.tv_msg2);
        //个人信息
        LinearLayout llCreditPerson = (LinearLayout) findViewById(R.id.ll_credit_person);
        personRadio = (RadioButton) findViewById(R.id.rb_person);
        llCreditPerson.setOnClickListener(this);
        //贷款信息
        LinearLayout llCreditLoan = (LinearLayout) findViewById(R.id.ll_credit_loan);
        loanRadio = (RadioButton) findViewById(R.id.rb_loan);
        llCreditLoan.setOnClickListener(this);
        //绑定银行卡
        LinearLayout llCreditBank = (LinearLayout) findViewById(R.id.ll_credit_bank);
        bankRadio = (RadioButton) findViewById(R.id.rb_bank);
        llCreditBank.setOnClickListener(this);
        //审核完成
        LinearLayout llCreditComplete = (LinearLayout) findViewById(R.id.ll_credit_complete);
        completeRadio = (RadioButton) findViewById(R.id.rb_complete);
        llCreditComplete.setOnClickListener(this);
        //提交申请
        applyButton = (Button) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
    }

    /**
     * 更新状态
     */
    private void updateStep(int step) {
        // Only ever enables, checks or hides views and never clears them, so state shown for a
        // higher step remains if a lower step is drawn later; values outside 1 to 5 change
        // nothing. Order is person, loan, material (the complete radio), then bank.
        switch (step) {
            case 1:
                personRadio.setEnabled(true);
                msgView1.setText(getString(R.string.person_ms1));
                msgView2.setText(getString(R.string.person_ms2));
                break;
            case 2:
                personRadio.setEnabled(true);
                personRadio.setChecked(true);
                loanRadio.setEnabled(true);
                msgView1.setText(getString(R.string.loan_ms1));
                msgView2.setText(getString(R.string.loan_ms2));
                break;
            case 3:
                personRadio.setEnabled(true);
                personRadio.setChecked(true);
                loanRadio.setEnabled(true);
                loanRadio.setChecked(true);
                completeRadio.setEnabled(true);
                msgView1.setText(getString(R.string.mess_ms1));
                msgView2.setText(getString(R.string.mess_ms2));
                break;
            case 4:
                personRadio.setEnabled(true);
                personRadio.setChecked(true);
                loanRadio.setEnabled(true);
                loanRadio.setChecked(true);
                completeRadio.setEnabled(true);
                completeRadio.setChecked(true);
                bankRadio.setEnabled(true);
                msgView1.setText(getString(R.string.bank_ms1));
                msgView2.setText(getString(R.string.bank_ms2));
                break;
            case 5:
                personRadio.setEnabled(true);
                personRadio.setChecked(true);
                loanRadio.setEnabled(true);
                loanRadio.setChecked(true);
                completeRadio.setEnabled(true);
                completeRadio.setChecked(true);
                bankRadio.setEnabled(true);
                bankRadio.setChecked(true);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first.
                Drawable img = getResources().getDrawable(R.mipmap.tv_complete);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                msgView1.setCompoundDrawables(img, null, null, null);
                msgView1.setText(Html.fromHtml(getString(R.string.apply_ms1)));
                msgView2.setVisibility(View.GONE);
                // Step 5 is the only case that enables the apply button, and step 5 is only set
                // after loanInfo has been parsed.
                applyButton.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every row is gated on its radio being enabled or checked, so unreached steps ignore
        // taps.
        switch (v.getId()) {
            case R.id.ll_credit_person:
                if (personRadio.isEnabled() || personRadio.isChecked()) {
                    Intent intent = new Intent(context, PersonMsgActivity.class);
                    intent.putExtra("LOAN_CODE", loanCode);
                    startActivity(intent);
                }
                break;
            case R.id.ll_credit_loan:
                if (loanRadio.isEnabled() || loanRadio.isChecked()) {
                    Intent intent = new Intent(context, CreditLoanMsgActivity.class);
                    intent.putExtra("LOAN_CODE", loanCode);
                    startActivity(intent);
                }
                break;
            case R.id.ll_credit_bank:
                if (bankRadio.isEnabled() || bankRadio.isChecked()) {
                    Intent intent = new Intent(context, BindBankCardActivity.class);
                    intent.putExtra("LOAN_CODE", loanCode);
                    startActivity(intent);
                }
                break;
            case R.id.ll_credit_complete:
                if (completeRadio.isEnabled() || completeRadio.isChecked()) {
                    // Codes other than D0204 and D0203 open no upload screen.
                    if ("D0204".equals(loanCode))
                        //按揭贷上传资料
                        startActivity(new Intent(context, MortgageUploadActivity.class));
                    else if ("D0203".equals(loanCode))
                        //保单贷上传资料
                        startActivity(new Intent(context, PolicyUploadActivity.class));
                }
                break;
            case R.id.btn_apply:
                try {
                    // If getUserInfo throws, userInfo keeps whatever it held before.
                    userInfo = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Without a user no request is sent and the tap does nothing.
                if (userInfo == null) {
                    break;
                }
                RequestParams params = new RequestParams();
                params.put("userId", userInfo.getUserId());
                params.put("token", userInfo.getToken());
                // loanInfo is set here because the button is enabled only in step 5, which
                // loadStep reaches only after parsing it.
                params.put("applyId", loanInfo.getApplyId());
                params.put("submitType", AppConstants.SUBMIT_TYPE_APPLY);
                params.put("submitClient", AppConstants.SUBMIT_CLIENT);
                // Same endpoint as the loan-info screen, told apart by submitType. Request code
                // 10005 must match onSuccess.
                sendRequest("https://loans.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new HttpCallback(context, this, 10005));
                break;
        }
    }

    /**
     * 获取贷款码
     */
    private void readLoanCode() {
        // getStringExtra returns null when the extra is missing.
        Intent intent = getIntent();
        loanCode = intent.getStringExtra("LOAN_CODE");
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {
        // Dispatches on the request code given to the HttpCallback.
        switch (requestCode) {
            // Confirms the final submission; what happens after the dialog is left to
            // DialogOkListener.
            case 10005:
                //提交成功提示
                KeyboardUtil.getInstance().showDialog(this, "提示",
                        "您的借款申请资料已成功提交，稍后示例金融会和您联系。",
                        "确定", new DialogOkListener(this));
                break;
            case 10028:
                try {
                    LoanJsonParser.parseSubmitResult(responseString, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Re-reads the stored application after parsing so the rows and messages match the
                // server's result.
                loadStep();
                updateStep(step);
                break;
        }
    }

    /**
     * Failures are not reported here: no message is shown and step stays as it was.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
