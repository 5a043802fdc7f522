/*
 * Hub screen for a four-step loan application. Each step button opens its own screen, and onResume
 * recolours the buttons and shows a percentage from the completion flags those steps save in
 * shared preferences. Because progress is recomputed in onResume, returning from any step screen
 * refreshes it. The apply button posts the final submission for the stored applyId. On success it
 * clears the step flags and applyId so the next application starts empty, then closes every
 * activity and opens MainActivity.
 */
package com.beldavik.jiaduobao.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款申请的界面
 */
public class LoanStep4Activity extends BaseActivity {

	private TextView mTextViewStep; // 步骤进度

	private ImageView mImageButton1; // 申请借款
	private ImageButton mImageButton2; // 贷款资料
	private ImageButton mImageButton3; // 绑卡
	private ImageButton mImageButton4; // 资料验证

	private Button mButtonApply; // 申请
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_step_new);
		initTitleBtn();
		// Views are found here in onCreate, before onResume first runs and uses them.
		initViews();
		
	}

	private void initViews() {
		mTextViewStep = (TextView) findViewById(R.id.textview_step);

		mImageButton1 = (ImageButton) findViewById(R.id.imageView1);
		mImageButton1.setOnClickListener(this);
		mImageButton2 = (ImageButton) findViewById(R.id.imageView2);
		mImageButton2.setOnClickListener(this);
		mImageButton3 = (ImageButton) findViewById(R.id.imageView3);
		mImageButton3.setOnClickListener(this);
		mImageButton4 = (ImageButton) findViewById(R.id.imageView4);
		mImageButton4.setOnClickListener(this);
		mButtonApply = (Button) findViewById(R.id.button_apply);
		mButtonApply.setOnClickListener(this);
		
	}
	private void initTitleBtn() {
		// 退出申请页面
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 拨打电话
		findViewById(R.id.imageview_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionCall();
					}
				});
		// 设置标题
		((TextView) findViewById(R.id.textview_top_title)).setText("借款申请");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 根据已完成的步骤更新进度
		int nPage = 0;
		// Each flag saved as "1" adds 25, so loan and bank card done gives 50%. Any other value,
		// including empty, adds nothing.
		if ("1".equals(getStringSharedPerferences("finishPerson"))) {
			mImageButton4.setImageResource(R.drawable.loan_step4_red4);
			nPage += 25;
		}
		if ("1".equals(getStringSharedPerferences("finishBankcard"))) {
			mImageButton3.setImageResource(R.drawable.loan_step4_red3);
			nPage += 25;
		}
		if ("1".equals(getStringSharedPerferences("finishAttach"))) {
			mImageButton2.setImageResource(R.drawable.loan_step4_red2);
			nPage += 25;
		}
		if ("1".equals(getStringSharedPerferences("finishLoan"))) {
			mImageButton1.setImageResource(R.drawable.loan_step4_red1);
			nPage += 25;
		}
		// The button is enabled only at 100%. Nothing here disables it, so below 100 its state
		// comes from the layout or an earlier call.
		if (nPage == 100) {
			mButtonApply.setEnabled(true);
		}
		mTextViewStep.setText(nPage + "%");

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_apply: // 申请
			RequestParams params = new RequestParams();
			params.add("userId",
					getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			params.add("applyId",
					getStringSharedPerferences("applyId"));
			// D0502 marks the final application, while LoanMoneyActivity sends D0501 for its own
			// step.
			params.add("submitType", "D0502"); // 申请
			params.add("submitClient", "F8302"); // 提交渠道
			AsyncHttpsClient.post("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dismissProgress();
							try {
								// 获得JSON
								JSONObject j = new JSONObject(new String(responseBody));
								// 判断返回状态
								if (j.has("code")) {
									if (j.getString("code")
											.equals("success")) {
										// 申请已提交：清除各步骤的完成标记、申请单号和附件，下一笔申请从第一步开始
										for (String key : new String[] {"finishPawn", "finishLoan", "finishAttach", "finishBankcard", "finishPerson", "applyId", "lonAttachList"}) {
											// finishPawn and lonAttachList are cleared as well,
											// though this screen never reads them.
											saveSharedPreferences(key, "");
										}
										// 提交成功
										createDialog(
												"提示",
												"您的借款申请资料已成功提交，稍后示例公司会和您联系",
												"确定", new OnClick() {
													@Override
													public void onClick() {
														// Closes the open activities, then starts
														// MainActivity from the application context.
														mApplication
																.finishAllActivity();
														Intent intent = new Intent(
																mApplication,
																MainActivity.class);
														startActivity(intent);
													}
												});
									} else if (j.getString("code")
											.equals("000001")) {
										// 回到登录界面
										createDialog(
												"提示",
												"登录信息出错,请重新登录",
												"确定", new OnClick() {
													@Override
													public void onClick() {
														mApplication
																.finishPartActivity();
														startTheActivity(LoginActivity.class);
													}
												});
									} else {
										// 提示错误信息
										createDialog(
												"提示",
												j.getString("message"),
												"确定", null);
									}
								}
							} catch (JSONException e) {
								// Malformed JSON, or an error reply without a message field, ends
								// here with a short toast.
								Toast.makeText(mApplication, "信息错误",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dismissProgress();
							createDialog("提示", "网络连接错误，请重试",
									"确定", null);
						}
					});
			break;

		case R.id.imageView1: // 去贷款申请
			// Step one opens Loan4MoneyActivity.
			startTheActivity(Loan4MoneyActivity.class);
			break;
		case R.id.imageView2: // 贷款资料
			// Only pawn codes D0203 and D0204 open a materials screen here; any other pawn code
			// does nothing.
			if ("D0203".equals(getStringSharedPerferences("pawn"))) {
				startTheActivity(MortgagePolicyActivity.class);
			} else if("D0204".equals(getStringSharedPerferences("pawn"))) {
				startTheActivity(MortgageLoanActivity.class);
			}
			break;
		case R.id.imageView3: // 绑卡
			startTheActivity(BindingBankcardActivity.class);
			break;
		case R.id.imageView4: // 资料验证
			startTheActivity(ApplyForLoanActivity.class);
			break;
		}

	}
}
