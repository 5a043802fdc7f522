/*
 * Lists the investment orders passed in the intent extra "HoldOrder" and lets the user withdraw
 * from one of them. Picking an order, either by a list click or through the adapter's updateUI
 * callback, shows the amount that can be withdrawn. When the order has both a card number and a
 * bank code, it also shows a bank label and icon. The withdraw button needs exactly one checked
 * row and a password of at least six characters. It then posts the user id, the token, the order's
 * investId and an MD5 hash of the password, and the response code decides whether to close
 * screens, send the user to login or show the server message. holdOrderBeans is shared by the
 * adapter, the click handler and the submit step, and list positions index straight into it.
 */
package com.beldavik.jiaduobao.managermoney;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.main.bean.HoldOrderBean;
import com.beldavik.jiaduobao.managermoney.adapter.InvestWithdProductAdapter;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财提现
 * 
 */
public class InvestWithdrawalsActivity extends BaseActivity implements InvestWithdProductAdapter.WithDrawalsCallBack {


	private ArrayList<HoldOrderBean> vHoldOrderBeans;
	/**
	 * Same list object handed to the adapter, so a checked list position is also an index into
	 * this list.
	 */
	private ArrayList<HoldOrderBean> holdOrderBeans;
	private ListView lv_products;
	private TextView tv_withdrawals_amount;
	/**
	 * Holds either the bank label with the bank icon drawn on its left, or the prompt shown when
	 * updateUI receives null.
	 */
	private TextView tv_bank_message;
	private EditText edt_with_pw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_withdrawals);
		initTitle();
		initView();
	}

	private void initTitle() {
		// The back arrow's click reaches onClick, whose imageview_left case finishes the activity.
		findViewById(R.id.imageview_left).setOnClickListener(this);
		((TextView) findViewById(R.id.textview_top_title)).setText("理财提现");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}
	@SuppressWarnings("unchecked")
	private void initView() {
		// Unchecked cast, because getSerializableExtra returns a Serializable; the caller must put
		// an ArrayList<HoldOrderBean> under "HoldOrder".
		holdOrderBeans = (ArrayList<HoldOrderBean>)getIntent().getSerializableExtra("HoldOrder");
		
		edt_with_pw = (EditText)findViewById(R.id.edt_with_pw);
		TextView tv_forget_withdr = (TextView)findViewById(R.id.tv_forgetPw_withdr);
		tv_forget_withdr.setOnClickListener(this);
		tv_withdrawals_amount = (TextView)findViewById(R.id.tv_withdrawals_amount);
		tv_bank_message = (TextView)findViewById(R.id.tv_bank_message);
		lv_products = (ListView)findViewById(R.id.lv_products);
		// Passing this as the WithDrawalsCallBack is what lets the adapter call updateUI when an
		// order is picked.
		InvestWithdProductAdapter adapter = new InvestWithdProductAdapter(mActivity,this);
		lv_products.setAdapter(adapter);
		adapter.setData(holdOrderBeans);
		// Measured after setData so that the rows summed are the order rows rather than an empty
		// adapter.
		setListViewHeight(lv_products);
		
		lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes holdOrderBeans directly, which holds because the adapter shows this same
				// list with no header rows.
				HoldOrderBean hob = holdOrderBeans.get(position);
				Log.i("TAG", "选中位置++++" + lv_products.getCheckedItemPosition() + "===单号=" + hob.getOrderNo());
				// This click path shows repayMoney as it is, while updateUI shows amount plus
				// outPutMonery.
				Spanned sp = Html.fromHtml(	"可取现金额<font color=\'#fe788c\'> " + hob.getRepayMoney() + " </font>元");
				tv_withdrawals_amount.setText(sp);
				
				String bankCardNo = hob.getBankCardNo();
				String bankCode = hob.getBankCode();
				// If either value is empty, the previous bank label and icon stay as they were and
				// only a log line is written.
				if (TextUtils.isEmpty(bankCardNo) || TextUtils.isEmpty(bankCode)) {
					Log.i("TAG", "家多宝工单出错，没有返回家多宝工单");
				} else {

					setBankImage(bankCode, bankCardNo);

				}
			}
		});
		
		Button button_withdrawals = (Button)findViewById(R.id.button_withdrawals);
		button_withdrawals.setOnClickListener(this);
	}

	/**
	 * 设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// Sums the measured height of every row so the ListView is tall enough to show all rows at
		// once instead of scrolling inside itself.
		ListAdapter mListAdapter = listView.getAdapter();
		if (mListAdapter != null) {
			int totalHeight = 0;
			int len = mListAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// A null convertView makes the adapter inflate a fresh view for each row to
				// measure.
				View listItem = mListAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 计算所有子项的高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// Worked example: 3 rows of 100 px and a 2 px divider give 300 + 10 + 2 × 2 = 314 px.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight + 10 + listView.getDividerHeight() * (mListAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Handles the forgotten-password link, the withdraw button and the back arrow.
		switch (v.getId()) {
		case R.id.tv_forgetPw_withdr:
			// Passes "22" and the last account saved in shared preferences to the base class's
			// password dialog.
			createDialogFgPassword("22", getStringSharedPerferences("remberTheLastAccount"));
			break;
			
		case R.id.button_withdrawals:
			//判断ListView是否有选中
			if(lv_products.getCheckedItemCount()!=1){
				// getCheckedItemCount counts the rows checked by the ListView's choice mode; zero
				// or several checked rows stop the method here, before any request is sent.
				mActivity.showToast("请选择要提现的工单。");
				return;
			}
			
			//判断密码输入框是否为空，且不少于六位
			String pw = edt_with_pw.getText().toString();
			// Only the raw length is checked: "12345" fails, while any six characters, spaces
			// included, pass.
			if(TextUtils.isEmpty(pw)||pw.length()<6){
				mActivity.showToast("请输入正确的提现密码。");
				return;
			}
			
			// 正式调用提现接口
			RequestParams params = new RequestParams();
			// userId and token are read from shared preferences that were stored at login time
			// elsewhere.
			params.add("userId", getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			
			// Safe to index because exactly one row was confirmed checked above.
			int position = lv_products.getCheckedItemPosition();
			String investId = holdOrderBeans.get(position).getInvestId();
			params.add("investId", investId);
			
			// The password is sent only as an MD5 hash produced by MD5Tools.
			params.add("password", MD5Tools.md5(edt_with_pw.getText().toString()));
			Log.i("TAG", "提现URL===https://app.example:9047/mortgage_app/investment!doExtract.action");
			// The response is taken as text and parsed by hand, so a body that is not JSON lands
			// in the JSONException branch and shows a parse-failure toast.
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app/investment!doExtract.action", params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opened here is closed in onFinish, which runs after both
					// success and failure.
					createProgressDialog("正在提交数据，请稍后...");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.i("TAG", "提现===" + responseString);
					try {
						String message = "";
						JSONObject jsonObject = new JSONObject(responseString);
						if (jsonObject.has("message"))
							message = jsonObject.getString("message");
						// A body without "code" shows nothing beyond closing the progress dialog.
						if (jsonObject.has("code")) {
							String code = jsonObject.getString("code");
							if ("success".equals(code)) {
								// Calls finishPartActivity before showing the server's message as
								// a toast.
								mApplication.finishPartActivity();
								mActivity.showToast(message);
							} else if (code.equals("000001")) {
								// Code "000001" means the login data is invalid; pressing OK
								// closes screens through finishPartActivity and opens
								// LoginActivity.
								createDialog("提示", "登录信息出错,请重新登录", "确定",new BaseActivity.OnClick() {
									
									@Override
									public void onClick() {
										mApplication.finishPartActivity();
										startTheActivity(LoginActivity.class);
									}
								});
							} else {
								mActivity.showToast(message);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						mActivity.showToast("数据解析失败，请稍后再试...");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					mActivity.showToast("网络连接失败，请稍后再试...");
				}
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgress();
				}
			});
			
			break;
		case R.id.imageview_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * Masks the phone number by keeping the first 3 and last 4 characters of an 11-digit number,
	 * e.g. "12345678901" becomes "123****8901"; substring(7) throws if the number is shorter than
	 * 7 characters.
	 */
	private void createDialogWithdrPW(final String phone){
		String sphone = phone.substring(0, 3)+"****"+phone.substring(7);
		final Dialog dialog = new Dialog(mActivity,R.style.NoDialogTitle);
		// Tapping outside does not close the dialog; tv_finish dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		View v = mInflater.inflate(R.layout.dialog_forget_withdr_pw, null);
		TextView tv_phone = (TextView)v.findViewById(R.id.tv_phone);
		TextView tv_finish = (TextView)v.findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Spanned sp = Html.fromHtml(	"手机号<font color=\'#51c4d4\'>" + sphone+"</font>");
		tv_phone.setText(sp);
		
		final Button btn_get_verification = (Button)v.findViewById(R.id.btn_get_verification);
		// Counts down 60 seconds in 1-second ticks, showing the remaining seconds (about "45s"
		// after 15 s) and keeping the button disabled; onFinish restores "获取验证码" and re-enables
		// it.
		final CountDownTimer cdt = new CountDownTimer(60*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_verification.setText(millisUntilFinished/1000+"s");
				btn_get_verification.setEnabled(false);
			}
			@Override
			public void onFinish() {
				btn_get_verification.setEnabled(true);
				btn_get_verification.setText("获取验证码");
			}
		};
		btn_get_verification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer starts before the request, so the button is disabled by the first tick
				// whatever the network does.
				cdt.start();
				RequestParams params = new RequestParams();
				params.add("phone", phone);
				params.add("checkType", "2");
				AsyncHttpsClient.post("https://app.example:9047/mortgage_app/sysPhoneCheck!acquisition.action", params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						createProgressDialog("正在获取短信验证码...");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Log.d("messi==>", responseString);
						createDialog("提示", "网络错误，请稍后重试", "确定", null);
						btn_get_verification.setEnabled(true);
						btn_get_verification.setText("获取验证码");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						dismissProgress();
						Log.d("messi==>", response.toString());
						try {
							// getString throws if "code" is missing; that JSONException is only
							// printed and no dialog appears.
							if (response.getString("code").equals("success")) {
								Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
							} else {
								createDialog("提示", response.getString("message"), "确定", null);
								btn_get_verification.setEnabled(true);
								btn_get_verification.setText("获取验证码");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}
					
				});
			}
		});
		EditText edt_verification = (EditText)v.findViewById(R.id.edt_verification);
		EditText edt_password = (EditText)v.findViewById(R.id.edt_password);
		EditText edt_password_new = (EditText)v.findViewById(R.id.edt_password_new);
		Button btn_submit = (Button)v.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// The custom view becomes the dialog's whole content; the NoDialogTitle style is set in
		// the constructor.
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * The adapter calls this with the chosen order, or with null. The amount is
	 * Float.valueOf(amount) + Float.valueOf(outPutMonery), e.g. "1000" and "35.5" give 1035.5; a
	 * value that is not numeric throws NumberFormatException. Null only sets the prompt text and
	 * leaves the amount unchanged.
	 */
	@Override
	public void updateUI(HoldOrderBean hob) {
		
		if(hob!=null){
			float amount = Float.valueOf(hob.getAmount())+Float.valueOf(hob.getOutPutMonery());
			Spanned sp = Html.fromHtml(	"可取现金额<font color=\'#fe788c\'> " + amount+ " </font>元");
			tv_withdrawals_amount.setText(sp);
			
			String bankCardNo = hob.getBankCardNo();
			String bankCode = hob.getBankCode();
			if (TextUtils.isEmpty(bankCardNo) || TextUtils.isEmpty(bankCode)) {
				Log.i("TAG", "家多宝工单出错，没有返回家多宝工单");
			} else {
				setBankImage(bankCode, bankCardNo);
			}
		}else{
			
				tv_bank_message.setText("请选择要提现的工单");
				
		}
		
		
	}
	
	/**
	 * Maps the bank code to an icon and a label that ends with the card's last four digits. For
	 * example, code "0105" with a card ending "6789" gives "建设银行卡（尾号6789）" and the bank_jianshe
	 * icon. The card number must have at least 4 characters.
	 */
	private void setBankImage(String bankCode, String bankCardNo) {
		String bank = "";
		int imgID = 0;

		// The earlier branches each accept a short code or an 8-digit code; the later branches
		// match only an 8-digit code.
		if (bankCode.equals("0102") || bankCode.equals("01020000")) {
			imgID = R.drawable.bank_gongsang;
			bank = "工商银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0105") || bankCode.equals("01050000")) {
			imgID = R.drawable.bank_jianshe;
			bank = "建设银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0103") || bankCode.equals("01030000")) {
			imgID = R.drawable.bank_nonghang;
			bank = "中国农业银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0308") || bankCode.equals("03080000")) {
			imgID = R.drawable.bank_zhaoshang;
			bank = "招商银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0310") || bankCode.equals("03100000")) {
			imgID = R.drawable.bank_pufa;
			bank = "浦发银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0303") || bankCode.equals("03030000")) {
			imgID = R.drawable.bank_guangda;
			bank = "光大银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0514") || bankCode.equals("03020000")) {
			imgID = R.drawable.bank_zhongxin;
			bank = "中信银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0306") || bankCode.equals("03060000")) {
			imgID = R.drawable.bank_guangfa;
			bank = "广发银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0307") || bankCode.equals("03070000")) {
			imgID = R.drawable.bank_pingan;
			bank = "平安银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0104") || bankCode.equals("01040000")) {
			imgID = R.drawable.ban_zhonghang;
			bank = "中国银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("0403") || bankCode.equals("01000000")) {
			imgID = R.drawable.bank_youzheng;
			bank = "中国邮政储蓄银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		}

		else if (bankCode.equals("03010000")) {
			imgID = R.drawable.bank_jiaotong;
			bank = "交通银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("03040000")) {
			imgID = R.drawable.bank_huaxia;
			bank = "华夏银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		}

		else if (bankCode.equals("03050000")) {
			imgID = R.drawable.bank_minsheng;
			bank = "民生银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		}

		else if (bankCode.equals("03090000")) {
			imgID = R.drawable.bank_xingye;
			bank = "兴业银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04031000")) {
			imgID = R.drawable.bank_beijing;
			bank = "北京银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04403600")) {
			imgID = R.drawable.bank_huishang;
			bank = "徽商银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("05083000")) {
			imgID = R.drawable.bank_jiangsu;
			bank = "江苏银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04263380")) {
			imgID = R.drawable.bank_jinhua;
			bank = "金华银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04243010")) {
			imgID = R.drawable.bank_nanjing;
			bank = "南京银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04083320")) {
			imgID = R.drawable.bank_ningbo;
			bank = "宁波银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04012900")) {
			imgID = R.drawable.bank_shanghai;
			bank = "上海银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		} else if (bankCode.equals("04123330")) {
			imgID = R.drawable.bank_wenzhou;
			bank = "温州银行卡（尾号";
			bank = bank + bankCardNo.substring(bankCardNo.length() - 4) + "）";
		}
		tv_bank_message.setText(bank);
		// If no branch matched, imgID stays 0 and the label is "", so the null drawable removes
		// any icon left over from an earlier selection.
		Drawable drawable = imgID != 0 ? getResources().getDrawable(imgID) : null;
		// 这一步必须要做,否则不会显示.
		if (drawable != null) drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Uses the bounds set just above; setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, does not set them itself.
		tv_bank_message.setCompoundDrawables(drawable, null, null, null);
		
	}
}
