/*
 * Shows the user's point totals, with the layout's withdraw button hidden, and links to a point
 * detail list and to actionCall. Each time the screen comes to the front, initData checks
 * connectivity and posts the stored userId and token with status "3". A success response writes
 * currentIntegral and totalIntegral both to shared preferences and to the two text fields. A
 * "000001" code leads back to login, any other code shows the server's message, and a network
 * failure or unparsable body shows a fixed error dialog.
 */
package com.beldavik.jiaduobao.club;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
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

public class ScoreManageMoneyActivity extends BaseActivity {
	
    private TextView mTextViewAllScore;
	private TextView mTextViewRemainScore;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_exchange);
		initViews();
		
		// The progress dialog is opened once here, and each branch of initData dismisses it: the
		// offline branch, a successful response and a failed one.
		createProgressDialog("正在加载数据，请稍后");
		
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScoreManageMoneyActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate re-reads the totals each time the user comes
		// back, for example after leaving the detail screen opened from onClick.
		initData();
	}
	
	private void initData() {
		// With no connection no request is sent. The dialog's second button opens the system
		// Settings screen, and the first has no handler.
		if (!Tools.isConnectingToInternet()) {
			dismissProgress();
			createDialog("提示", "没有网络连接，请您打开网络连接", "取消", "设置网络",
					null, new OnClick() {
						
						@Override
						public void onClick() {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
		}else {
			RequestParams params = new RequestParams();
			params.add("userId", getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			// The same value "3" is passed as IntegralCategory when onClick opens
			// ScoreDetailActivity, so the summary and the detail list ask for the same category.
			params.add("status", "3");
			AsyncHttpsClient.post("https://app.lending.example:9047/mortgage_app/integral!queryTotalIntegral.action", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					dismissProgress();
					try {
						JSONObject obj = new JSONObject(new String(arg2));
						// A body without a code key is ignored once the progress dialog has
						// closed, so both fields keep their previous text.
						if (obj.has("code")) {
							if (obj.getString("code").equals("success")) {
								if (obj.has("data")) {
									JSONObject object = obj.getJSONObject("data");
									if (object.has("currentIntegral")) {
										String score1 = object.getString("currentIntegral");
										saveSharedPreferences("currentIntegral", score1);
										mTextViewRemainScore.setText(score1);
									}
									if (object.has("totalIntegral")) {
											String score2 = object.getString("totalIntegral");
											saveSharedPreferences("totalIntegral", score2);
											mTextViewAllScore.setText(score2);
									}
								}
							}else if (obj.getString("code").equals("000001")) {
								createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
									
									@Override
									public void onClick() {
										mApplication.finishPartActivity();
										startTheActivity(LoginActivity.class);
									}
								});
							}else {
								createDialog("提示", obj.getString("message"), "确定", null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when the body is not valid JSON, data is not an object, or
						// message is missing. The progress dialog was already dismissed at the top
						// of onSuccess.
						createDialog("提示", "返回数据错误", "确定", null);
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					dismissProgress();
					createDialog("提示", "连接网络失败，未能获取数据", "确定", null);
				}
			});
		}
	}

	private void initViews() {
		findViewById(R.id.button_withdraw).setVisibility(View.GONE);
		
		mTextViewAllScore = (TextView) findViewById(R.id.textview_show_allscore);
		mTextViewRemainScore = (TextView) findViewById(R.id.textview_show_remainscore);
		
		TextView mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("积分兑换");
		
		TextView mTextViewScoreDetail = (TextView) findViewById(R.id.textview_score_detail);
		// Passing this routes both clicks to onClick below, which requires this activity to be a
		// View.OnClickListener.
		mTextViewScoreDetail.setOnClickListener(this);
		
        ImageView mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
        mImageViewRight.setOnClickListener(this);
        
        findViewById(R.id.tv_warmming).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_score_detail:
			Intent intent = new Intent(ScoreManageMoneyActivity.this, ScoreDetailActivity.class);
			intent.putExtra("IntegralCategory", "3");
			startActivity(intent);
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		default:
			break;
		}
	}

}
