/*
 * Collects bank card details for investment and binds the card on the server. Bank and region
 * lists are read from StandardDao in onCreate and offered through PhotoPicker, whose listeners
 * receive this activity. The "完成" text in the toolbar triggers validation of the card number, the
 * chosen bank and city, and the branch name, in that order. It then builds a BankEntity, sets it
 * as the activity result under RESULT_ADD_BANK and calls submitBankCard, which sends a request
 * tagged 10030. A 10030 success shows a toast and finishes, which returns that result to the
 * caller.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.content.Intent;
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
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.BankEntity;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.StandardDao;
import com.beldavik.jiaduobao.util.Validator;

import java.util.List;

import org.json.JSONException;

/**
 * 理财添加银行卡界面
 */

public class InvestAddBankActivity extends BaseActivity implements HttpCallback.ResponseListener {

    private EditText bankNumberEdit, bankBrandEdit;
    TextView bankNameText, cityText;
    /**
     * Loaded before the views are bound and passed to PhotoPicker as the choices for the bank and
     * city pickers.
     */
    List<DBStandardEntity> bankList, cityList;
    /**
     * Read by the done handler: the bank supplies the name and code, the city supplies the
     * province name and code, and the branch supplies the city name and code.
     */
    DBStandardEntity selectedBank, selectedCity, selectedBranch;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_add_bank);
        loadBankAndCityLists();
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("银行卡信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        // The toolbar's right-hand text view acts as the submit control, and its clicks reach
        // onClick under tv_right_arrow.
        TextView doneText = (TextView) findViewById(R.id.tv_right_arrow);
        doneText.setText("完成");
        doneText.setOnClickListener(this);
    }

    private void initViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        bankNumberEdit = (EditText) findViewById(R.id.et_bank_number);
        bankBrandEdit = (EditText) findViewById(R.id.et_bank_brand);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        bankNameText.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_bank_city);
        cityText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch except the background tap hides the keyboard before acting.
        switch (view.getId()) {
            case R.id.ll_whole: //点击空白处移除键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_bank_name://选择开户行
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // Anchored to the root layout; BankNameListener is constructed with this activity.
                PhotoPicker.getInstance().show(context, bankList, findViewById(R.id.ll_whole), new BankNameListener(this));
                break;
            case R.id.tv_bank_city://选择开户所在省份城市
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, cityList, findViewById(R.id.ll_whole), new CityListener(this));
                break;
            case R.id.tv_right_arrow://填写完成
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // An empty number and an invalid number give the same message. Checks stop at the
                // first failure, so the bank, city and branch are checked only after a valid card
                // number.
                if (TextUtils.isEmpty(bankNumberEdit.getText())) {
                    Toast.makeText(context, "请输入正确的银行卡号！", Toast.LENGTH_SHORT).show();
                    bankNumberEdit.getText().clear();
                } else if (!Validator.isValidBankCard(bankNumberEdit.getText().toString())) {
                    Toast.makeText(context, "请输入正确的银行卡号！", Toast.LENGTH_SHORT).show();
                    bankNumberEdit.getText().clear();
                } else if (selectedBank == null) {
                    Toast.makeText(context, "请选择开户行！", Toast.LENGTH_SHORT).show();
                } else if (selectedCity == null) {
                    Toast.makeText(context, "请选择所在省市！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bankBrandEdit.getText().toString())) {
                    Toast.makeText(context, "请输入支行名称！", Toast.LENGTH_SHORT).show();
                } else {
                    BankEntity bankEntity = new BankEntity();
                    bankEntity.setBankNumber(bankNumberEdit.getText().toString());
                    bankEntity.setBankName(selectedBank.getName());
                    bankEntity.setBankNameCode(selectedBank.getCode());
                    bankEntity.setBankProvince(selectedCity.getName());
                    bankEntity.setBankProvinceCode(selectedCity.getCode());
                    bankEntity.setBankCity(selectedBranch.getName());
                    bankEntity.setBankCityCode(selectedBranch.getCode());
                    bankEntity.setBankBrandName(bankBrandEdit.getText().toString());
                    // The bank code is set to a fixed "0" here and is not one of the parameters
                    // sent by submitBankCard.
                    bankEntity.setBankCode("0");
                    Intent intent = new Intent();
                    intent.putExtra("BankEntity", bankEntity);
                    // The result is set before the request is sent, so it stays attached to the
                    // activity whether or not the 10030 success arrives.
                    setResult(AppConstants.RESULT_ADD_BANK, intent);
                    submitBankCard(bankEntity);
                }
                break;
        }
    }

    /**
     * With no stored user, LoginActivity is started instead and this screen stays open underneath.
     */
    private void submitBankCard(BankEntity bankEntity) {
        try {
            user = getUserInfo();
            if (user == null) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                RequestParams params = new RequestParams();
                params.put("userId", user.getUserId());
                params.put("token", user.getToken());
                // bankType receives the bank's display name and bankCode receives its code. The
                // cityCode sent comes from the branch entity, and the keys are spelled exactly as
                // the server expects, including brabankName.
                params.put("bankType", bankEntity.getBankName());
                params.put("bankCardNo", bankEntity.getBankNumber());
                params.put("bankCode", bankEntity.getBankNameCode());
                params.put("provinceCode", bankEntity.getBankProvinceCode());
                params.put("cityCode", bankEntity.getBankCityCode());
                params.put("brabankName", bankEntity.getBankBrandName());
                sendRequest("https://app.example:9047/mortgage_app/investment!addBankCard.action", params, new HttpCallback(context, this, 10030));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadBankAndCityLists() {
        bankList = StandardDao.getInstance(context).getBankList();
        cityList = StandardDao.getInstance(context).getRegions();
    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onSuccess(int tag, Header[] headers, String json, int rspCode) {
        // Only 10030 is handled; finishing here delivers the result set earlier in onClick.
        switch (rspCode) {
            case 10030:
                Toast.makeText(context, "银行卡绑定成功！", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int tag, Header[] headers, String errorInfo, Throwable throwable, int rspCode) {

    }

    @Override
    public void onFinish(int tag) {

    }
}
