/*
 * Shows the signed-in user's loans in three sections: being repaid, under application and settled.
 * The sections are filled from one POST request started in onCreate. The success callback parses
 * the JSON reply and stores each section's entries in a bean list. It also appends one row view
 * per entry to that section's LinearLayout, which initViews looked up. onClick later passes the
 * repaying and applying lists to their detail screens, and shows or hides the settled section in
 * place. A "000001" reply code sends the user back to login, and other codes, parse errors and
 * network failures show dialogs.
 */
package com.beldavik.jiaduobao.setup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.setup.bean.LoaningBean;
import com.beldavik.jiaduobao.setup.bean.RepayFinishBean;
import com.beldavik.jiaduobao.setup.bean.RepayingBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 	我的借款界面
 */
public class MyLoanMoneyActivity extends BaseActivity {
	/**
	 * 图片获取器，根据资源id获取图片
	 */
	private Html.ImageGetter mImageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// The source string must be a decimal drawable resource id, so any other text makes
			// parseInt throw a NumberFormatException.
			int id = Integer.parseInt(source);
			//根据id从资源文件中获取图片对象
			Drawable d = mApplication.getResources().getDrawable(id);
			d.setState(new int[]{id});
			// Bounds are set to the drawable's own size because Html needs bounds to lay out an
			// image span.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}

	};
	/**
	 * 还款中布局
	 */
	private LinearLayout mLinearLayoutRepaying;
	/**
	 * 申请中布局
	 */
	private LinearLayout mLinearLayoutLoaning;
	/**
	 * 申请完结布局
	 */
	private LinearLayout mLinearLayoutRepayFinish;
	/**
	 * 状态还款按钮 
	 */
	private Button mButtonRepaying;
	/**
	 * 状态申请中按钮
	 */
	private Button mButtonLoaning;
	/**
	 * 状态完结按钮
	 */
	private Button mButtonRepayFinish;
	/**
	 * 还款页面标志
	 */
	private ImageView mImageViewRepayingArrow;
	/**
	 * 申请页面标志
	 */
	private ImageView mImageViewLoaningArrow;
	/**
	 * 完结页面标志
	 */
	private ImageView mImageViewRepayFinishArrow;	
	/**
	 * 还款项目 的bean实体类
	 */
	private List<RepayingBean> mListRepaying;
	/**
	 * 申请项目 的bean实体类
	 */
	private List<LoaningBean> mListLoaning;
	/**
	 * 完结项目 的bean实体类
	 */
	private List<RepayFinishBean> mListRepayFinish;
	/**
	 *	 完结项目 的item的bean实体类
	 */
	private RepayFinishBean mFinishBean;
	/**
	 * The Handler is created when the activity is constructed, on the main thread, so runnables
	 * posted to it run on the UI thread; only initData posts to it.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initTitle and initViews look up views inside it.
		setContentView(R.layout.activity_my_loan_money);
			
		initTitle();
		// The section layouts and buttons are looked up here, before the request is sent, so the
		// response callback can append rows to them.
		initViews();
		//获取数据
		getInformation(); 
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		
		// INVISIBLE hides the right title icon but keeps its space, so the title stays centred.
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.textview_top_title)).setText("我的借款");
		
	}

	/**
	 * 模拟数据并显示
	 */
	private void initData() {
		// Fills both sections with fixed sample values instead of server data. The progress dialog
		// closes after 500 ms whether or not the rows are ready.
		createProgressDialog("正在加载数据");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
			}
		}, 500L);
		mListRepaying = new ArrayList<RepayingBean>();
		mListRepaying.add(new RepayingBean("6", "4"));
		mListRepaying.add(new RepayingBean("12", "3"));
		mListRepaying.add(new RepayingBean("6", "2"));
		mListRepaying.add(new RepayingBean("3", "1"));
		mListLoaning = new ArrayList<LoaningBean>();
		mListLoaning.add(new LoaningBean("10000", "3"));
		mListLoaning.add(new LoaningBean("50000", "6"));
		mListLoaning.add(new LoaningBean("60000", "12"));
		mFinishBean = new RepayFinishBean("3", "50000");
		// Only the first row of each section gets a title with the count. With the four sample
		// entries the title reads 共4个; the applying title is always 共3个.
		for (int i = 0; i < mListRepaying.size(); i++) {
			Spanned textTitle = null;
			RepayingBean mrepayingBean = mListRepaying.get(i);
			if (i == 0) {
				textTitle = Html.fromHtml("还款中" + "&nbsp;&nbsp;"
						+ "共<font color='#fe788c'><big>" + mListRepaying.size() + "</big></font>" + "个");
			}
			Spanned tvmoney_left = Html.fromHtml("还款期数" + "<font color='#fe788c'><big>" + mrepayingBean.getAllPeriods() + "</big></font>" + "期");
			Spanned tvperiod_right = Html.fromHtml("剩余期数" + "<font color='#fe788c'><big>" + mrepayingBean.getSurplusPeriods() + "</big></font>" + "期");
			View viewItem = creatTextOnItem(textTitle, tvmoney_left, tvperiod_right);
			mLinearLayoutRepaying.addView(viewItem);
		}
		for (int i = 0; i < mListLoaning.size(); i++) {
			Spanned textTitle = null;
			LoaningBean mloaningBean = mListLoaning.get(i);
			if (i == 0) {
				textTitle = Html.fromHtml("申请中金额" + "&nbsp;&nbsp;"
						+ "共<font color='#fe788c'><big>3</big></font>" + "个");
			}
			Spanned tvmoney_left = Html.fromHtml("申请金额" + "<font color='#fe788c'><big>￥" + mloaningBean.getMoney() + "</big></font>" + "元");
			Spanned tvperiod_right = Html.fromHtml("申请期数" + "<font color='#fe788c'><big>" + mloaningBean.getPeriodNum() + "</big></font>" + "期");
			View viewItem = creatTextOnItem(textTitle, tvmoney_left, tvperiod_right);
			mLinearLayoutLoaning.addView(viewItem);
		}
	}

	/**
	 * 向服务器请求数据
	 */
	@SuppressWarnings("deprecation")
	private RequestParams getInformation() {
		// Sends userId and token to the loan endpoint and builds all three sections from the
		// reply. It returns the RequestParams right away, before any reply arrives.
		createProgressDialog("正在获取信息，请稍后");
		final String url = "https://api.example:9047/mortgage_app/enterApp!myLoan.action";

		RequestParams params = new RequestParams();
		// 加入登陆时记录的用户id和token
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		// 后台发送post请求,使用AsyncHttpsClient类
		AsyncHttpsClient.post(url, params, new AsyncHttpResponseHandler() {
			// 请求成功时回调
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The progress dialog is closed first, so whatever dialog or rows follow are not
				// covered by it.
				dismissProgress();
				try {
					// The body is decoded with the platform default charset.
					JSONObject response = new JSONObject(new String(responseBody));
					// A reply without "code" draws nothing and shows no dialog, and likewise a
					// success reply without "data".
					if (response.has("code")) {
						if (response.getString("code").equals("success")) {
							if (response.has("data")) {
								JSONObject dataObject = response.getJSONObject("data");
								// These holders are declared once, outside the loops. Each loop
								// clears them at the start of every element, so a field missing
								// from one element shows empty rather than the previous value.
								JSONArray array;
								String repayAmout = "";
								String remainPayments = "";
								String planRepayAmt = "";
								String approveAmtlimit = "";//申请总期数
								String approveAmt = "";//申请总金额
								String planRepayDate = "";//下一个还款日
								String currentState = "";//已还期数
								String loanAmt = "";//第i个申请的项目的申请金额
								String timeLimit = "";//第i个申请的项目时间期限
								String applyDate = "";//申请时间
								String overAmout = "";//第i个完结项目结清总额
								String overTime = "";//结清期数
								//是否有还款状态，如果有判断个数确定执行几次for循环并显示
								if (dataObject.has("repayCount")) {
									// A count of 0 shows one 暂无记录 row. A negative count takes the
									// else branch, where the loop runs zero times and no row is
									// shown.
									int repayCount = dataObject.getInt("repayCount");
									if (repayCount == 0) {//没有还款项目，需单独处理
										Spanned textItem = Html.fromHtml("&nbsp;&nbsp;<font color='#fe788c'><big>暂无记录");
										View viewItem = creatTextOnItem(null, textItem, null);
										mLinearLayoutRepaying.addView(viewItem);
									} else {
										//记录多个还款项目的JSONArray对象
										if (dataObject.has("repay")) {
											// The loop runs to repayCount, not the array length.
											// An array shorter than the count makes get throw, the
											// catch below shows an error dialog, and the apply and
											// over sections are never drawn.
											array = dataObject.getJSONArray("repay");
											// The list is replaced only when the "repay" array
											// exists. Otherwise it keeps its earlier value, null
											// on a first load, so the repaying button passes null
											// and the detail screen shows its no-record dialog.
											mListRepaying = new ArrayList<RepayingBean>();
											//获取还款项目的个数 for循环里面显示这些个数数据
											for (int i = 0; i < repayCount; i++) {
												// Each element must be a JSON object. Any other
												// value makes the cast throw, and the catch shows
												// the parse error dialog.
												JSONObject data = (JSONObject) array.get(i);
												repayAmout = remainPayments = currentState = planRepayAmt = planRepayDate = approveAmt = approveAmtlimit = "";
												if (data.has("repaySumPrincipal")) {//还款总额
													repayAmout = data.getString("repaySumPrincipal");
												}
												if (data.has("remainSumPrincipal")) {//剩余还款总额
													remainPayments = data.getString("remainSumPrincipal");
												}
												if (data.has("currentStage")) {//当前期次
													currentState = data.getString("currentStage");
												}
												if (data.has("planRepayAmt")) {//应还金额
													planRepayAmt = data.getString("planRepayAmt");
												}
												if (data.has("planRepayDate")) {//应还日期
													planRepayDate = data.getString("planRepayDate");
												}
												if (data.has("approveAmt")) {//申请金额
													approveAmt = data.getString("approveAmt");
												}
												if (data.has("approveLimit")) {//申请总期
													approveAmtlimit = data.getString("approveLimit");
												}
												// The row below reads these two values back through
												// getAllPeriods and getSurplusPeriods and labels
												// both as amounts in yuan. The other five fields are
												// kept for the list in RepayingMoneyActivity.
												RepayingBean mrepayingBean = new RepayingBean(repayAmout, remainPayments);
												mrepayingBean.setApproveAmt(approveAmt);//申请金额
												mrepayingBean.setPlanRepayAmt(planRepayAmt);//应还金额
												mrepayingBean.setApproveAmtlimit(approveAmtlimit);//申请总期
												mrepayingBean.setCurrentState(currentState);//当前期次
												mrepayingBean.setPlanRepayDate(planRepayDate);//还款日期
												mListRepaying.add(mrepayingBean);
												Spanned textTitle = null;
												// For example, with repayCount 2, row 0 carries the
												// title 还款中金额 共2个 and row 1 passes a null title.
												if (i == 0) {
													textTitle = Html.fromHtml("还款中金额" + "&nbsp;&nbsp;"
															+ "共<font color='#fe788c'><big>" + repayCount + "</big></font>" + "个");
												}
												Spanned tvmoney_left = null;
												tvmoney_left = Html.fromHtml("还款总额" + "<font color='#fe788c'><big>￥" + mrepayingBean.getAllPeriods() + "</big></font>" + "元");
												Spanned tvperiod_right = null;
												tvperiod_right = Html.fromHtml("剩余还款" + "<font color='#fe788c'><big>" + mrepayingBean.getSurplusPeriods() + "</big></font>" + "元");
												View viewItem = creatTextOnItem(textTitle, tvmoney_left, tvperiod_right);
												mLinearLayoutRepaying.addView(viewItem);
											}
										}
									}
								}

								//是否有申请状态，如果有判断个数，确定执行执行几次for循环并显示
								if (dataObject.has("applyCount")) {
									// This follows the same pattern as the repaying section: a
									// zero count gives a placeholder row, otherwise one row per
									// index up to the count. An index past the end of "apply"
									// throws and ends all parsing.
									int applyCount = dataObject.getInt("applyCount");
									if (applyCount == 0) {//代表申请中项目是零个
										Spanned textItem = Html.fromHtml("&nbsp;&nbsp;<font color='#fe788c'><big>暂无记录");
										View viewItem = creatTextOnItem(null, textItem, null);
										mLinearLayoutLoaning.addView(viewItem);
									} else {
										//记录多个申请项目的JSONArray对象
										if (dataObject.has("apply")) {
											array = dataObject.getJSONArray("apply");
											//获取申请项目的个数 for循环里面显示这些个数数据
											mListLoaning = new ArrayList<LoaningBean>();
											for (int i = 0; i < applyCount; i++) {
												JSONObject data = (JSONObject) array.get(i);
												// Each element starts from empty strings, so a
												// missing loanAmt shows as ￥元 instead of the
												// previous element's amount.
												loanAmt = timeLimit = applyDate = "";
												if (data.has("loanAmt")) {//申请总额
													loanAmt = data.getString("loanAmt");
												}
												if (data.has("timeLimit")) {//申请时间期限
													timeLimit = data.getString("timeLimit");
												}
												if (data.has("applyDate")) {//申请日期
													applyDate = data.getString("applyDate");
												}
												// The bean is built from loan amount and term, and
												// the row reads them back through getMoney and
												// getPeriodNum. applyDate is stored only for the
												// applying screen.
												LoaningBean mloaningBean = new LoaningBean(loanAmt, timeLimit);
												mloaningBean.setApplyDate(applyDate);//申请时间
												mListLoaning.add(mloaningBean);
												Spanned textTitle = null;
												if (i == 0) {
													textTitle = Html.fromHtml("申请中金额" + "&nbsp;&nbsp;"
															+ "共<font color='#fe788c'><big>" + applyCount + "</big></font>" + "个");
												}
												Spanned tvmoney_left = null;
												tvmoney_left = Html.fromHtml("申请金额" + "<font color='#fe788c'><big>￥" + mloaningBean.getMoney() + "</big></font>" + "元");
												Spanned tvperiod_right = null;
												tvperiod_right = Html.fromHtml("申请期数" + "<font color='#fe788c'><big>" + mloaningBean.getPeriodNum() + "</big></font>" + "期");
												View viewItem = creatTextOnItem(textTitle, tvmoney_left, tvperiod_right);
												mLinearLayoutLoaning.addView(viewItem);
											}
										}
									}
								}

								//是否有完结项目的状态，如果有判断个数，执行几次for循环并显示
								if (dataObject.has("overCount")) {//是否没有完结的记录
									// The settled list is built but not passed on by onClick; this
									// section is only shown or hidden inside this screen.
									int overCount = dataObject.getInt("overCount");
									if (overCount == 0) {
										Spanned textItem = Html.fromHtml("&nbsp;&nbsp;<font color='#fe788c'><big>暂无记录");
										View viewItem = creatTextOnItem(null, textItem, null);
										mLinearLayoutRepayFinish.addView(viewItem);
									} else {
										if (dataObject.has("over")) {
											array = dataObject.getJSONArray("over");
											//获取完结项目的个数 for循环里面显示这些个数数据
											mListRepayFinish = new ArrayList<RepayFinishBean>();
											for (int i = 0; i < overCount; i++) {
												JSONObject data = (JSONObject) array.get(i);
												overAmout = overTime = "";
												// The settled total comes from approveAmt and the
												// settled term from approveLimit, the same keys the
												// repaying items use.
												if (data.has("approveAmt")) {//结清总额
													overAmout = data.getString("approveAmt");
												}
												if (data.has("approveLimit")) {//结清期数
													overTime = data.getString("approveLimit");
												}
												RepayFinishBean finishBean = new RepayFinishBean(overAmout, overTime);
												mListRepayFinish.add(finishBean);
												Spanned textTitle = null;
												if (i == 0) {
													textTitle = Html.fromHtml("结清项目" + "&nbsp;&nbsp;"
															+ "共<font color='#fe788c'><big>" + overCount + "</big></font>" + "个");
												}
												Spanned tvmoney_left = null;
												tvmoney_left = Html.fromHtml("结清总额" + "<font color='#fe788c'><big>￥" + finishBean.getOverAmout() + "</big></font>" + "元");
												Spanned tvperiod_right = null;
												tvperiod_right = Html.fromHtml("申请期数" + "<font color='#fe788c'><big>" + finishBean.getOverTime() + "</big></font>" + "期");
												View viewItem = creatTextOnItem(textTitle, tvmoney_left, tvperiod_right);
												mLinearLayoutRepayFinish.addView(viewItem);
											}
										}
									}
								}
							}
						} else if (response.getString("code").equals("000001")) {
							// Confirming closes the activities that finishPartActivity covers and
							// opens LoginActivity so the user can sign in again.
							createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
								@Override
								public void onClick() {
									mApplication.finishPartActivity();
									startTheActivity(LoginActivity.class);
								}

							});
						} else {
							// Any other code shows the server's message. If "message" is missing,
							// getString throws and the catch below shows a generic error dialog.
							createDialog("提示", response.getString("message"), "确定", null);
						}
					}
				} catch (Exception e) {
					// Every exception in the parse lands here, including JSON errors and array
					// indexes past the end. Rows added before the exception stay on screen.
					e.printStackTrace();
					createDialog("提示", "数据解析错误，请重试", "确定", null);
				}
			}
			// 请求失败时回调
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// AsyncHttpResponseHandler calls this for connection errors and for non-2xx status
				// codes, so both show the same network error dialog.
				dismissProgress();
				createDialog("提示", "网络连接错误，请重试", "确定", null);
			}
		});

		return params;
	}
	/**
	 * 初始化布局对象
	 */
	private void initViews() {
		// The buttons use this activity as their click listener, so onClick below handles all
		// three. The ids do not match the roles: button_hold is the repaying button and
		// button_quit is the applying one.
		mButtonRepaying = (Button)findViewById(R.id.button_hold);
		mButtonRepaying.setOnClickListener(this);
		mButtonLoaning = (Button)findViewById(R.id.button_quit);
		mButtonLoaning.setOnClickListener(this);
		mButtonRepayFinish = (Button)findViewById(R.id.button_repay_finish);
		mButtonRepayFinish .setOnClickListener(this);
		mLinearLayoutLoaning = (LinearLayout)findViewById(R.id.linearlayout_loaning);
		mLinearLayoutRepaying = (LinearLayout)findViewById(R.id.linearlayout_repaying);
		mLinearLayoutRepayFinish = (LinearLayout)findViewById(R.id.linearlayout_repay_finish);
		mImageViewRepayingArrow = (ImageView)findViewById(R.id.imageview_right_arrow_repaying);
		mImageViewLoaningArrow = (ImageView)findViewById(R.id.imageview_right_arrow_loaning);
		mImageViewRepayFinishArrow = (ImageView)findViewById(R.id.imageview_right_arrow_finish);
	}
	@Override
	public void onClick(View v) {
		// The repaying and applying buttons open detail screens with the current list as an extra,
		// while the settled button only toggles its section.
		switch (v.getId()) {
		case R.id.button_hold://还款状态
			Intent intent = new Intent(MyLoanMoneyActivity.this, RepayingMoneyActivity.class);
			// The list is an ArrayList or null, so the cast holds. A null list reaches
			// RepayingMoneyActivity as a null extra.
			intent.putExtra("REPAYINGLIST", (Serializable) mListRepaying);
			startActivity(intent);
			break;
		case R.id.button_quit://申请中
			Intent intentApplay = new Intent(MyLoanMoneyActivity.this,
					ApplayingMoneyActivity.class);
			intentApplay.putExtra("APPLAYINGLIST", (Serializable) mListLoaning);
			startActivity(intentApplay);
			break;
		case R.id.button_repay_finish://完结页面
			// Hiding uses GONE so the section gives up its space. The arrow points down when the
			// section is hidden and up when it is shown.
			if (mLinearLayoutRepayFinish.getVisibility() == View.VISIBLE){//正在显示，隐藏
				mLinearLayoutRepayFinish.setVisibility(View.GONE);
            	mImageViewRepayFinishArrow.setImageResource(R.drawable.bottom_arrow_red);
			}else {//如果在隐藏的话，显示
				mLinearLayoutRepayFinish.setVisibility(View.VISIBLE);
            	mImageViewRepayFinishArrow.setImageResource(R.drawable.top_arrow_red);
			}
			break;
		default:
			break;
		}

	}

}
