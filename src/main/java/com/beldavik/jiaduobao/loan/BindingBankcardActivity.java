/*
 * Shows a bank card binding form and fills it from values kept in shared preferences. On commit it
 * checks the input, posts it with the user's id and token, and stores the returned card data back
 * in preferences before closing. Shared preferences carry the state between this screen and
 * others: readInfo reads branchName, bankCardNum and bankCode, and a successful reply rewrites six
 * keys, including those three. A reply code of "000001" instead shows a dialog that leads to the
 * login screen.
 */
package com.beldavik.jiaduobao.loan;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the click listener in initViews, so the previous and commit buttons are handled
 * in onClick.
 */
@SuppressLint("InlinedApi") public class BindingBankcardActivity extends BaseActivity {
	private TextView mTextViewTitle;
	private ImageView mImageViewPhone;
	private SpinnerEx<StandardCodeBean> mSpinnerExBank;
	private Button mButtonPrevious;
	private Button mButtonCommint;
	private EditText mEdittextBankFullName;
	private EditText mEdittextBankCertificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bankcard);
        // initViews must run before readInfo, because readInfo writes into the fields and spinner
        // that initViews looks up.
        initViews();
        readInfo();
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Runs after initViews, so this listener replaces the one set there on the same view; both
		// paths call actionCall.
		findViewById(R.id.imageview_right).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				BindingBankcardActivity.this.actionCall();
			}
		});
    }
    
    /**
     * Prefills the form. A key that is unset or holds the text "null" leaves its field as it is.
     */
    private void readInfo(){
    	
    	String bankName = getStringSharedPerferences("branchName");
    	String cardCode = getStringSharedPerferences("bankCardNum");
    	String bankCode = getStringSharedPerferences("bankCode");
    	if(bankName != null && !bankName.equals("null")){
    		mEdittextBankFullName.setText(bankName);
    	}
    	if(cardCode != null && !cardCode.equals("null")){
    		mEdittextBankCertificationCode.setText(cardCode);
    	}
    	if(bankCode != null && !bankCode.equals("null")){
    		// Only the code is known here, so the bean gets an empty name.
    		mSpinnerExBank.setSelectT(new StandardCodeBean("",bankCode));
    	}
    }

    private void initViews(){
    	mTextViewTitle = (TextView) findViewById(R.id.textview_top_title);
 		mTextViewTitle.setText("银行卡绑定");
 		mImageViewPhone = (ImageView) findViewById(R.id.imageview_right);
 		mImageViewPhone.setOnClickListener(this);
 		mSpinnerExBank = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_bank_name);
 		// The spinner lists the standard codes under "bank"; creatParams later reads the selected
 		// item's code and name.
 		mSpinnerExBank.setData(StandardCodeManager.getInstance(mApplication).getStandardList("bank"));
 		mButtonPrevious = (Button) findViewById(R.id.button_previous);
 		mButtonPrevious.setOnClickListener(this);
 		mButtonCommint = (Button) findViewById(R.id.button_commit);
 		mButtonCommint.setOnClickListener(this);
 		mEdittextBankFullName = (EditText) findViewById(R.id.edittext_bank_full_name);
 		mEdittextBankCertificationCode = (EditText) findViewById(R.id.edittext_bank_certification_code);
    }
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_previous:
			finish();
			break;
		case R.id.button_commit:
			// Checks run in order, card number first and then branch name. The first failure shows
			// its dialog and nothing is sent; the bank spinner is not checked.
			if(!Tools.isBankCard(mEdittextBankCertificationCode.getText().toString())){
				createDialog("提示", "请输入正确的银行卡号", "确定", null);
			}else if(mEdittextBankFullName.getText().toString().equals("")){
				createDialog("提示", "请输入详细的支行名称", "确定", null);
			}else{
				createProgressDialog("正在提交数据，请稍后");
				RequestParams params = creatParams();
				
				AsyncHttpsClient.post("https://app-server.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new AsyncHttpResponseHandler() {
					private String save="";
					@Override
					public void onSuccess(int responseCode,Header[] header, byte[] body) {
						// Dismissed first so the progress dialog goes away on every path below,
						// including a parse error.
						dismissProgress();
						JSONObject jsonObject;

						try {
							jsonObject = new JSONObject(new String(body));
							// A reply without "code" ends here with no dialog, and the screen
							// stays open.
							if (jsonObject.has("code")) {
								 
								if (jsonObject.getString("code").equals(
										"success")) {
									String[] form = {"applyId", "bankCardNum", "branchName","bankCode", "bankName","finishBankcard"} ;
									if(jsonObject.has("data")){
										jsonObject = jsonObject.getJSONObject("data");
									// Each of the six keys is rewritten, and a value that is
									// missing, empty or the text "null" is stored as "" so an
									// older value is cleared. For example, data
									// {"applyId":"12","bankName":null} stores applyId as "12" and
									// every other key as "", because getString turns a JSON null
									// into "null".
									for(int i = 0 ;i< form.length;i++){
										save = "";
										if(jsonObject.has(form[i])){
											save = jsonObject.getString(form[i]);
										}
										if(save != null && !save.equals("") && !save.equals("null")){
											saveSharedPreferences(form[i], save);
										}else{
											saveSharedPreferences(form[i], "");
										}
									}
									}
									// Closes the screen on success even when the reply has no
									// "data" object.
									finish();
									
								} else if (jsonObject.getString("code").equals(
										"000001")) {
									createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
										
										@Override
										public void onClick() {
											mApplication.finishPartActivity();
											startTheActivity(LoginActivity.class);
										}
									});
								} else {
									createDialog("提示", jsonObject.getString("message"),"确定", null);
								}
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or a key read with getString, such
							// as "message", is absent.
							Toast.makeText(mApplication, "信息错误", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int responseCode, Header[] arg1,
							byte[] body, Throwable arg3) {

						dismissProgress();
						// The async HTTP library calls onFailure for a non-2xx status as well as
						// for a connection error, so both show this dialog.
						createDialog("提示", "网络连接错误，请重试", "确定", null);
					}
				});
			}
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the post fields from the current inputs and the stored session values.
	 */
	private RequestParams creatParams() {
		String bankCardCode = mEdittextBankCertificationCode.getText().toString();
		String bankCode = mSpinnerExBank.getT().getCode();
		String bankName = mSpinnerExBank.getT().getName();
		String bankBranchName = mEdittextBankFullName.getText().toString();
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));//用户id
		params.add("token", getStringSharedPerferences("token"));
		String applyId = getStringSharedPerferences("applyId");
		// An unset, empty or "null" applyId is left out of the request rather than sent.
		if(applyId != null && !applyId.equals("") && !applyId.equals("null")){
			params.add("applyId", getStringSharedPerferences("applyId"));//申请id
		}
		
		params.add("branchName", bankBranchName);//支行名称
		params.add("submitType", "D0501");//提交类型
		params.add("bankName", bankName);//银行名称	
		params.add("bankCode", bankCode);//银行代码	
		params.add("bankCardNum", bankCardCode);//银行卡号
		params.add("pawn", getStringSharedPerferences("pawn"));
		params.add("finishBankcard", "1");//银行卡已填完
		return params;
	}
}
