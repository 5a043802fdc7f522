/*
 * Verifies the user's real name and ID card number. Both fields are checked locally through
 * AppUtils, then sent with the stored userId and token, and IdentifyCallback handles the reply. A
 * second flow sets a withdrawal password: showUpdatePasswordDialog builds a dialog whose submit
 * listener and text watcher get the same two password fields, and submitExtractPassword posts the
 * password with an ExtractPasswordCallback that holds the dialog. Each listener, watcher and
 * callback receives this activity in its constructor.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;

/**
 * 
 * @description: 身份验证页面
 * 
 */
public class AuthenticationActivity extends BaseActivity {
	private ImageView leftImageView, rightImageView; // 左右图片button
	private TextView titleView;// 标题
	Button verifyButton;// 认证按钮

	/**
	 * initViews attaches one NameIdTextWatcher instance to both fields.
	 */
	EditText nameEdit, idCardEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);

		initViews();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_verification:
			validateIdCard();
			break;
		case R.id.imageview_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		leftImageView = (ImageView) findViewById(R.id.imageview_left);
		leftImageView.setOnClickListener(this);

		rightImageView = (ImageView) findViewById(R.id.imageview_right);
		rightImageView.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("身份验证");

		verifyButton = (Button) findViewById(R.id.button_verification);
		verifyButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.edittext_name);
		idCardEdit = (EditText) findViewById(R.id.edittext_identifycard);

		NameIdTextWatcher valueTextWatcher = new NameIdTextWatcher(this);

		idCardEdit.addTextChangedListener(valueTextWatcher);
		nameEdit.addTextChangedListener(valueTextWatcher);
	}

	/**
	 * The name is checked before the ID number, and each failure returns at once. The user sees at
	 * most one alert per tap, and no request is sent until both checks pass. The progress dialog
	 * appears only after both succeed.
	 */
	private void validateIdCard() {
		String name = nameEdit.getText().toString();
		String idCard = idCardEdit.getText().toString();
		if (!AppUtils.isValidName(name)) {
			showAlertDialog("提示", "请输入正确的姓名", "确定", null);
			return;
		}
		if (!AppUtils.isValidIdNumber(idCard)) {
			showAlertDialog("提示", "请输入正确的身份证号", "确定", null);
			return;
		}
		showProgressDialog("正在提交认证信息,请稍候!");

		RequestParams params = new RequestParams();
		params.put("userId", getStoredValue("userId"));
		params.put("token", getStoredValue("token"));
		params.put("IDName", name);
		params.put("IDNumber", idCard);

		HttpClient.request("https://api.example:9047/mortgage_app/investment!validateIdCard.action", params,
				new IdentifyCallback(this));

	}

	/**
	 * Only the password argument is sent, as extractPassword, next to the stored userId and token.
	 * The dialog is handed to ExtractPasswordCallback together with this activity.
	 */
	private void submitExtractPassword(String password, String confirm,
			final Dialog dialog) {
		// 提交设置密码
		RequestParams params = new RequestParams();
		params.put("userId", getStoredValue("userId"));
		params.put("token", getStoredValue("token"));
		params.put("extractPassword", password);

		HttpClient
				.request("https://api.example:9047/mortgage_app/appUser!setExtractPassword.action", params,
						new ExtractPasswordCallback(this, dialog));

	}

	/**
	 * The dialog cannot be cancelled by the back key or by a touch outside it. The first argument
	 * becomes the title text.
	 */
	final void showUpdatePasswordDialog(String password, String confirm) {
		final Dialog dialog = new Dialog(activityContext, R.style.NoDialogTitle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View view = inflater.inflate(R.layout.layout_dialog_updatepw, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(password);

		TextView cancelView = (TextView) view.findViewById(R.id.tv_finish);
		view.findViewById(R.id.tv_setpw_warmming).setVisibility(View.VISIBLE);
		EditText idEdit = (EditText) view.findViewById(R.id.edt_verification);
		EditText pswEdit = (EditText) view.findViewById(R.id.edt_password);
		EditText newPasswordEdit = (EditText) view
				.findViewById(R.id.edt_password_new);
		Button sureButton = (Button) view.findViewById(R.id.btn_submit);
		sureButton.setOnClickListener(new UpdatePasswordClickListener(this,
				pswEdit, newPasswordEdit, dialog));

		// PasswordTextWatcher2 gets both password fields and the submit button, and the same
		// instance is attached to both fields.
		PasswordTextWatcher2 pswTextWatcher = new PasswordTextWatcher2(this,
				pswEdit, newPasswordEdit, sureButton);

		pswEdit.addTextChangedListener(pswTextWatcher);
		newPasswordEdit.addTextChangedListener(pswTextWatcher);
		dialog.setContentView(view);
		dialog.show();
	}

}
