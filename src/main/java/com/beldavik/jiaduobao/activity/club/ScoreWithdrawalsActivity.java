/*
 * Lets the user withdraw their points balance to their bound bank card. onCreate binds the views
 * and then sends a card lookup tagged 10023. onSuccess stores the parsed card in bankCardInfo,
 * shows the withdrawable amount and draws the card with showBankCard. When the withdraw button is
 * pressed, onClick checks the password locally and then sends a request tagged 10024 built from
 * the user and bankCardInfo fields, so it relies on the lookup having completed. A 10024 success
 * shows a toast and closes the screen; failures are silently ignored.
 */
package com.beldavik.jiaduobao.activity.club;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.beldavik.jiaduobao.activity.main.PasswordTextWatcher;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.bean.BankCardInfo;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.BankCardParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PasswordEncoder;
import com.beldavik.jiaduobao.util.Validator;

import org.json.JSONException;

/**
 * 积分提现
 */

public class ScoreWithdrawalsActivity extends BaseActivity implements HttpCallback.ResponseListener {
    private ImageView bankImage;
    private TextView bankNameText;
    EditText passwordEdit;
    Button withdrawButton;
    private TextView moneyText;
    /**
     * Assigned once in loadUserAndBankCard; onClick reads its userId and token again when building
     * the withdrawal request.
     */
    private UserInfo user;
    /**
     * Filled only by the 10023 branch of onSuccess; onClick copies the bank code, branch name,
     * card number and amount from it into the withdrawal parameters.
     */
    private BankCardInfo bankCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the card lookup is sent, because onSuccess writes into moneyText
        // and the bank views.
        setContentView(R.layout.activity_score_withdrawals);
        initToolbar();
        initViews();
        loadUserAndBankCard();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("提现");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    /**
     * Tapping the root layout hides the keyboard. PasswordTextWatcher is given the withdraw button
     * together with the password field it watches.
     */
    private void initViews() {
        findViewById(R.id.rl_whole).setOnClickListener(this);
        bankImage = (ImageView) findViewById(R.id.img_bank);
        bankNameText = (TextView) findViewById(R.id.tv_bank);
        moneyText = (TextView) findViewById(R.id.tv_money);
        TextView warmText = (TextView) findViewById(R.id.tv_withdr_warmming);
        // The warning string resource is parsed as HTML, so any markup in it is rendered rather
        // than shown as literal tags.
        warmText.setText(Html.fromHtml(getResources().getString(R.string.withdrawals_warmming)));
        passwordEdit = (EditText) findViewById(R.id.et_pw);
        withdrawButton = (Button) findViewById(R.id.btn_withdrawals);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(withdrawButton, passwordEdit));
        withdrawButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RequestParams requestParams = null;
        switch (v.getId()) {
            case R.id.btn_withdrawals:
                // The password is checked locally first; if it fails, the field is cleared and no
                // request is sent.
                if (!Validator.isValidPassword(passwordEdit.getText().toString())) {//密码输入错误重新输入
                    Toast.makeText(context, "请输入正确的登录密码！", Toast.LENGTH_SHORT).show();
                    passwordEdit.getText().clear();
                } else {
                    requestParams = new RequestParams();
                    requestParams.put("userId", user.getUserId());
                    requestParams.put("token", user.getToken());
                    requestParams.put("bankCode", bankCardInfo.getBankCode());
                    requestParams.put("branchName", bankCardInfo.getBranchName());
                    requestParams.put("bankCardNum", bankCardInfo.getCardNumber());
                    // The amount sent is the whole amount returned by the card lookup; the screen
                    // has no field for choosing a smaller sum.
                    requestParams.put("extractAmt", bankCardInfo.getAmount());
                    // The password is passed through PasswordEncoder.encode before it is sent; the
                    // raw text is never put into the parameters.
                    requestParams.put("extractPassword", PasswordEncoder.encode(passwordEdit.getText().toString()));
                    // The number 10024 given to HttpCallback is the value that onSuccess matches
                    // in order to confirm the withdrawal and close the screen.
                    sendRequest("https://app.example:9047/mortgage_app/extract!doExtract.action", requestParams, new HttpCallback(context, this, 10024));
                }
                break;
            case R.id.rl_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.rl_whole));
                break;
        }
    }

    /**
     * If reading the stored user throws JSONException or returns null, no lookup is sent, so the
     * amount and card views keep their layout defaults.
     */
    private void loadUserAndBankCard() {
        try {
            user = getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (user == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", user.getUserId());
        requestParams.put("token", user.getToken());
        // The number 10023 links this lookup to the onSuccess branch that fills bankCardInfo and
        // the views.
        sendRequest("https://app.example:9047/mortgage_app/extract!bankCardSearch.action", requestParams, new HttpCallback(context, this, 10023));
    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onSuccess(int tag, Header[] headers, String json, int rspCode) {
        // The branch is chosen by rspCode and compared with the same numbers that were handed to
        // HttpCallback when each request was sent; any other code does nothing.
        switch (rspCode) {
            case 10023:
                try {
                    bankCardInfo = BankCardParser.parseBankCard(json);
                    // The amount is placed inside a font tag so it shows in red. For example, an
                    // amount of 500 displays as 可提现金额：500元 with 500 in color.
                    moneyText.setText(Html.fromHtml("可提现金额：<font color='#f54142'>" + bankCardInfo.getAmount() + "</font>元"));
                    showBankCard(bankImage, bankNameText, bankCardInfo.getBankCode(), bankCardInfo.getCardNumber());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10024:
                Toast.makeText(context, "恭喜您提现成功", Toast.LENGTH_LONG).show();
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

    /**
     * 设置银行卡样式
     */
    private void showBankCard(ImageView v1, TextView tv, String bankCode, String cardNo) {
        // An empty title and an image id of 0 are the fallbacks when the code matches none of the
        // branches below.
        String cardTitle = "";
        int imageId = 0;
        // The first eleven banks accept either a four-character or an eight-character code, and
        // the later ones accept only one eight-character code. The first matching branch wins.
        if ("0102".equals(bankCode) || "01020000".equals(bankCode)) {
            cardTitle = "工商银行卡";
            imageId = R.mipmap.bank_gongsang;
        } else if ("0105".equals(bankCode) || "01050000".equals(bankCode)) {
            cardTitle = "建设银行卡";
            imageId = R.mipmap.bank_jianshe;
        } else if ("0103".equals(bankCode) || "01030000".equals(bankCode)) {
            cardTitle = "中国农业银行卡";
            imageId = R.mipmap.bank_nonghang;
        } else if ("0308".equals(bankCode) || "03080000".equals(bankCode)) {
            cardTitle = "招商银行卡";
            imageId = R.mipmap.bank_zhaoshang;
        } else if ("0310".equals(bankCode) || "03100000".equals(bankCode)) {
            cardTitle = "浦发银行卡";
            imageId = R.mipmap.bank_pufa;
        } else if ("0303".equals(bankCode) || "03030000".equals(bankCode)) {
            cardTitle = "光大银行卡";
            imageId = R.mipmap.bank_guangda;
        } else if ("0514".equals(bankCode) || "03020000".equals(bankCode)) {
            cardTitle = "中信银行卡";
            imageId = R.mipmap.bank_zhongxin;
        } else if ("0306".equals(bankCode) || "03060000".equals(bankCode)) {
            cardTitle = "广发银行卡";
            imageId = R.mipmap.bank_guangfa;
        } else if ("0307".equals(bankCode) || "03070000".equals(bankCode)) {
            cardTitle = "平安银行卡";
            imageId = R.mipmap.bank_pingan;
        } else if ("0104".equals(bankCode) || "01040000".equals(bankCode)) {
            cardTitle = "中国银行卡";
            imageId = R.mipmap.bank_zhonghang;
        } else if ("0403".equals(bankCode) || "01000000".equals(bankCode)) {
            cardTitle = "中国邮政储蓄银行卡";
            imageId = R.mipmap.bank_youzheng;
        } else if ("03010000".equals(bankCode)) {
            cardTitle = "交通银行卡";
            imageId = R.mipmap.bank_jiaotong;
        } else if ("03040000".equals(bankCode)) {
            cardTitle = "华夏银行卡";
            imageId = R.mipmap.bank_huaxia;
        } else if ("03050000".equals(bankCode)) {
            cardTitle = "民生银行卡";
            imageId = R.mipmap.bank_minsheng;
        } else if ("03090000".equals(bankCode)) {
            cardTitle = "兴业银行卡";
            imageId = R.mipmap.bank_xingye;
        } else if ("04031000".equals(bankCode)) {
            cardTitle = "北京银行卡";
            imageId = R.mipmap.bank_beijing;
        } else if ("04403600".equals(bankCode)) {
            cardTitle = "徽商银行卡";
            imageId = R.mipmap.bank_huishang;
        } else if ("05083000".equals(bankCode)) {
            cardTitle = "江苏银行卡";
            imageId = R.mipmap.bank_jiangsu;
        } else if ("04263380".equals(bankCode)) {
            cardTitle = "金华银行卡";
            imageId = R.mipmap.bank_jinhua;
        } else if ("04243010".equals(bankCode)) {
            cardTitle = "南京银行卡";
            imageId = R.mipmap.bank_nanjing;
        } else if ("04083320".equals(bankCode)) {
            cardTitle = "宁波银行卡";
            imageId = R.mipmap.bank_ningbo;
        } else if ("04012900".equals(bankCode)) {
            cardTitle = "上海银行卡";
            imageId = R.mipmap.bank_shanghai;
        } else if ("04123330".equals(bankCode)) {
            cardTitle = "温州银行卡";
            imageId = R.mipmap.bank_wenzhou;
        }
        // 未知银行不显示卡号尾号
        if (!cardTitle.isEmpty()) {
            // Appends the last four characters of cardNo. For example, code 0102 with a card
            // number ending in 1234 shows 工商银行卡（尾号1234）.
            cardTitle = cardTitle + "（尾号" + cardNo.substring(cardNo.length() - 4) + "）";
        }
        // For an unmatched code, imageId is still 0 and the text is set to an empty string.
        v1.setImageResource(imageId);
        tv.setText(cardTitle);
    }
}
