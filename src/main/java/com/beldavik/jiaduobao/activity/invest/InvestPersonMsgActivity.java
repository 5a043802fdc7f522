/*
 * Handles the payment step of an investment. It shows the user's masked name and ID number, lets
 * them pick or add a bank card and requires agreement to the investment terms. It then requests
 * payment parameters and opens a web page built from them. onCreate reads the InvestEntity and
 * user info, builds the views, fills in the masked identity and then requests the card list.
 * Responses are routed by request code: 10029 for cards and 10017 for payment parameters.
 * selectedBank is set by tapping a card or by adding one through InvestAddBankActivity, whose
 * result is appended to bankList unless an equal card is already present. Each change to the list
 * resizes the ListView to the total height of its rows.
 */
package com.beldavik.jiaduobao.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.BankCardAdapter;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.BankEntity;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.bean.PayParams;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.InvestJsonParser;
import com.beldavik.jiaduobao.util.AppConfig;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InvestPersonMsgActivity extends BaseActivity implements BankCardAdapter.BankCardListener, HttpCallback.ResponseListener {


    /**
     * 投资相关信息实体类
     */
    private InvestEntity investEntity;
    /**
     * 姓名
     */
    private TextView nameText;
    /**
     * 身份证号
     */
    private TextView idText;

    /**
     * 添加银行卡
     */
    private TextView addBankText;

    /**
     * 服务协议
     */
    private TextView serviceText;
    /**
     * 投资风险提示
     */
    private TextView warmText;
    /**
     * 支付规则
     */
    private TextView payText;
    /**
     * 投资模式
     */
    private TextView modelText;

    /**
     * 银行卡列表
     */
    private SlideListView bankListView;
    /**
     * 银行卡适配器
     */
    private BankCardAdapter bankAdapter;

    /**
     * 同意投资协议
     */
    private CheckBox agreeCheckBox;
    /**
     * ScrollView
     */
    ScrollView scrollView;

    List<BankEntity> bankList;

    BankEntity selectedBank;

    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_person_msg);
        readIntent();
        initToolbar();
        initViews();
        // fillUserInfo depends on readIntent having set userInfo and on initViews having created
        // the text views and the card adapter.
        fillUserInfo();
        loadBankCards();

    }

    private void fillUserInfo() {
        if (userInfo == null) {
            return;
        }
        //用户信息中没有认证信息，但本地已保存认证信息
        if (!TextUtils.isEmpty(SpUtils.getString(context, AppConstants.SP_CERTIFY_STATE)) && (TextUtils.isEmpty(userInfo.getCertification()) || "null".equals(userInfo.getCertification()))) {
            userInfo.setRealName(SpUtils.getString(context, AppConstants.SP_REAL_NAME));
            userInfo.setIdCard(SpUtils.getString(context, AppConstants.SP_ID_CARD));
        }

        // The name keeps its first character and stars the rest, so a 3-character name shows one
        // character and two stars. The ID number keeps its first and last characters, so 18
        // characters show as first, 16 stars, last.
        String routeName = userInfo.getRealName().substring(0, 1);
        String routeId = userInfo.getIdCard().substring(0, 1);
        for (int i = 1; i < userInfo.getRealName().length(); i++) {
            routeName += "*";
        }
        nameText.setText(routeName);
        for (int i = 1; i < userInfo.getIdCard().length() - 1; i++) {
            routeId += "*";
        }
        routeId = routeId + userInfo.getIdCard().substring(userInfo.getIdCard().length() - 1);
        nameText.setText(routeName);
        idText.setText(routeId);
        // During onCreate bankList has not been loaded yet; the adapter receives the card list
        // again when the 10029 response arrives.
        bankAdapter.setData(bankList, userInfo);
        setListViewHeight(bankListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //成功获取银行卡
        if (requestCode == AppConstants.REQUEST_ADD_BANK && resultCode == AppConstants.RESULT_ADD_BANK) {
            BankEntity newBank = data.getParcelableExtra("BankEntity");
            if (bankList == null) {
                bankList = new ArrayList<>();
            }
            //判断之前是否有相同银行卡
            for (BankEntity bankEntity : bankList) {
                if (bankEntity.equals(newBank)) {
                    Toast.makeText(context, "您已经添加过该银行卡，请在银行卡列表中选择！", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            //没有，添加至集合中
            bankList.add(newBank);
            //已有三张银行卡时隐藏添加入口
            if (bankList != null && bankList.size() == 3) {
                addBankText.setVisibility(View.GONE);
            }  else {
                addBankText.setVisibility(View.VISIBLE);
            }
            bankAdapter.setData(bankList, userInfo);
            // The new card is checked and becomes selectedBank, so payment can proceed without
            // another tap.
            bankListView.setItemChecked(bankList.size() - 1, true);
            selectedBank = bankList.get(bankList.size() - 1);
            setListViewHeight(bankListView);
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("投资支付");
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
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        nameText = (TextView) findViewById(R.id.tv_name);
        idText = (TextView) findViewById(R.id.tv_id);
        addBankText = (TextView) findViewById(R.id.tv_add_bank);
        addBankText.setOnClickListener(this);
        serviceText = (TextView) findViewById(R.id.tv_service);
        serviceText.setOnClickListener(this);
        warmText = (TextView) findViewById(R.id.tv_invest_warm);
        warmText.setOnClickListener(this);
        payText = (TextView) findViewById(R.id.tv_pay);
        payText.setOnClickListener(this);
        modelText = (TextView) findViewById(R.id.tv_invest_model);
        modelText.setOnClickListener(this);

        bankListView = (SlideListView) findViewById(R.id.list_banks);
        bankAdapter = new BankCardAdapter(context, bankListView);
        bankAdapter.setBankCardListener(this);
        bankListView.setAdapter(bankAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The condition accepts positions from 0 through bankList.size() inclusive; the
                // adapter supplies the selected item.
                if ((position == bankList.size() || position < bankList.size()) && position >= 0) {
                    selectedBank = (BankEntity) bankAdapter.getItem(position);
                }
            }
        });
        agreeCheckBox = (CheckBox) findViewById(R.id.chkb_pay);

        Button payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        // Consuming ACTION_MOVE keeps the list from scrolling on its own, while returning false
        // for other events lets taps reach the item click listener.
        bankListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_bank:
                // The result comes back through onActivityResult, matched by REQUEST_ADD_BANK.
                startActivityForResult(new Intent(context, InvestAddBankActivity.class), AppConstants.REQUEST_ADD_BANK);
                break;
            case R.id.tv_service://服务协议
                Intent serviceIntent = new Intent(context, BeldavikWebActivity.class);
                serviceIntent.putExtra(AppConstants.WEB_URL, "http://web.lender.example/app-wx/appwx/serviceagreement.htm");
                startActivity(serviceIntent);
                break;
            case R.id.tv_invest_warm:/*投资风险提示*/
                Intent warmIntent = new Intent(context, BeldavikWebActivity.class);
                warmIntent.putExtra(AppConstants.WEB_URL, "http://web.lender.example/app-wx/appwx/riskwarning.htm");
                startActivity(warmIntent);
                break;
            case R.id.tv_pay://支付规则
                Intent payIntent = new Intent(context, BeldavikWebActivity.class);
                payIntent.putExtra(AppConstants.WEB_URL, "http://web.lender.example/app-wx/appwx/paymentrules.htm");
                startActivity(payIntent);
                break;
            case R.id.tv_invest_model:/*投资模式*/
                Intent modelIntent = new Intent(context, BeldavikWebActivity.class);
                modelIntent.putExtra(AppConstants.WEB_URL, "http://web.lender.example/app-wx/apbwx/financing.htm");
                startActivity(modelIntent);
                break;
            case R.id.btn_pay:/*支付*/
                // The checks run in order: a card is chosen, the agreement is ticked, then the
                // user is logged in; only after all three is the request sent.
                if (selectedBank == null) {
                    Toast.makeText(context, "请选择或者添加银行卡信息!", Toast.LENGTH_SHORT).show();
                    return ;
                }
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(context, "请阅读并同意投资协议!", Toast.LENGTH_SHORT).show();
                    // The page scrolls to the bottom after the agreement toast.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    return;
                }
                try {
                    userInfo = getUserInfo();
                    //未登录
                    if (null == userInfo) {
                        startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    //已登录
                    RequestParams params = new RequestParams();
                    params.put("userId", userInfo.getUserId());
                    params.put("token", userInfo.getToken());
                    params.put("productId",  investEntity.getProductId());
                    params.put("productName", investEntity.getProductName());
                    params.put("investLimit", investEntity.getInvestLimit());
                    params.put("rate", investEntity.getRate());
                    params.put("amount", investEntity.getAmount());
                    params.put("earnings", investEntity.getEarnings());
                    params.put("bankCode", selectedBank.getBankCode());
                    params.put("provinceCode", selectedBank.getProvinceCode());
                    params.put("cityCode", selectedBank.getCityCode());
                    params.put("brabankName", selectedBank.getBranchBankName());
                    params.put("bankCardNo", selectedBank.getBankCardNo());
                    // Request code 10017 sends the reply to the payment-parameter branch of
                    // onSuccess.
                    sendRequest("https://api.lender.example:9047/mortgage_app/investment!addInvestment.action", params,
                            new HttpCallback(context, this, 10017));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }

    /**
     * 读取意图参数
     */
    private void readIntent() {
        // The entity comes in under "Invest", and userInfo is loaded here so fillUserInfo can use
        // it; a read error leaves it null, and fillUserInfo then returns early.
        investEntity = getIntent().getParcelableExtra("Invest");
        try {
            userInfo = getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置ListView的高度
    public void setListViewHeight(ListView listView) {
        // Measures each row with measure(0, 0), which is an UNSPECIFIED spec, and sums the
        // heights. It adds one divider per gap and 10 extra pixels, so 3 rows of 120 px with 2 px
        // dividers give 360 + 4 + 10 = 374. With an empty adapter the result is 10 minus one
        // divider height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + 10
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, int reqCode) {
        switch (reqCode) {
            case 10029://获取银行卡列表
                try {
                    bankList = InvestJsonParser.parseBankCards(response);
                    // The add-card entry stays visible unless the server returns exactly three
                    // cards.
                    if (bankList != null && bankList.size() == 3) {
                        addBankText.setVisibility(View.GONE);
                    }  else {
                        addBankText.setVisibility(View.VISIBLE);
                    }
                    bankAdapter.setData(bankList, userInfo);
                    setListViewHeight(bankListView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10017:/*获取支付参数*/
                try {
                    PayParams payParams = InvestJsonParser.parsePayParams(response);
                    // The payment page URL carries the server-supplied data and sign values as its
                    // query parameters.
                    String url = "https://pay.partner.example/api/general2/app/payment.html?data=" + payParams.getData() + "&sign=" + payParams.getSign();
                    // The full payment URL is logged only when AppConfig.DEBUG is set.
                    if (AppConfig.DEBUG) {
                        Log.i("TAG", "支付接口======" + url);
                    }
                    Intent intent = new Intent(context, BeldavikWebActivity.class);
                    intent.putExtra(AppConstants.WEB_URL, url);
                    startActivity(intent);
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


    /**
     * Requests the user's saved cards with their id and token; without a logged-in user it opens
     * LoginActivity instead.
     */
    public void loadBankCards() {
        try {
            //获取用户登录信息
            userInfo = getUserInfo();
            //没有登录
            if (userInfo == null) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                //已经登录
                RequestParams params = new RequestParams();
                params.put("userId", userInfo.getUserId());
                params.put("token", userInfo.getToken());
                sendRequest("https://api.lender.example:9047/mortgage_app/investment!checkBankCardList.action", params,
                        new HttpCallback(context, this, 10029));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAddBankEntry() {
        addBankText.setVisibility(View.VISIBLE);
    }
}
