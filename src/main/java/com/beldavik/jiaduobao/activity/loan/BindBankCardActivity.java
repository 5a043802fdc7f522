/*
 * Collects and submits the bank card part of a loan application. onCreate reads the bank list and
 * the application saved under the "LonApp" preference key. It closes the screen if no application
 * was parsed; otherwise it builds the toolbar and views and pre-fills them when the card step was
 * already finished. The "完成" toolbar action checks card number, bank and branch in that order. It
 * then posts them with the user's id and token, the apply id and the loan code, and the reply
 * comes back to onSuccess under request code 10005.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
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
import com.beldavik.jiaduobao.util.Validator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBankCardActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Loaded once in readIntent from StandardDao and offered as the choices of the bank-name
     * picker.
     */
    List<DBStandardEntity> bankList;
    /**
     * Chosen bank; null until fillForm restores it or it is set after that, and the submit branch
     * refuses to send while it is null.
     */
    DBStandardEntity bankEntity;
    TextView bankNameView;
    private EditText bankNumInput;
    private EditText bankBrandInput;
    private UserInfo userInfo;
    private LoanApplication loanInfo;
    /**
     * Read from the "LOAN_CODE" intent extra and sent as the "pawn" parameter.
     */
    private String loanCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        // readIntent must run before the null check because it is what sets loanInfo, which stays
        // null when parsing the saved JSON throws JSONException.
        readIntent();
        // Without a parsed application there is nothing to pre-fill or submit, so the screen
        // closes before any view is built and the return keeps the rest of onCreate from running.
        if (loanInfo == null) {
            finish();
            return;
        }
        initToolbar();
        initViews();
        fillForm();
    }
    private void fillForm() {
        // Only the string "1" counts as a finished card step; any other value, null included,
        // leaves the fields empty. The bank is rebuilt from the saved code and name rather than
        // looked up in bankList.
        if("1".equals(loanInfo.getFinishBankcard())){
            bankNumInput.setText(loanInfo.getBankCardNum());
            bankEntity = new DBStandardEntity(loanInfo.getBankCode(),loanInfo.getBankName());
            bankNameView.setText(bankEntity.getName());
            bankBrandInput.setText(loanInfo.getBranchName());
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("银行卡绑定");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        TextView rightArrow = (TextView) findViewById(R.id.tv_right_arrow);
        rightArrow.setText("完成");
        // The text action is routed to the tv_right_arrow case of onClick, which does the
        // validation and submit.
        rightArrow.setOnClickListener(this);

    }

    private void initViews() {
        // Tapping the page background hides the soft keyboard.
        findViewById(R.id.ll_whole).setOnClickListener(this);
        bankNumInput = (EditText) findViewById(R.id.et_bank_num);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        bankNameView.setOnClickListener(this);
        bankBrandInput = (EditText) findViewById(R.id.et_bank_brand);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 整个页面
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;

            case R.id.tv_bank_name:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // Shows bankList over the page; the choice comes back through a BankNamePicker
                // that is handed this activity.
                PhotoPicker.getInstance().show(context, bankList, findViewById(R.id.ll_whole), new BankNamePicker(this));
                break;

            // 右上角完成
            case R.id.tv_right_arrow:
                // The first failing check shows its message and stops: card number, then bank,
                // then branch. An invalid card number is also cleared from the input.
                if (!Validator.isValidBankCard(bankNumInput.getText().toString())) {
                    Toast.makeText(context, getString(R.string.bank_num_warm), Toast.LENGTH_SHORT).show();
                    bankNumInput.getText().clear();
                } else if (bankEntity == null) {
                    Toast.makeText(context, getString(R.string.bank_name_warm), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bankBrandInput.getText().toString()))
                    Toast.makeText(context, getString(R.string.bank_brand_warm), Toast.LENGTH_SHORT).show();
                else {
                    try {
                        // If getUserInfo throws JSONException, userInfo keeps whatever value it
                        // held before, which is null on the first submit.
                        userInfo = getUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", userInfo.getUserId());
                    params.put("token", userInfo.getToken());
                    params.put("applyId",loanInfo.getApplyId());
                    params.put("branchName", bankBrandInput.getText().toString());
                    params.put("submitType", AppConstants.SUBMIT_TYPE);
                    params.put("bankName", bankEntity.getName());
                    params.put("bankCode", bankEntity.getCode());
                    params.put("bankCardNum", bankNumInput.getText().toString());
                    params.put("pawn", loanCode);
                    // The same flag fillForm checks, so reopening this screen after a successful
                    // submit shows the saved card.
                    params.put("finishBankcard","1");
                    // Request code 10005 selects the matching case in onSuccess.
                    sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new HttpCallback(context, BindBankCardActivity.this, 10005));
                }
                break;
                default:break;
        }
    }

    /**
     * 读取银行列表和借款申请单DO
     */
    private void readIntent() {
        // Null when the caller passed no "LOAN_CODE" extra.
        loanCode = getIntent().getStringExtra("LOAN_CODE");
        bankList = StandardDao.getInstance(context).getBanks();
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
    public void onSuccess(int statusCode, Header[] headers, String response, int requestCode) {
        switch (requestCode) {
            case 10005:
                try {
                    // When parsing throws JSONException the screen stays open and a retry message
                    // is shown instead.
                    LoanJsonParser.parseSubmitResult(response, context);
                    // The screen closes only when the result parsed.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:break;
        }

    }



    /**
     * A failed request shows nothing and leaves the form open for another try.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
