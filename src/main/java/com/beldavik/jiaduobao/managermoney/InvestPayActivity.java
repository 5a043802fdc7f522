/*
 * Takes the bank card and branch details needed to buy an investment product, checks them, sends
 * an order request to the server and, on success, opens a web page carrying the payment data and
 * signature the server returns. onCreate builds the title and views, then reads the product that
 * onClick later sends. The server's order number is kept in mOrderId and the cleaned registration
 * time in registTime; constructPreCardPayOrder and constructRiskItem read both of these. A second
 * path, pay(), builds a signed PayOrder and hands it to MobileSecurePayer, whose result comes back
 * to mHandler as a message with what == 1.
 */
package com.beldavik.jiaduobao.managermoney;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.register.AreaBean;
import com.beldavik.jiaduobao.register.AreaDataManager;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.web.BeldaVikWebRelActivity;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yintong.pay.utils.BankCardCheckUtil;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.Md5Algorithm;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 理财支付界面
 *
 */
public class InvestPayActivity extends BaseActivity {

	private Button mButtonPay;
	private TextView mTextViewId;
	private TextView mTextViewIdName;
	private EditText mEditTextBankCard;
	/**
	 * The first entry is a prompt item inserted in initViews, which onClick refuses as a bank
	 * choice.
	 */
	private SpinnerEx<StandardCodeBean> mSpinnerExBankCode;
	private SpinnerEx<AreaBean> mSpinnerExProvince,
			mSpinnerExCity;
	private EditText mEditTextBranchName;
	private InvestProduct mProduct;
	/**
	 * Stays empty until an order request succeeds, then holds the server's no_order, which
	 * constructPreCardPayOrder copies into the payment order.
	 */
	private String mOrderId = "";
	/**
	 * Built when the field is initialised, so it exists before pay() passes it to the payer as the
	 * target for result messages.
	 */
	private Handler mHandler = createHandler();
	private EditText et_email;
	private List<StandardCodeBean> bankList;
	private Button btn_service_protocol;
	private Button btn_risk_warmming;
	/**
	 * Account creation time with ':', '-' and spaces removed, so a value shaped like "YYYY-MM-DD
	 * hh:mm:ss" becomes "YYYYMMDDhhmmss" for the risk data.
	 */
	private String registTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_pay);
		initTitle();
		initViews();
		// Read after the views are built; onClick dereferences it on submit, so the starting
		// intent must carry an "invest" parcelable.
		mProduct = getIntent().getParcelableExtra("invest");
	}

	private void initViews() {
		registTime = getStringSharedPerferences("createTime");
		registTime = registTime.replaceAll(":", "");
		registTime = registTime.replaceAll("-", "");
		registTime = registTime.replaceAll(" ", "");
		mButtonPay = (Button) findViewById(R.id.button_pay);
		mTextViewId = (TextView) findViewById(R.id.textview_id);
		mTextViewId.setText(getStringSharedPerferences("IDNumber"));
		mTextViewIdName = (TextView) findViewById(R.id.textview_id_name);
		mTextViewIdName.setText(getStringSharedPerferences("IDName"));
		mEditTextBankCard = (EditText) findViewById(R.id.edittext_bank_card);
		mButtonPay.setOnClickListener(this);
		mSpinnerExBankCode = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerEx_bankcode);
		bankList = StandardCodeManager.getInstance(mApplication)
				.getStandardList("bankcode");
		// The prompt entry has an empty code and sits at index 0, so the spinner starts on it.
		bankList.add(0, new StandardCodeBean("请选择所属银行", ""));
		mSpinnerExBankCode.setData(bankList);
		mSpinnerExProvince = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerEx_province);
		mSpinnerExProvince.setData(AreaDataManager.getInstance(mApplication).queryAllProvince());
		// Each province choice reloads the city spinner with that province's cities, so the
		// submitted city always belongs to the chosen province.
		mSpinnerExProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSpinnerExCity.setData(AreaDataManager.getInstance(mApplication).queryAllCity(
								mSpinnerExProvince.getT().getId()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSpinnerExCity = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerEx_city);
		// Fills the city list for the province the spinner shows at first.
		mSpinnerExCity.setData(AreaDataManager.getInstance(mApplication).queryAllCity(
				mSpinnerExProvince.getT().getId()));
		mEditTextBranchName = (EditText) findViewById(R.id.edittext_branch_name);
		et_email = (EditText) findViewById(R.id.et_email);
		btn_service_protocol = (Button) findViewById(R.id.btn_Service_Protocol);
		btn_risk_warmming = (Button) findViewById(R.id.btn_risk_warmming);
		btn_service_protocol.setOnClickListener(this);
		btn_risk_warmming.setOnClickListener(this);
	}

	private void initTitle() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) this.findViewById(R.id.textview_top_title)).setText("理财支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks run in order and only the first one that fails shows a toast; the request is
		// sent only when the card is non-empty and passes BankCardCheckUtil, a real bank is
		// chosen, and the branch name is non-empty.
		case R.id.button_pay:
			if (TextUtils.isEmpty((mEditTextBankCard.getText().toString()
					.trim()))) {
				showToast("银行卡不能为空");
			} else if (!BankCardCheckUtil.checkBankCard(mEditTextBankCard
					.getText().toString().trim())) {
				mActivity.showToast("银行卡号不正确，请填写正确的银行卡号！");

			} else if (TextUtils.isEmpty(mSpinnerExBankCode.getT().getName())
					|| mSpinnerExBankCode.getT().getName().equals("请选择所属银行")) {
				showToast("请选择所属银行！");
			} else if (!(mEditTextBranchName.getText().toString() != null && !TextUtils
					.isEmpty(mEditTextBranchName.getText().toString()))) {
				showToast("请填写开户行地址！");
			} else {
				RequestParams params = new RequestParams();
				params.add("userId", getStringSharedPerferences("userId"));
				params.add("token", getStringSharedPerferences("token"));
				// investId is sent only when Config.isReOrder is set, and then takes the value of
				// Config.OrderNum.
				if (Config.isReOrder) {
					params.put("investId", Config.OrderNum);
				}
				params.put("productId", mProduct.getId());
				params.put("productName", mProduct.getProductName());
				params.put("investLimit", mProduct.getTime());
				params.put("rate", mProduct.getInterestrate());
				params.put("amount", mProduct.getAmount());
				// The earnings value comes from the "EARNING" intent extra, not from mProduct.
				params.put("earnings", getIntent().getStringExtra("EARNING"));
				params.put("bankCode", mSpinnerExBankCode.getT().getCode());
				params.put("provinceCode", mSpinnerExProvince.getT().getId());
				params.put("cityCode", mSpinnerExCity.getT().getId());
				params.put("brabankName", mEditTextBranchName.getText()
						.toString());
				params.put("bankCardNo", mEditTextBankCard.getText().toString());
				AsyncHttpsClient.post("https://pay-api.example:9047/mortgage_app/investment!addInvestment.action", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							// On "success" the order number is stored first, then the data and
							// sign strings under data.requestPaymentMap go to payActivity.
							if (response.getString("code").equals("success")) {
								mOrderId = response.getJSONObject("data")
										.getString("no_order");
								String data = response
										.getJSONObject("data")
										.getJSONObject("requestPaymentMap")
										.getString("data");
								String sign = response
										.getJSONObject("data")
										.getJSONObject("requestPaymentMap")
										.getString("sign");
								payActivity(data, sign);
							} else if (response.getString("code").equals(
									"000001")) {
								// Code "000001" means the login data was rejected; confirming
								// closes the activities finishPartActivity covers and opens the
								// login screen.
								createDialog("提示", "登录信息出错,请重新登录", "确定",
										new OnClick() {
											@Override
											public void onClick() {
												mApplication
														.finishPartActivity();
												startTheActivity(LoginActivity.class);
											}

										});
							} else {
								createDialog("提示",
										response.getString("message"), "确定",
										null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							createDialog("提示", "网络连接错误", "确定", null);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						createDialog("提示", "网络连接错误", "确定", null);
					}
				});
			}
			break;
		case R.id.btn_Service_Protocol:
			// 服务协议
			Intent Service_Protocol = new Intent(this, BeldavikWebActivity.class);
			Service_Protocol
					.putExtra("com.beldavik.jiaduobao.web",
							"file:///android_asset/service_agreement.html");
			startActivity(Service_Protocol);
			break;
		case R.id.btn_risk_warmming:
			// 风险提示书
			Intent warmming = new Intent(this, BeldavikWebActivity.class);
			warmming.putExtra("com.beldavik.jiaduobao.web",
					"file:///android_asset/investment/risk_warning.html");
			startActivity(warmming);
			break;
		default:
			break;
		}
	}

	private void payActivity(String data, String sign) {
		// The server's data and sign are appended as query parameters and the page is shown inside
		// BeldaVikWebRelActivity, which then handles the payment.
		String URL = "http://channel.example/wlcapi/general2/jdb/payment.html"
				+ "?data=" + data + "&sign=" + sign;
		Log.i("TAG", "支付接口======" + URL);
		Intent intent = new Intent(mActivity, BeldaVikWebRelActivity.class);
		intent.putExtra("com.beldavik.jiaduobao.web", URL);
		startActivity(intent);
	}

	/**
	 * 调用支付插件发起支付
	 */
	private void pay() {
		// The order is signed before it is turned into JSON; the payer gets mHandler and request
		// code 1, so its result arrives in case 1 of handleMessage, while the returned boolean is
		// only logged.
		PayOrder order = constructPreCardPayOrder(); // 构造订单数据
		String content4Pay = BaseHelper.toJSONString(order);
		Log.i(InvestPayActivity.class.getSimpleName(), content4Pay);
		MobileSecurePayer msp = new MobileSecurePayer();
		boolean bRet = msp.pay(content4Pay, mHandler,
				1, this, false);
		Log.i(InvestPayActivity.class.getSimpleName(), String.valueOf(bRet));
	}

	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Assumes the payer always puts the result string in msg.obj.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// ret_code "0000" with result_pay SUCCESS shows a 3 s progress dialog, then opens
				// MainActivity; "0000" with any other result_pay shows the message and code;
				// "2008" shows a dialog only when result_pay is PROCESSING and stays silent
				// otherwise; every other code shows the message and code.
				case 1: { // 支付结果回调
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");

					// 响应成功
					if ("0000".equals(retCode)) {
						// 此时还不能判断用户支付成功，需要查询交易订单确定，如果交易成功，此处给出提示；如果交易单处于其他状态，此处不需提示用户，以交易单状态为准；
						String resulPay = objContent.optString("result_pay");

						// 支付成功，商户处理后续事宜
						if ("SUCCESS".equalsIgnoreCase(resulPay)) {
							createProgressDialog("支付成功,3秒后将进入主界面,请稍等...");
							// The 3000 ms delay matches the three seconds promised in the progress
							// text.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									dismissProgress();
									startTheActivity(MainActivity.class);									
								}
							}, 3000);
						}

						// 其他状态均提示返回信息
						else {
							createDialog("提示", retMsg + "，交易状态码:" + retCode,
									"确定", null);
						}

					}

					// 交易状态为 处理中
					else if ("2008".equals(retCode)) {
						// 此时还不能判断用户支付成功，需要查询交易订单确定，如果交易成功，此处给出提示；如果交易单处于其他状态，此处不需提示用户，以交易单状态为准；
						String resulPay = objContent.optString("result_pay");

						// 处理中
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							createDialog("提示", objContent.optString("ret_msg")
									+ "交易状态码：" + retCode, "确定", null);

						}

					} else {
						createDialog("提示", retMsg + "，交易状态码:" + retCode,
								"确定", null);
					}
					break;
				}

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * 构造首次绑卡支付订单
	 */
	private PayOrder constructPreCardPayOrder() {
		// 生成订单时间
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		// Produces a 14-digit timestamp such as yyyyMMddHHmmss, in the device's default time zone.
		String dt_order = sf.format(date);

		PayOrder order = new PayOrder();

		order.setBusi_partner("101001");
		order.setNo_order(mOrderId); // 商户系统内部的定单号
		order.setDt_order(dt_order); // 订单时间
		order.setName_goods(""); // 商品名称
		order.setNotify_url("http://203.0.113.10:7046/mortgage_app/investment!payAsynNotificationLL.action");
		order.setSign_type("MD5"); // 签名方式
		order.setValid_order("10080");
		// Both user_id and id_no take the ID number shown on screen.
		order.setUser_id(mTextViewId.getText().toString());
		order.setId_type("0"); // 身份证
		order.setId_no(mTextViewId.getText().toString()); // 身份证号
		order.setAcct_name(mTextViewIdName.getText().toString());

		order.setMoney_order("0.01");
		order.setCard_no(mEditTextBankCard.getText().toString());
		order.setRisk_item(constructRiskItem());

		order.setOid_partner("YOUR_PARTNER_ID");
		// The signature is computed over the sorted parameters only after every other field is set
		// and before setSign, so any field changed later would not be covered by it.
		String content = BaseHelper.sortParam(order); // 待签名内容

		String sign = Md5Algorithm
				.getInstance()
				.sign(content,
						"YOUR_MD5_KEY");

		order.setSign(sign);
		return order;
	}

	/**
	 * 风控信息
	 */
	private String constructRiskItem() {
		JSONObject mRiskItem = new JSONObject();
		try {
			// The bind phone is the stored userAccount, and the register time is the stripped
			// registTime from initViews.
			mRiskItem.put("user_info_bind_phone",
					getStringSharedPerferences("userAccount"));
			mRiskItem.put("user_info_dt_register", registTime);
			mRiskItem.put("frms_ware_category", "2009");
			mRiskItem.put("user_info_id_no", mTextViewId.getText().toString());
			mRiskItem.put("user_info_identify_state", "1");
			mRiskItem.put("user_info_identify_type", "3");
			// The merchant user number reuses the ID number, the same value sent as user_id in the
			// order.
			mRiskItem.put("user_info_mercht_userno", mTextViewId.getText()
					.toString());
			mRiskItem.put("user_info_full_name", mTextViewIdName.getText()
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRiskItem.toString();

	}

}
