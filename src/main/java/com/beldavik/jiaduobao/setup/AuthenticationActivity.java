/*
 * Runs a real-name check of the user's name and 18-character ID number against the server, then
 * lets the user set a six-digit withdrawal password. Each request sends the userId and token read
 * from shared preferences, and each shows a progress dialog until its response arrives. When the
 * check succeeds, the entered values are saved and a non-cancellable password dialog opens. Its
 * hashed password is posted, and success finishes the activity. A second dialog sets the password
 * with an SMS code instead, using a 60-second timer that stops the code button being pressed again
 * while a request is in flight.
 */
package com.beldavik.jiaduobao.setup;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity {
	private ImageView mImageViewLeft;
	private ImageView mImageViewRight;
	private TextView mTextViewTopTitle;
	private Button mButtonVerification;
	private EditText mEditTextName,mEditTextIdentifyCard;
	public static final String ACTION_INTENT_TEST = "com.jiaduobao.update";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		initviews();
	}
	
	/**
	 * Wires the header back icon, hides the right icon and attaches one shared watcher to both
	 * input fields.
	 */
	private void initviews(){
		mImageViewLeft = (ImageView) findViewById(R.id.imageview_left);
		mImageViewLeft.setOnClickListener(this);
		
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setVisibility(View.GONE);
		
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("身份验证");
		
		mButtonVerification = (Button) findViewById(R.id.button_verification);
		mButtonVerification.setOnClickListener(this);
		
		mEditTextName = (EditText) findViewById(R.id.edittext_name);
		mEditTextIdentifyCard = (EditText) findViewById(R.id.edittext_identifycard);
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when the name is non-empty and the ID field holds
				// exactly 18 characters, so 17 or 19 characters keep it disabled. Only length is
				// checked here; the format is checked on click by Tools.isCertificate.
				if(TextUtils.isEmpty(mEditTextName.getText().toString())
						|| (mEditTextIdentifyCard.getText().toString().length() != 18)){
					mButtonVerification.setEnabled(false);
				}else{
					mButtonVerification.setEnabled(true);
				}
			}
		};
		// The same watcher is registered on both fields, so editing either one re-evaluates the
		// button. Until the first edit, the button keeps whatever state the layout gives it.
		mEditTextIdentifyCard.addTextChangedListener(textWatcher);
		mEditTextName.addTextChangedListener(textWatcher);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			finish();
			break;
		case R.id.button_verification:
			identifyAuthentication();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the name first and then the ID number. On the first failure it shows a prompt and
	 * returns without any network call, so the server only sees input that passed both local
	 * checks.
	 */
	private void identifyAuthentication(){
		String name = mEditTextName.getText().toString();
		String certificate = mEditTextIdentifyCard.getText().toString();
		if(!Tools.isName(name)){
			createDialog("提示", "请输入正确的姓名", "确定", null);
		}else if(!Tools.isCertificate(certificate)){
			createDialog("提示", "请输入正确的身份证号", "确定", null);
		}else{
			// The progress dialog opens before the post, and both onSuccess and onFailure dismiss
			// it.
			createProgressDialog("正在提交认证信息,请稍候!");
			RequestParams params = new RequestParams();
			params.add("userId", getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			params.add("IDName", name);
			params.add("IDNumber", certificate);
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app/investment!validateIdCard.action", params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					dismissProgress();
					try {
						// The body is decoded with the platform default charset. getString throws
						// JSONException when "code" is absent, which sends control to the catch
						// branch below.
						JSONObject jObject = new JSONObject(new String(responseBody));
						if(jObject.getString("code").equals("success")){
							saveSharedPreferences("IDName", mEditTextName.getText().toString());
							saveSharedPreferences("IDNumber", mEditTextIdentifyCard.getText().toString());
							mActivity.showToast("实名验证成功。");
							// This is the only path that opens the withdrawal-password dialog, so
							// the password can be set only after a successful check.
							createDialogSetWithdrPW("设置提现密码", getStringSharedPerferences("remberTheLastAccount"));
						}else if(jObject.getString("code").equals("fail")){
							createDialog("提示", "信息填写无效，身份验证失败！", "确定", new OnClick() {
								
								@Override
								public void onClick() {
									mEditTextIdentifyCard.setText("");
									mEditTextName.setText("");
								}
							});
						}else if (jObject.getString("code").equals("000001")){
							createDialog("提示","登录信息出错,请重新登录", "确定", new OnClick() {
								
								@Override
								public void onClick() {
									mApplication.finishPartActivity();
									startTheActivity(LoginActivity.class);
								}
							});
						}else{
							createDialog("提示", "信息填写无效，身份验证失败！", "确定", new OnClick() {
								
								@Override
								public void onClick() {
									mEditTextIdentifyCard.setText("");
									mEditTextName.setText("");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						createDialog("提示", "实名认证失败", "确定", new OnClick() {
							
							@Override
							public void onClick() {
								mEditTextIdentifyCard.setText("");
								mEditTextName.setText("");
							}
						});
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					dismissProgress();
					createDialog("提示", "实名认证失败", "确定", new OnClick() {
						
						@Override
						public void onClick() {
							mEditTextIdentifyCard.setText("");
							mEditTextName.setText("");
						}
					});
				}
			});
			
		}
	}
	
	/**
	 * The dialog cannot be closed by back or by touching outside, so the user leaves it only
	 * through a successful submit, which finishes the activity.
	 */
	private void createDialogSetWithdrPW(final String tag, final String phone){
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View view = mInflater.inflate(R.layout.layout_dialog_updatepw, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(tag);
		TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
		TextView tv_setpw_warmming = (TextView) view.findViewById(R.id.tv_setpw_warmming);
		tv_setpw_warmming.setVisibility(View.VISIBLE);
		final EditText edt_verification = (EditText) view.findViewById(R.id.edt_verification);
		final EditText edt_password = (EditText) view.findViewById(R.id.edt_password);
		final EditText edt_password_new = (EditText) view.findViewById(R.id.edt_password_new);
		final Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pw = edt_password.getText().toString();
				String pw_new = edt_password_new.getText().toString();
				// Checks run in order. Empty input gives a toast. A length other than 6 clears
				// both fields; for example "12345" clears both. A mismatch clears only the
				// confirmation; for example "123456" against "123457" clears only the second
				// field.
				if(!TextUtils.isEmpty(pw) && !TextUtils.isEmpty(pw_new)){
					if(pw.length() != 6){
						mActivity.showToast("请输入六位提现密码。");
						edt_password.getText().clear();
						edt_password_new.getText().clear();
					}else{
						if(!pw.equals(pw_new)){
							mActivity.showToast("两次输入的密码不一致，请重新输入。");
							edt_password_new.getText().clear();
						}else{
							// Only the MD5 hash from MD5Tools.md5 is sent, never the plain
							// password.
							asyhttpChangePw(MD5Tools.md5(edt_password.getText().toString()), null, dialog);
						}
					}
				}else{
					mActivity.showToast("密码不能为空。");
				}
			}
		});
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled only while both password fields are non-empty. This is why the
				// empty-input branch in the click handler is normally not reached.
				if(!TextUtils.isEmpty(edt_password.getText().toString()) && !TextUtils.isEmpty(edt_password_new.getText().toString())){
					btn_submit.setEnabled(true);
				}else{
					btn_submit.setEnabled(false);
				}
			}
		};
		edt_password.addTextChangedListener(textWatcher);
		edt_password_new.addTextChangedListener(textWatcher);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * The progress dialog is shown in onStart and dismissed in onFinish, which the library runs
	 * after either success or failure.
	 */
	private void asyhttpChangePw(String password, String findType, final Dialog dialog){
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.add("extractPassword", password);
		AsyncHttpsClient.post("https://app.example:9047/mortgage_app/appUser!setExtractPassword.action", params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				createProgressDialog("正在提交数据，请稍后...");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					String message = "";
					JSONObject jsonObject = new JSONObject(responseString);
					// message stays "" if the server omits it. If "code" is absent, nothing is
					// shown and the dialog stays open.
					if(jsonObject.has("message"))
						message = jsonObject.getString("message");
					if(jsonObject.has("code")){
						String code = jsonObject.getString("code");
						if("success".equals(code)){
							mActivity.showToast(message);
							dialog.dismiss();
							// The dialog is dismissed before the activity finishes, so the user
							// goes back to the previous screen.
							mActivity.finish();
						}else{
							createDialog("提示", message, "确定", null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mActivity.showToast("设置提现密码失败，请稍后再试...");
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
	}
	
	/**
	 * Masks the phone as its first three characters, four asterisks and the rest from index 7, so
	 * 13812345678 becomes 138****5678. The phone needs at least 7 characters or substring throws
	 * StringIndexOutOfBoundsException. Unlike the other dialog, this one can be closed with back
	 * or with tv_finish.
	 */
	public void createDialogSetPassword(final String tag, final String phone){
		String phoneStr = phone.substring(0, 3) +"****" + phone.substring(7);
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
		dialog.setCanceledOnTouchOutside(false);
		View view = mInflater.inflate(R.layout.dialog_forget_withdr_pw, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("设置提现密码");
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Spanned sp = Html.fromHtml("手机号<font color='#51c4d4'>"+phoneStr+"</font>");
		tv_phone.setText(sp);
		final Button btn_get_verification = (Button) view.findViewById(R.id.btn_get_verification);
		// Runs for 60 seconds with a tick every second. The label shows the remaining whole
		// seconds, so 59000 ms shows "59s". The button stays disabled while ticking and is
		// restored when the timer finishes.
		final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_verification.setText(millisUntilFinished/1000+"s");
				btn_get_verification.setEnabled(false);
			}
			
			@Override
			public void onFinish() {
				btn_get_verification.setText("获取验证码");
				btn_get_verification.setEnabled(true);
			}
		};
		btn_get_verification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The timer starts before the request so the button locks at once and repeated
				// taps cannot send more requests. Every failure path below cancels the timer and
				// restores the button.
				countDownTimer.start();
				RequestParams params = new RequestParams();
				params.add("phone", phone);
				params.add("checkType", "3");
				AsyncHttpsClient.post("https://app.example:9047/mortgage_app/sysPhoneCheck!acquisition.action", params, new JsonHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						createProgressDialog("正在获取短信验证码...");
					}

					// The library calls this overload when the error body is not JSON, and the
					// next one when it is. Both reset the button in the same way, and onFinish
					// closes the progress dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.d("messi==>", responseString);
						createDialog("提示", "网络错误，请稍后重试", "确定", null);
						//请求失败时取消倒计时，按钮恢复为可点击状态
						countDownTimer.cancel();
						btn_get_verification.setEnabled(true);
						btn_get_verification.setText("获取验证码");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						createDialog("提示", "网络错误，请稍后重试", "确定", null);
						//请求失败时取消倒计时，按钮恢复为可点击状态
						countDownTimer.cancel();
						btn_get_verification.setEnabled(true);
						btn_get_verification.setText("获取验证码");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jobj) {
						dismissProgress();
						Log.d("messi==>", jobj.toString());
						try {
							// A non-success code shows the server's message and unlocks the button
							// at once, so the user can ask again without waiting out the
							// countdown.
							if(jobj.getString("code").equals("success")){
								Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
							}else{
								createDialog("提示", jobj.getString("message"), "确定", null);
								//验证码无效的话将倒计时取消，按钮设置为可点击状态
								countDownTimer.cancel();
								btn_get_verification.setEnabled(true);
								btn_get_verification.setText("获取验证码");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							createDialog("提示", "获取验证码失败，请稍后重试", "确定", null);
							countDownTimer.cancel();
							btn_get_verification.setEnabled(true);
							btn_get_verification.setText("获取验证码");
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
		final EditText edt_verification = (EditText) view.findViewById(R.id.edt_verification);
		final EditText edt_password = (EditText) view.findViewById(R.id.edt_password);
		final EditText edt_password_new = (EditText) view.findViewById(R.id.edt_password_new);
		final Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pw = edt_password.getText().toString();
				String pwNew = edt_password_new.getText().toString();
				// Only equality is checked here, with no six-digit rule as in the other dialog.
				// Emptiness is handled by the watcher below.
				if(pw.equals(pwNew)){
					// The full phone is sent, not the masked text, along with the typed code and
					// the hashed password.
					asyhttpSetPw(phone, edt_verification.getText().toString(), MD5Tools.md5(edt_password.getText().toString()), tag, dialog);
				}else{
					mActivity.showToast("密码不一致，请重新输入...");
				}
			}
		});
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Submit needs the code and both password fields to be non-empty.
				if(!TextUtils.isEmpty(edt_password.getText().toString()) && !TextUtils.isEmpty(edt_password_new.getText().toString()) 
						&& !TextUtils.isEmpty(edt_verification.getText().toString())){
					btn_submit.setEnabled(true);
				}else{
					btn_submit.setEnabled(false);
				}
			}
		};
		edt_verification.addTextChangedListener(textWatcher);
		edt_password_new.addTextChangedListener(textWatcher);
		edt_password.addTextChangedListener(textWatcher);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * add and put both set string fields, so all five values go in the form. findType is accepted
	 * but not sent.
	 */
	private void asyhttpSetPw(String phone, String checkCode, String password, String findType, final Dialog dialog){
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.put("phone", phone);
		params.put("checkCode", checkCode);
		params.put("extractPassword", password);
		AsyncHttpsClient.post("https://app.example:9047/mortgage_app/appUser!changeExtractPassword.action", params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens with an empty message.
				createProgressDialog("");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("TAG", "设置密码++++"+responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Only a success code closes the dialog. Otherwise it stays open so the user
					// can correct the code or password.
					if(jsonObject.has("code")){
						String code = jsonObject.getString("code");
						if("success".equals(code)){
							dialog.dismiss();
						}
					}
					// The server message is toasted whenever present, on success and on failure
					// alike.
					if(jsonObject.has("message"))
						mActivity.showToast(jsonObject.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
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
	}
}
