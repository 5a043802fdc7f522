/*
 * Lets the user withdraw from one held investment order. The orders come as the serializable
 * "HoldOrder" extra and fill a list view that is stretched to its full content height. On the
 * withdraw button, onClick requires exactly one checked row, rejects an order whose status is 1,
 * and requires a password of at least six characters. It then posts the user id, token, that
 * order's investId and the encoded password, and ExtractHandler handles the reply. showBankCard
 * turns a bank code and card number into a Chinese label with the card's last four digits plus a
 * bank icon. The forgot-password link hands off to startForgetPassword.
 */
package com.beldavik.jiaduobao.activity.money;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.HoldOrderAdapter;
import com.beldavik.jiaduobao.adapter.HoldOrderListener;
import com.beldavik.jiaduobao.model.HoldOrder;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.PasswordEncoder;

import java.util.ArrayList;

public class InvestWithdrawalsActivity extends BaseActivity implements HoldOrderListener {


	TextView withdrawalsAmountView;
	ListView productListView;

	private EditText passwordEdit;
	private TextView bankMessageView;

	/**
	 * The same list is given to the adapter, so a list view position indexes straight into it;
	 * onClick relies on this when it uses getCheckedItemPosition as an index.
	 */
	ArrayList holdOrders;

	/**
	 * Each branch matches a bank code, in some cases either a four-digit or an eight-digit form,
	 * and sets an icon plus a label ending in the card's last four characters. For example, a card
	 * number ending "2222" gives "…（尾号2222）". bankCode must be non-null, and bankCardNo must have
	 * at least four characters, or equals and substring throw.
	 */
	final void showBankCard(String bankCode, String bankCardNo) {
		String bankIntroduction = "";
		int iconId = 0;
		if (bankCode.equals("0102") || bankCode.equals("01020000")) {
			iconId = R.mipmap.bank_gongsang;
			bankIntroduction = "工商银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0105") || bankCode.equals("01050000")) {
			iconId = R.mipmap.bank_jianshe;
			bankIntroduction = "建设银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0103") || bankCode.equals("01030000")) {
			iconId = R.mipmap.bank_nonghang;
			bankIntroduction = "中国农业银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0308") || bankCode.equals("03080000")) {
			iconId = R.mipmap.bank_zhaoshang;
			bankIntroduction = "招商银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0310") || bankCode.equals("03100000")) {
			iconId = R.mipmap.bank_pufa;
			bankIntroduction = "浦发银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0303") || bankCode.equals("03030000")) {
			iconId = R.mipmap.bank_guangda;
			bankIntroduction = "光大银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0514") || bankCode.equals("03020000")) {
			iconId = R.mipmap.bank_zhongxin;
			bankIntroduction = "中信银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0306") || bankCode.equals("03060000")) {
			iconId = R.mipmap.bank_guangfa;
			bankIntroduction = "广发银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0307") || bankCode.equals("03070000")) {
			iconId = R.mipmap.bank_pingan;
			bankIntroduction = "平安银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0104") || bankCode.equals("01040000")) {
			iconId = R.mipmap.ban_zhonghang;
			bankIntroduction = "中国银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("0403") || bankCode.equals("01000000")) {
			iconId = R.mipmap.bank_youzheng;
			bankIntroduction = "中国邮政储蓄银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("03010000")) {
			iconId = R.mipmap.bank_jiaotong;
			bankIntroduction = "交通银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("03040000")) {
			iconId = R.mipmap.bank_huaxia;
			bankIntroduction = "华夏银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("03050000")) {
			iconId = R.mipmap.bank_minsheng;
			bankIntroduction = "民生银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("03090000")) {
			iconId = R.mipmap.bank_xingye;
			bankIntroduction = "兴业银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04031000")) {
			iconId = R.mipmap.bank_beijing;
			bankIntroduction = "北京银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04403600")) {
			iconId = R.mipmap.bank_huishang;
			bankIntroduction = "徽商银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("05083000")) {
			iconId = R.mipmap.bank_jiangsu;
			bankIntroduction = "江苏银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04263380")) {
			iconId = R.mipmap.bank_jinhua;
			bankIntroduction = "金华银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04243010")) {
			iconId = R.mipmap.bank_nanjing;
			bankIntroduction = "南京银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04083320")) {
			iconId = R.mipmap.bank_ningbo;
			bankIntroduction = "宁波银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04012900")) {
			iconId = R.mipmap.bank_shanghai;
			bankIntroduction = "上海银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		} else if (bankCode.equals("04123330")) {
			iconId = R.mipmap.bank_wenzhou;
			bankIntroduction = "温州银行卡（尾号" + bankCardNo.substring(bankCardNo.length() - 4)
					+ "）";
		}
		// A code that no branch matches leaves the label as an empty string and iconId at 0.
		bankMessageView.setText(bankIntroduction);
		// 未知银行没有图标
		if (iconId == 0) {
			// Clearing all four drawables removes any icon a previous call set, so a stale bank
			// icon does not stay beside the empty label.
			bankMessageView.setCompoundDrawables(null, null, null, null);
			return;
		}
		Drawable drawable = getResources().getDrawable(iconId);
		// setCompoundDrawables draws a drawable only within its bounds, so they are set first,
		// here to the drawable's minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		bankMessageView.setCompoundDrawables(drawable, null, null, null);
	}

	private void initTitleBar() {
		findViewById(R.id.imageview_left).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.textview_top_title);
		tvTitle.setText("理财提现");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	private void bindViews() {

		holdOrders = (ArrayList) getIntent().getSerializableExtra("HoldOrder");
		passwordEdit = (EditText) findViewById(R.id.edt_with_pw);
		TextView f = (TextView) findViewById(R.id.tv_forgetPw_withdr);
		f.setOnClickListener(this);
		withdrawalsAmountView = (TextView) findViewById(R.id.tv_withdrawals_amount);
		bankMessageView = (TextView) findViewById(R.id.tv_bank_message);
		productListView = (ListView) findViewById(R.id.lv_products);
		HoldOrderAdapter holdOrderAdapter = new HoldOrderAdapter(activity, this);
		productListView.setAdapter(holdOrderAdapter);
		holdOrderAdapter.setData(holdOrders);
		// This runs after setData, so the adapter count already covers every order when the rows
		// are measured.
		setListViewHeightToContent(productListView);
		productListView.setOnItemClickListener(new ProductItemClickListener(this));

		Button button = (Button) findViewById(R.id.button_withdrawals);
		button.setOnClickListener(this);
	}

	/**
	 * Measures each row with an unspecified measure spec (measure(0, 0)), sums the heights, and
	 * adds the divider height for each gap plus 10. For example, 3 rows of 100 with divider 2 give
	 * 300 + 10 + 2*2 = 314. With no rows, the result is 10 minus one divider height.
	 */
	public void setListViewHeightToContent(ListView view) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = view.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int adapterCount = listAdapter.getCount();
		for (int i = 0; i < adapterCount; i++) {
			// A null convertView makes the adapter build a new row view for each position, so no
			// view is reused while measuring.
			View listItem = listAdapter.getView(i, null, view);
			listItem.measure(0, 0); // 计算子项View 的宽高
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = totalHeight + 10 + ((view.getDividerHeight()) * (listAdapter.getCount() - 1));

		view.setLayoutParams(params);
	}

	/**
	 * ListView.getCheckedItemCount, used below, needs API level 11, and the NewApi lint check is
	 * suppressed for it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageview_left:
			this.finish();

			break;

		case R.id.button_withdrawals:
			// Any checked count other than exactly one is refused, both none and several.
			if (productListView.getCheckedItemCount() != 1) {
				activity.showToast("请选择要提现的工单。");

			} else if (((HoldOrder) holdOrders.get(productListView.getCheckedItemPosition())).getStatus() == 1) {
				activity.showToast("正在兑付中，请耐心等待。");

			} else {
				String pw = passwordEdit.getText().toString();
				// Only the length is checked: six or more characters pass, with no upper limit and
				// no check on the characters.
				if (TextUtils.isEmpty(pw) || pw.length() < 6) {
					activity.showToast("请输入正确的提现密码。");

				} else {
					RequestParams params = new RequestParams();
					params.put("userId", getPreference("userId"));
					params.put("token", getPreference("token"));
					params.put("investId",
							((HoldOrder) holdOrders.get(productListView.getCheckedItemPosition())).getInvestId());
					// The password is read again from the field and passed through
					// PasswordEncoder.encode, so only the encoded form is put in the request.
					params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString()));
					Log.i("TAG","提现URL===https://api.example:9047/mortgage_app/investment!doExtract.action");
					HttpClient.request("https://api.example:9047/mortgage_app/investment!doExtract.action",
							params, new ExtractHandler(this));
                    
				}
			}
			break;

		case R.id.tv_forgetPw_withdr:
			// Passes the fixed argument "22" and the "remberTheLastAccount" preference to
			// startForgetPassword.
			startForgetPassword("22", getPreference("remberTheLastAccount"));
			break;
		default:
			break;
		}  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_withdrawals);
		initTitleBar();
		// initTitleBar and bindViews both call findViewById, so they must run after
		// setContentView.
		bindViews();
	}
}
