/*
 * Shows the signed-in user's investment summary from the orders passed in the intent extra
 * "HoldOrder". initView loads the bean and calls initData, which splits the JDB order list into
 * real and virtual orders. initView then sums three totals, shows them, and sorts the real orders
 * by status into holdBeans and paymentBeans. onClick hands those two lists to the withdrawal
 * screen and the withdrawal-record screen, so both are filled in onCreate before any click can
 * arrive.
 */
package com.beldavik.jiaduobao.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.main.bean.HoldOrderBean;
import com.beldavik.jiaduobao.main.bean.InvestVAndJDBBean;
import com.beldavik.jiaduobao.managermoney.InvestStepActivity;
import com.beldavik.jiaduobao.managermoney.InvestWithdrawalsActivity;
import com.beldavik.jiaduobao.managermoney.SelectInvestProductActivity;
import com.beldavik.jiaduobao.utils.Tools;

import java.util.ArrayList;

public class MyInvestPersonAcitivy extends BaseActivity {
	
	/**
	 * JDB order list from the intent; initData removes the virtual orders from it in place, after
	 * which it is the same object as realHoldOrderBeans.
	 */
	private ArrayList<HoldOrderBean> holdOrderBeans;
	private ArrayList<HoldOrderBean> realHoldOrderBeans;
	/**
	 * Separate order list read from the same bean; only its getOutPutMonery values are used, for
	 * the earnings total.
	 */
	private ArrayList<HoldOrderBean> vHoldOrderBeans;
	/**
	 * Orders whose order number matches another order's "JDB"-prefixed virtual order number.
	 */
	private ArrayList<HoldOrderBean> virtualHoldOrderBeans;
	/**
	 * Real orders with status "3", passed to MyWithdrawRecordActivity.
	 */
	private ArrayList<HoldOrderBean> paymentBeans;
	/**
	 * Real orders with status "0", passed to InvestWithdrawalsActivity.
	 */
	private ArrayList<HoldOrderBean> holdBeans;
	private InvestVAndJDBBean vAndJDBBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invest_person);
		initTitle();
		initView();
	}
	
	private void initTitle() {
		findViewById(R.id.imageview_left).setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.textview_top_title);
		title.setText("投资理财");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);;
	}

	/**
	 * 处理投资理财的数据结构，区分虚拟和真实。
	 * 
	 */
	private void initData() {

		realHoldOrderBeans = new ArrayList<HoldOrderBean>();
		virtualHoldOrderBeans = new ArrayList<HoldOrderBean>();
		
		// Empty or literal "null" virtual numbers are skipped. Example: if order A has virtual
		// number "JDB7" and order B has order number "JDB7", B goes to the virtual list and A
		// stays real.
		for (HoldOrderBean holdOrderBean: holdOrderBeans) {
			String virtualOrderNo = holdOrderBean.getVirtualOrderNo();
			if (TextUtils.isEmpty(virtualOrderNo) || "null".equals(virtualOrderNo)){
			} else if (virtualOrderNo.startsWith("JDB")) {
				for (HoldOrderBean orderBean : holdOrderBeans) {
					String orderNo = orderBean.getOrderNo();
					if (virtualOrderNo.equals(orderNo)) {
						virtualHoldOrderBeans.add(orderBean);
					}
				}
			}

		}
		// removeAll matches by equals, so every order collected here leaves the real list,
		// including any collected twice.
		holdOrderBeans.removeAll(virtualHoldOrderBeans);
		// Assigns the same list object, not a copy.
		realHoldOrderBeans = holdOrderBeans;
	}

	private void initView() {
		// The intent must carry an InvestVAndJDBBean under "HoldOrder", because the next lines
		// dereference it.
		vAndJDBBean = (InvestVAndJDBBean) getIntent().getSerializableExtra("HoldOrder");
		holdOrderBeans = vAndJDBBean.getjDBHoldOrderBeans();
		vHoldOrderBeans = vAndJDBBean.getvHoldOrderBeans();

		initData();

		double investAmount = 0;
		double privilegeAmount = 0;
		double earningsAmount = 0;

		// Amounts arrive as strings; empty or "null" ones count as zero, and any other text must
		// parse as a double.
		for (HoldOrderBean holdOrderBean : realHoldOrderBeans) {
			if (TextUtils.isEmpty(holdOrderBean.getAmount())
					|| "null".equals(holdOrderBean.getAmount())) {
			} else {
				investAmount += Double.valueOf(holdOrderBean.getAmount());
			}
		}
		for (HoldOrderBean holdOrderBean : virtualHoldOrderBeans) {
			if (TextUtils.isEmpty(holdOrderBean.getAmount())
					|| "null".equals(holdOrderBean.getAmount())) {
			} else {
				privilegeAmount += Double.valueOf(holdOrderBean.getAmount());
			}
		}
		// Earnings come from the other order list and from getOutPutMonery, not getAmount.
		for (HoldOrderBean holdOrderBean : vHoldOrderBeans) {
			if (TextUtils.isEmpty(holdOrderBean.getOutPutMonery())
					|| "null".equals(holdOrderBean.getOutPutMonery())) {
			} else {
				earningsAmount += Double.valueOf(holdOrderBean.getOutPutMonery());
			}
		}

		TextView tv_message = (TextView) findViewById(R.id.tv_message);
		tv_message.setOnClickListener(this);

		TextView tv_record_with = (TextView) findViewById(R.id.tv_record_with);
		tv_record_with.setOnClickListener(this);

		TextView tv_invest_amount = (TextView) findViewById(R.id.tv_invest_amount);
		tv_invest_amount.setText(Tools.formatFloatNumber(investAmount, "################0.00"));

		TextView tv_invest_privilege = (TextView) findViewById(R.id.tv_invest_privilege);
		tv_invest_privilege.setText(Tools.formatFloatNumber(privilegeAmount, "################0.00"));

		TextView tv_invest_earnings = (TextView) findViewById(R.id.tv_invest_earnings);
		tv_invest_earnings.setText(Tools.formatFloatNumber(earningsAmount, "################0.00"));

		findViewById(R.id.btn_withdrawals).setOnClickListener(this);

		findViewById(R.id.btn_buy).setOnClickListener(this);

		holdBeans = new ArrayList<HoldOrderBean>();
		paymentBeans = new ArrayList<HoldOrderBean>();

		// Only statuses "0" and "3" are kept, and an order has one status, so it lands in at most
		// one list.
		for (HoldOrderBean holdOrderBean: realHoldOrderBeans) {
			String status = holdOrderBean.getStatus();
			if ("0".equals(status)) {
				holdBeans.add(holdOrderBean);
			}
			if ("1".equals(status)) {
				
			}
			if ("2".equals(status)) {
				
			}
			if ("3".equals(status)) {
				paymentBeans.add(holdOrderBean);
			}
			if ("4".equals(status)) {
			}
		}
		// The record link appears only when at least one status "3" order exists.
		if (paymentBeans != null && paymentBeans.size() > 0) {
			tv_record_with.setVisibility(View.VISIBLE);
		} else {
			tv_record_with.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record_with:// 提现记录
			// Both this check and the withdrawal check fall back to a notice dialog when their
			// list is empty.
			if (paymentBeans != null && paymentBeans.size() > 0) {
				Intent intent = new Intent(mActivity, MyWithdrawRecordActivity.class);
				intent.putExtra("paymentBeans", paymentBeans);
				startActivity(intent);
			} else {
				createDialog("提示", "没有提现工单。", "确定", null);
			}
			break;

		case R.id.btn_withdrawals:// 提现
			if (holdBeans != null && holdBeans.size() > 0) {
				Intent intent = new Intent(mActivity, InvestWithdrawalsActivity.class);
				intent.putExtra("HoldOrder", holdBeans);
				startActivity(intent);
			} else {
				createDialog("提示", "没有可提现工单。", "确定", null);
			}
			break;

		case R.id.btn_buy:// 买入
			Intent intent = new Intent(MyInvestPersonAcitivy.this, SelectInvestProductActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_message:// 投资步骤
			Intent guideIntent = new Intent(mActivity, InvestStepActivity.class);
			startActivity(guideIntent);
			break;

		case R.id.imageview_left:
			finish();
			break;

		default:
			break;
		}
	}

}
