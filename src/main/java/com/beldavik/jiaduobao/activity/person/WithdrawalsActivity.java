/*
 * Shows a withdrawal screen for one held order passed in the launching Intent and submits a
 * withdrawal once a six-digit password is entered. onCreate reads the order, then builds the
 * toolbar and views, where setBankInfo turns the order's bank code and card number into an icon
 * and a label ending in the card's last four characters. Clicking the submit button checks the
 * password length, loads the stored user, and posts user id, token, order id and the encoded
 * password with tag 10019. onSuccess handles that tag by showing any server message and closing
 * the screen. A forgot-password link opens WithdrawalsForgetPwActivity.
 */
package com.beldavik.jiaduobao.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.activity.main.PasswordTextWatcher;
import com.beldavik.jiaduobao.bean.HoldOrder;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.util.AppConfig;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:提现
 */

public class WithdrawalsActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Both views are assigned in initViews and read in onClick, so clicks rely on initViews having
     * run.
     */
    EditText etPassword;
    Button btnWithdrawals;
    private TextView tvBank;
    private ImageView imgBank;
    /**
     * Reassigned on every submit from getUserInfo; if that call throws, the field keeps its
     * earlier value, which is null before the first successful load.
     */
    private UserInfo user;
    /**
     * Comes from the launching Intent and is dereferenced in initViews and onClick without a null
     * check, so the Intent must carry it.
     */
    private HoldOrder holdOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initViews look up views, and loadHoldOrder
        // must run before initViews, which reads the order's bank and amount.
        setContentView(R.layout.activity_withdrawals);
        //获取带过来的数据
        loadHoldOrder();
        //填充toolbar
        initToolbar();
        //初始化
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("提现");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    /**
     * 获取带过来的数据
     */
    private void loadHoldOrder() {
        // If the Intent has no "HoldOrderEntity" extra this yields null, and initViews then fails
        // at its first use of holdOrder.
        holdOrder = (HoldOrder) getIntent().getSerializableExtra("HoldOrderEntity");
    }

    /**
     * 初始化
     */
    private void initViews() {
        // The root layout is clickable so a tap outside the fields reaches the rl_whole case in
        // onClick and hides the keyboard.
        findViewById(R.id.rl_whole).setOnClickListener(this);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        imgBank = (ImageView) findViewById(R.id.img_bank);
        // The bank views must be found first because setBankInfo writes into them.
        setBankInfo(holdOrder.getBankCode(), holdOrder.getBankCardNo());
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        // The amount sits inside HTML font tags so Html.fromHtml renders just the number in red;
        // an amount of 100.5 reads as 可提现金额：100.5元 with 100.5 coloured.
        tvMoney.setText(Html.fromHtml("可提现金额：<font color='#f54142'>" + holdOrder.getWithdrawableAmount() + "</font>元"));
        TextView tvWithdrWarmming = (TextView) findViewById(R.id.tv_withdr_warmming);
        // The warning string resource goes through Html.fromHtml, so any markup in it is rendered
        // rather than shown as text.
        tvWithdrWarmming.setText(Html.fromHtml(getResources().getString(R.string.score_withdrawals_warmming)));
        TextView tvForgetPw = (TextView) findViewById(R.id.tv_forget_pw);
        tvForgetPw.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.et_pw);
        btnWithdrawals = (Button) findViewById(R.id.btn_withdrawals);
        etPassword.addTextChangedListener(new PasswordTextWatcher(btnWithdrawals, etPassword));
        btnWithdrawals.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One listener serves the root layout, the forgot-password link and the submit button,
        // told apart by view id.
        switch (v.getId()) {
            case R.id.rl_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.rl_whole));
                break;
            case R.id.tv_forget_pw:
                startActivity(new Intent(context, WithdrawalsForgetPwActivity.class));
                break;
            case R.id.btn_withdrawals:
                // Only a length of exactly 6 passes; "12345" or "1234567" shows a toast, empties
                // the field and returns before any request is built.
                if (etPassword.getText().toString().length() != 6) {
                    Toast.makeText(context, "请输入正确的提现密码！", Toast.LENGTH_SHORT).show();
                    etPassword.getText().clear();
                    return;
                }
                // The stored user is read fresh on each submit, so the userId and token sent are
                // the ones saved at that moment.
                try {
                    user = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no user the click ends here silently and no request is sent.
                if (user == null) {
                    break;
                }
                RequestParams params2 = new RequestParams();
                params2.add("userId", user.getUserId());
                params2.add("token", user.getToken());
                params2.add("investId", holdOrder.getInvestId());
                // The raw field text is not put into the request; only PasswordEncoder's result
                // is.
                params2.add("password", PasswordEncoder.encode(etPassword.getText().toString()));
                // 参数含token和密码，不写入日志
                if (AppConfig.DEBUG)
                    Log.i("TAG", "提现URL===https://api.example:9047/mortgage_app/investment!doExtract.action");
                // 10019 is handed to HttpCallback and is the same value onSuccess's switch
                // handles.
                sendRequest("https://api.example:9047/mortgage_app/investment!doExtract.action", params2,
                        new HttpCallback(context, this, 10019));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int codeType) {

    }

    @Override
    public void onSuccess(int codeType, Header[] headers, String responseString, int type) {
        // The switch is on type, not codeType; only 10019 is acted on, and other values fall
        // through to default.
        switch (type) {
            case 10019:
                try {
                    // A body that is not valid JSON throws here, so neither the toast nor finish
                    // runs and the screen stays open.
                    JSONObject json = new JSONObject(responseString);
                    // The message key is optional; without it the screen still closes, just with
                    // no toast.
                    if (json.has("message")) {
                        Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int codeType, Header[] headers, String responseString, Throwable throwable, int type) {

    }

    @Override
    public void onFinish(int codeType) {

    }

    /**
     * 设置银行名和图标
     *
     * @param code   银行编码
     * @param number 银行卡号
     */
    private void setBankInfo(String code, String number) {
        // These defaults survive when no branch matches, e.g. code "9999" leaves an empty label
        // and resource id 0.
        String bankName = "";
        int drawable = 0;
        // The first eleven branches match either of two code strings and the remaining twelve
        // match one eight-character string. Each label ends with the last four characters of
        // number, so "6222000011112345" gives 尾号2345. A matched branch throws if number is null or
        // shorter than four characters, while an unmatched code never touches number.
        if ("0102".equals(code) || "01020000".equals(code)) {
            drawable = R.mipmap.bank_gongsang;
            bankName = "工商银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0105".equals(code) || "01050000".equals(code)) {
            drawable = R.mipmap.bank_jianshe;
            bankName = "建设银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0103".equals(code) || "01030000".equals(code)) {
            drawable = R.mipmap.bank_nonghang;
            bankName = "中国农业银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0308".equals(code) || "03080000".equals(code)) {
            drawable = R.mipmap.bank_zhaoshang;
            bankName = "招商银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0310".equals(code) || "03100000".equals(code)) {
            drawable = R.mipmap.bank_pufa;
            bankName = "浦发银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0303".equals(code) || "03030000".equals(code)) {
            drawable = R.mipmap.bank_guangda;
            bankName = "光大银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0514".equals(code) || "03020000".equals(code)) {
            drawable = R.mipmap.bank_zhongxin;
            bankName = "中信银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0306".equals(code) || "03060000".equals(code)) {
            drawable = R.mipmap.bank_guangfa;
            bankName = "广发银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0307".equals(code) || "03070000".equals(code)) {
            drawable = R.mipmap.bank_pingan;
            bankName = "平安银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0104".equals(code) || "01040000".equals(code)) {
            drawable = R.mipmap.bank_zhonghang;
            bankName = "中国银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("0403".equals(code) || "01000000".equals(code)) {
            drawable = R.mipmap.bank_youzheng;
            bankName = "中国邮政储蓄银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("03010000".equals(code)) {
            drawable = R.mipmap.bank_jiaotong;
            bankName = "交通银行卡（尾号" + number.substring(number.length() - 4) + "）";

        } else if ("03040000".equals(code)) {
            drawable = R.mipmap.bank_huaxia;
            bankName = "华夏银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("03050000".equals(code)) {
            drawable = R.mipmap.bank_minsheng;
            bankName = "民生银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("03090000".equals(code)) {
            drawable = R.mipmap.bank_xingye;
            bankName = "兴业银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04031000".equals(code)) {
            drawable = R.mipmap.bank_beijing;
            bankName = "北京银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04403600".equals(code)) {
            drawable = R.mipmap.bank_huishang;
            bankName = "徽商银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("05083000".equals(code)) {
            drawable = R.mipmap.bank_jiangsu;
            bankName = "江苏银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04263380".equals(code)) {
            drawable = R.mipmap.bank_jinhua;
            bankName = "金华银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04243010".equals(code)) {
            drawable = R.mipmap.bank_nanjing;
            bankName = "南京银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04083320".equals(code)) {
            drawable = R.mipmap.bank_ningbo;
            bankName = "宁波银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04012900".equals(code)) {
            drawable = R.mipmap.bank_shanghai;
            bankName = "上海银行卡（尾号" + number.substring(number.length() - 4) + "）";
        } else if ("04123330".equals(code)) {
            drawable = R.mipmap.bank_wenzhou;
            bankName = "温州银行卡（尾号" + number.substring(number.length() - 4) + "）";
        }
        // Both views are always written, so an unknown code gets resource id 0 and an empty label
        // instead of keeping whatever was shown before.
        imgBank.setImageResource(drawable);
        tvBank.setText(bankName);
    }

}
