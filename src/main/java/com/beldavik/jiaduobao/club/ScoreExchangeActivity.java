/*
 * Screen showing the user's total and usable points, with actions to withdraw points, open the
 * points detail list and call customer service. onCreate builds the views and progress dialog, and
 * onResume calls initData on every return to the screen, so the totals refresh after coming back
 * from the detail or withdrawal screens. initData and isWithDrawths both check connectivity, post
 * the userId and token from shared preferences, and branch on the JSON "code": "success" proceeds,
 * "000001" sends the user to login, and any other code shows the server's message. Fetched point
 * values are also saved to shared preferences.
 */
package com.beldavik.jiaduobao.club;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreExchangeActivity extends BaseActivity {

	private TextView mTextViewTopTitle;// 标题显示
	private ImageView mImageViewRight;// 右拨打客服电话
	private TextView mTextViewAllScore;// 显示总积分
	private TextView mTextViewRemainScore;// 显示可用积分
	private TextView mTextViewScoreDetail;// 积分明细
	private Button mButtonWithdraw;// 提现

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_exchange);
		// Both request handlers and the offline branches dismiss this dialog.
		createProgressDialog("正在加载数据，请稍后");
		initviews();
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only the first, so values changed on another screen are
		// reloaded.
		initData();
	}

	private void initData() {
		// Offline: the dialog's second button opens the system settings screen, and the first does
		// nothing beyond closing.
		if (!Tools.isConnectingToInternet()) {
			dismissProgress();
			createDialog(
					"提示",
					"没有网络连接，请您打开网络连接",
					"取消",
					"设置网络",
					null,
					new OnClick() {
						public void onClick() {
							Intent intent = new Intent(
									Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
		} else {
			RequestParams mParams = new RequestParams();
			mParams.add("userId", getStringSharedPerferences("userId"));
			mParams.add("token", getStringSharedPerferences("token"));
			mParams.add("status", "2");
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app"
					+ "/integral!queryTotalIntegral.action", mParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							dismissProgress();
							createDialog("提示", "连接网络失败，未能获取数据", "确定", null);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							dismissProgress();
							JSONObject result;
							try {
								// The body is decoded with the platform default charset before
								// parsing.
								result = new JSONObject(new String(arg2));
								// A response without a "code" key changes nothing on screen; the
								// progress dialog is already gone.
								if (result.has("code")) {
									if (result.getString("code").equals(
											"success")) {
										if (result.has("data")) {
											JSONObject data = result
													.getJSONObject("data");
											// Each value is handled on its own, so a missing key
											// keeps the previous text and stored value for that
											// field.
											if (data.has("currentIntegral")) {
												String remainScore = data
														.getString("currentIntegral");
												saveSharedPreferences(
														"currentIntegral",
														remainScore);
												mTextViewRemainScore
														.setText(remainScore);
											}
											if (data.has("totalIntegral")) {
												String allScore = data
														.getString("totalIntegral");
												saveSharedPreferences(
														"totalIntegral",
														allScore);
												mTextViewAllScore
														.setText(allScore);
											}
										}
									} else if (result.getString("code").equals(
											"000001")) {
										// On confirm, finishPartActivity runs first and the login
										// screen is opened after it.
										createDialog(
												"提示",
												"登录信息出错,请重新登录",
												"确定",
												new OnClick() {
													public void onClick() {
														mApplication
																.finishPartActivity();
														startTheActivity(LoginActivity.class);
													}
												});
									} else {
										// If "message" is absent, getString throws and the catch
										// below shows the data error dialog instead.
										createDialog("提示",
												result.getString("message"),
												"确定", null);
									}
								}
							} catch (JSONException e) {
								createDialog("提示", "返回数据错误", "确定", null);
								e.printStackTrace();
							}
						}

					});
		}
	}

	// 初始化控件值
	private void initviews() {
		mTextViewRemainScore = (TextView) findViewById(R.id.textview_show_remainscore);
		mTextViewAllScore = (TextView) findViewById(R.id.textview_show_allscore);
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("积分兑换");
		mButtonWithdraw = (Button) findViewById(R.id.button_withdraw);
		// 积分提现
		mButtonWithdraw.setOnClickListener(this);
		mTextViewScoreDetail = (TextView) findViewById(R.id.textview_score_detail);
		// 积分列表
		mTextViewScoreDetail.setOnClickListener(this);
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		// 电话客服
		mImageViewRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_withdraw:
			// 积分兑换
			isWithDrawths();
			break;
		case R.id.textview_score_detail:
			// 积分明细
			Intent intent = new Intent(this, ScoreDetailActivity.class);
			// The detail screen receives "IntegralCategory" with the value "2".
			intent.putExtra("IntegralCategory", "2");
			startActivity(intent);
			break;
		case R.id.imageview_right:
			// 电话客服
			actionCall();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server whether withdrawal is allowed, sending only userId and token, and opens
	 * ScoreWithdrawActivity only when the reply code is "success".
	 */
	private void isWithDrawths() {
		if (!Tools.isConnectingToInternet()) {
			// Called before the dialog even though no request has started, mirroring initData's
			// offline branch.
			dismissProgress();
			createDialog(
					"提示",
					"没有网络连接，请您打开网络连接",
					"取消",
					"设置网络",
					null,
					new OnClick() {
						public void onClick() {
							Intent intent = new Intent(
									Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
		} else {
			RequestParams mParams = new RequestParams();
			mParams.add("userId", getStringSharedPerferences("userId"));
			mParams.add("token", getStringSharedPerferences("token"));
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app"
					+ "/extract!extractSearch.action", mParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							dismissProgress();
							createDialog("提示", "连接网络失败，未能获取数据", "确定", null);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							dismissProgress();
							JSONObject result;
							try {
								// Same code handling as initData: "000001" leads to login, and
								// other codes show the server message, or the data error dialog
								// when the message is missing.
								result = new JSONObject(new String(arg2));
								if (result.has("code")) {
									if (result.getString("code").equals(
											"success")) {
										startTheActivity(ScoreWithdrawActivity.class);
									} else if (result.getString("code").equals(
											"000001")) {
										createDialog(
												"提示",
												"登录信息出错,请重新登录",
												"确定",
												new OnClick() {
													public void onClick() {
														mApplication
																.finishPartActivity();
														startTheActivity(LoginActivity.class);
													}
												});
									} else {
										createDialog("提示",
												result.getString("message"),
												"确定", null);
									}
								}
							} catch (JSONException e) {
								createDialog("提示", "返回数据错误", "确定", null);
								e.printStackTrace();
							}
						}

					});
		}
	}
}
