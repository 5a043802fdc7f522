/*
 * Collects the bank card, issuing bank, province, city and branch details needed to buy an
 * investment product, which arrives as the "invest" Parcelable extra. onCreate must inflate the
 * layout before initTitleBar and bindViews look up views; the investment is read last and is only
 * used later, when the pay button is clicked. On pay, onClick checks the inputs in a fixed order
 * and stops at the first failure with a toast. When every check passes, it posts the user id and
 * token from preferences, the product fields and the card details, and AddInvestmentHandler
 * handles the reply. launchPaymentWeb opens a payment page in BeldaVikWebRelActivity, and two
 * buttons open bundled agreement pages.
 */
package com.beldavik.jiaduobao.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.web.BeldaVikWebRelActivity;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;
import com.beldavik.jiaduobao.common.Session;
import com.beldavik.jiaduobao.model.CityItem;
import com.beldavik.jiaduobao.bean.InvestmentInfo;
import com.beldavik.jiaduobao.model.spinner.SpinnerItem;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AreaRepository;
import com.beldavik.jiaduobao.util.BankCardValidator;
import com.beldavik.jiaduobao.util.ConfigStore;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.List;

public class InvestPayActivity extends BaseActivity {
	private InvestmentInfo investment;
	private TextView idNameView;
	private TextView idNumberView;
	private EditText bankCardEdit;
	private Button payButton;
	private SpinnerEx bankSpinner;
	SpinnerEx provinceSpinner;
	SpinnerEx citySpinner;
	private EditText branchNameEdit;
	private EditText emailEdit;
	private List bankList;
	private Button serviceProtocolButton;
	private Button riskWarningButton;
	/**
	 * Holds the stored "createTime" preference with every colon, dash and space removed.
	 */
	private String createTime;

	/**
	 * paras and sign are joined into the query string exactly as given; no encoding happens here.
	 * The page opens in BeldaVikWebRelActivity under the "com.beldavik.jiaduobao.web" extra.
	 */
	final void launchPaymentWeb(String paras, String sign) {
		String url = "https://pay.example/api/general2/payment.html?data=" + paras + "&sign=" + sign;
		Intent i = new Intent(activity, BeldaVikWebRelActivity.class);
		i.putExtra("com.beldavik.jiaduobao.web", url);
		startActivity(i);

	}

	private void bindViews() {

		// replaceAll takes a regex, but ":", "-" and " " have no special meaning in one, so each
		// call strips that character literally; for example "a-b c:d" becomes "abcd" after the
		// three calls.
		createTime = getPreference("createTime").replaceAll(":", "");
		createTime = createTime.replaceAll("-", "");
		createTime = createTime.replaceAll(" ", "");
		payButton = (Button) findViewById(R.id.button_pay);

		idNumberView = (TextView) findViewById(R.id.textview_id);
		idNumberView.setText(getPreference("IDNumber"));

		idNameView = (TextView) findViewById(R.id.textview_id_name);
		idNameView.setText(getPreference("IDName"));
		bankCardEdit = (EditText) findViewById(R.id.edittext_bank_card);
		payButton.setOnClickListener(this);

		bankSpinner = (SpinnerEx) findViewById(R.id.spinnerEx_bankcode);
		bankList = ConfigStore.getInstance(context).getList("bankcode");
		// The prompt entry goes in at index 0, so the spinner starts on it; onClick rejects a
		// choice whose name is empty or equals this same prompt text.
		bankList.add(0, new SpinnerItem("请选择所属银行", ""));
		bankSpinner.setData(bankList);

		provinceSpinner = (SpinnerEx) findViewById(R.id.spinnerEx_province);
		provinceSpinner.setData(AreaRepository.getInstance(context).getProvinces());
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));
		citySpinner = (SpinnerEx) findViewById(R.id.spinnerEx_city);
		// The first city list is taken from the code of whatever province the spinner reports
		// right after its data is set.
		citySpinner.setData(AreaRepository.getInstance(context).getCities(((CityItem) provinceSpinner.getT()).getCode()));

		branchNameEdit = (EditText) findViewById(R.id.edittext_branch_name);

		emailEdit = (EditText) findViewById(R.id.et_email);

		serviceProtocolButton = (Button) findViewById(R.id.btn_Service_Protocol);//使用协议
		riskWarningButton = (Button) findViewById(R.id.btn_risk_warmming);//风险提示
		serviceProtocolButton.setOnClickListener(this);
		riskWarningButton.setOnClickListener(this);
	}

	String placeholder = "";

	private void initTitleBar() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new BackClickListener(this));
		TextView tvTitle = ((TextView) findViewById(R.id.textview_top_title));
		tvTitle.setText("理财支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The checks run in this order: card empty after trimming, card rejected by
		// BankCardValidator, bank unset or still on the prompt, branch address empty. The card is
		// trimmed only for the checks and is sent as typed, and the branch address is not trimmed
		// at all.
		case R.id.button_pay:
			if (TextUtils.isEmpty(bankCardEdit.getText().toString().trim())) {
				showToast("银行卡不能为空");
			} else if (!BankCardValidator.isValid(bankCardEdit.getText().toString().trim())) {

				activity.showToast("银行卡号不正确，请填写正确的银行卡号！");
			} else if (TextUtils.isEmpty(((SpinnerItem) bankSpinner.getT()).getName())
					|| ((SpinnerItem) bankSpinner.getT()).getName().equals("请选择所属银行")) {
				showToast("请选择所属银行！");
			} else if (branchNameEdit.getText().toString() == null
					|| TextUtils.isEmpty(branchNameEdit.getText().toString())) {
				showToast("请填写开户行地址！");
			} else {
				RequestParams params = new RequestParams();
				params.put("userId", getPreference("userId"));
				params.put("token", getPreference("token"));
				// investId is added only when Session.hasInvestId is set; otherwise the request
				// goes without it.
				if (Session.hasInvestId) {
					params.put("investId", Session.investId);
				}

				params.put("productId", investment.getProductId());
				params.put("productName", investment.getProductName());
				params.put("investLimit", investment.getInvestLimit());
				params.put("rate", investment.getRate());
				params.put("amount", investment.getAmount());
				// Earnings come from the "EARNING" string extra of the launching intent, not from
				// the investment object.
				params.put("earnings", getIntent().getStringExtra("EARNING"));
				params.put("bankCode", ((SpinnerItem) bankSpinner.getT()).getCode());
				params.put("provinceCode", ((CityItem) provinceSpinner.getT()).getCode());
				params.put("cityCode", ((CityItem) citySpinner.getT()).getCode());
				params.put("brabankName", branchNameEdit.getText().toString());
				params.put("bankCardNo", bankCardEdit.getText().toString());
				// The reply goes to AddInvestmentHandler, which is given this activity.
				HttpClient.request("https://api.example:9047/mortgage_app/investment!addInvestment.action", params,
						new AddInvestmentHandler(this));
			}
			break;
		case R.id.btn_Service_Protocol:
			//使用协议
			Intent protocol = new Intent(this,BeldavikWebActivity.class);
			// Both information pages are bundled asset files shown in BeldavikWebActivity, not the
			// BeldaVikWebRelActivity used for payment.
			protocol.putExtra("com.beldavik.jiaduobao.web","file:///android_asset/service_agreement.html");
			startActivity(protocol);
			break;
		case R.id.btn_risk_warmming:
			//风险提示
			Intent risk = new Intent(this,BeldavikWebActivity.class);
			risk.putExtra("com.beldavik.jiaduobao.web","file:///android_asset/investment/risk_warning.html");
			startActivity(risk);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_pay);
		initTitleBar();
		bindViews();
		// investment is assigned only after the views are bound, so nothing in bindViews may use
		// it; only the pay branch of onClick reads it.
		investment = (InvestmentInfo) this.getIntent().getParcelableExtra("invest");
	}
}
