/*
 * Shows the five steps of a loan application as image buttons, turns each one red when its saved
 * "finish…" flag is "1", and shows the overall progress as a percentage. Each step button opens
 * the screen that fills in that step. The flags come from shared preferences written by those
 * screens, so the progress is rebuilt in onResume every time the user returns here. Once all five
 * flags are set, the apply button sends the final submission. On success it clears the flags and
 * the applyId so the next application starts from the first step.
 */
package com.beldavik.jiaduobao.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class LoanStepActivity extends BaseActivity{
	private Button mButtonApply;
	private TextView mTextViewStep;
	
	/**
	 * Each button maps to one flag: 1 to finishPawn, 2 to finishLoan, 3 to finishAttach, 4 to
	 * finishBankcard and 5 to finishPerson.
	 */
	private ImageButton mImageButton1;
	private ImageButton mImageButton2;
	private ImageButton mImageButton3;
	private ImageButton mImageButton4;
	private ImageButton mImageButton5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_step);
		
		initTitleBtn();
		initViews();
	}
	
	private void initViews(){
		mTextViewStep=(TextView) findViewById(R.id.textview_step);
		mImageButton1=(ImageButton) findViewById(R.id.imageView1);
		mImageButton1.setOnClickListener(this);
		mImageButton2=(ImageButton) findViewById(R.id.imageView2);
		mImageButton2.setOnClickListener(this);
		mImageButton3=(ImageButton) findViewById(R.id.imageView3);
		mImageButton3.setOnClickListener(this);
		mImageButton4=(ImageButton) findViewById(R.id.imageView4);
		mImageButton4.setOnClickListener(this);
		mImageButton5=(ImageButton) findViewById(R.id.imageView5);
		mImageButton5.setOnClickListener(this);
		mButtonApply=(Button) findViewById(R.id.button_apply);
		mButtonApply.setOnClickListener(this);
	}
	
	private void initTitleBtn() {
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.imageview_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionCall();
					}
				});
		((TextView) findViewById(R.id.textview_top_title)).setText("借款申请");
	}
	/**
	 * This runs again on every return from a step screen, so a flag saved there shows up without
	 * recreating the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each of the five flags adds 20. For example, pawn, loan and bank card done but attach
		// and person not gives 60 and shows "60%".
		int step=0;
		if("1".equals(getStringSharedPerferences("finishAttach"))){
			mImageButton3.setImageResource(R.drawable.loan_step_red3);
			step+=20;
		}
		if("1".equals(getStringSharedPerferences("finishBankcard"))){
			mImageButton4.setImageResource(R.drawable.loan_step_red4);
			step+=20;
		}
		if("1".equals(getStringSharedPerferences("finishLoan"))){
			mImageButton2.setImageResource(R.drawable.loan_step_red2);
			step+=20;
		}
		if("1".equals(getStringSharedPerferences("finishPawn"))){
			mImageButton1.setImageResource(R.drawable.loan_step_red1);
			step+=20;
		}
		if("1".equals(getStringSharedPerferences("finishPerson"))){
			mImageButton5.setImageResource(R.drawable.loan_step_red5);
			step+=20;
		}
		// Only all five flags together reach exactly 100 and enable submission; this method never
		// sets the button back to disabled.
		if(step==100){
			mButtonApply.setEnabled(true);
		}
		mTextViewStep.setText(new StringBuilder().append(step).append("%"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView3:
			// A pawn value of "D0201" opens the car collateral screen; any other value opens the
			// housing screen.
			if(getStringSharedPerferences("pawn").equals("D0201")){
				startTheActivity(MortgageCarActivity.class);
			}else{
				startTheActivity(MortgageHousingActivity.class);
			}
			break;
		case R.id.imageView4:
			startTheActivity(BindingBankcardActivity.class);
			break;
		case R.id.imageView2:
			// The loan step is blocked until the collateral step has saved finishPawn as "1".
			if("1".equals(getStringSharedPerferences("finishPawn"))){
				startTheActivity(LoanMoneyActivity.class);
			}else{
				createDialog("提示", "请您先录入抵押物信息", "确定", null);
			}
			break;
		case R.id.imageView1:
			startTheActivity(MortgageActivity.class);
			break;
		case R.id.imageView5:
			startTheActivity(ApplyForLoanActivity.class);
			break;
		case R.id.button_apply:
			// Final submission reuses the applyId created by the earlier steps, together with the
			// session's userId and token.
			RequestParams params = new RequestParams();
			params.add("userId", getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			params.add("applyId", getStringSharedPerferences("applyId"));
			params.add("submitType", "D0502");
			params.add("submitClient", "F8302");
			AsyncHttpsClient.post("https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					dismissProgress();
					try {
						JSONObject obj = new JSONObject(new String(arg2));
						// A response without a "code" field gets no dialog or toast at all.
						if (obj.has("code")) {
							if (obj.getString("code").equals("success")) {
								// 申请已提交：清除各步骤的完成标记、申请单号和附件，下一笔申请从第一步开始
								for (String key : new String[] {"finishPawn", "finishLoan", "finishAttach", "finishBankcard", "finishPerson", "applyId", "lonAttachList"}) {
									saveSharedPreferences(key, "");
								}
								createDialog("提示", "您的借款申请资料已成功提交，稍后安信会和您联系", "确定", new OnClick() {
									@Override
									public void onClick() {
										// Every open activity is closed before MainActivity
										// starts, so the step screens cannot be reached with Back.
										mApplication.finishAllActivity();
										Intent intent = new Intent(mApplication, MainActivity.class);
										startActivity(intent);
									}
								});
							} else if (obj.getString("code").equals("000001")) {
								createDialog("提示", "登录信息出错,请重新登录", "确定", new BaseActivity.OnClick() {
									@Override
									public void onClick() {
										// The code "000001" means the session was rejected, so the
										// user is sent to LoginActivity to sign in again.
										mApplication.finishPartActivity();
										startTheActivity(LoginActivity.class);
									}
								});
							} else {
								createDialog("提示", obj.getString("message"),
										"确定", null);
							}
						}
					} catch (JSONException e) {

						// A body that is not valid JSON gets only a short toast, not a dialog.
						Toast.makeText(mApplication, "信息错误",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					dismissProgress();
					createDialog("提示", "网络连接错误，请重试",
							"确定", null);
				}
			});
			break;
		default:
			break;
		}
	}
}
