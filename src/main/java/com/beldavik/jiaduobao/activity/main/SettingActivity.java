/*
 * Settings screen built from clickable rows. They show identity certification or open
 * AuthenticationActivity, show the invite code, open an in-place change-password dialog, check for
 * updates, or open AboutActivity. onResume re-reads the stored IDNumber and remembered account
 * each time the screen becomes visible. It then refreshes the masked ID and the invite text that
 * the onClick cases use. A password dialog puts its three inputs into activity fields and hands
 * submission to SubmitClickListener, whose request path is changePassword. Update checks first
 * test connectivity, then post the current version name.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.about.AboutActivity;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.setup.AuthenticationActivity;
import com.beldavik.jiaduobao.util.AppUtils;

/**
 * description:设置页
 */
public class SettingActivity
extends BaseActivity
{
	private ImageView leftIcon;
	private TextView titleView;
	private ImageView rightIcon;
	private RelativeLayout accountRow;
	private RelativeLayout inviteRow;
	private RelativeLayout loginPasswordRow;
	private RelativeLayout withdrawalPasswordRow;
	private RelativeLayout rememberAccountRow;
	private RelativeLayout updateRow;
	private RelativeLayout aboutRow;
	private TextView certificationView;
	private TextView invitationView;
	private TextView versionView;
	/**
	 * Read from preferences in refreshCertification. The literal text "null" is treated the same
	 * as empty, meaning not certified.
	 */
	private String idNumber;
	private String cardNumber;
	/**
	 * Built once per refresh and shared by the invite row's dialog and invitationView.
	 */
	private Spanned inviteHtml;
	/**
	 * Overwritten each time showChangePasswordDialog runs, so these always refer to the most
	 * recently opened dialog's inputs.
	 */
	EditText verificationEdit;
	EditText passwordEdit;
	EditText newPasswordEdit;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.relative1:
			// A certified user just sees the ID number again. Anyone else is sent to
			// AuthenticationActivity, and the result comes back in onActivityResult under the same
			// requestCode.
			if (!TextUtils.isEmpty(idNumber) && !idNumber.equals("null"))
			{
				createDialog(
						"提示",
						"您已通过实名认证您的证件号是：" + "\n" + idNumber, "确定",
						null);
			}
			else
			{
				startActivityForResult(new Intent(context, AuthenticationActivity.class), this.requestCode);
			}
			break;
		case R.id.relative2:
			createDialog("您的邀请码", inviteHtml, "确定", null);
			break;
		case R.id.relative3:
			// Type "21" gets the login-password input rules in showChangePasswordDialog. Type "22"
			// keeps the layout's own input settings.
			showChangePasswordDialog("修改登录密码", "21");
			break;
		case R.id.relative4:
			showChangePasswordDialog("修改提现密码", "22");
			break;
		case R.id.relative41:
			// Passes the remembered account name, the same stored value the invite text displays.
			createDialogFgPassword("22", getStringSharedPerferences("remberTheLastAccount"));
			break;
		case R.id.relative5:
			// The progress dialog opens before checkUpdate, which dismisses it itself when there
			// is no network.
			createProgressDialog("正在检查更新,请稍候!");
			checkUpdate();
			break;
		case R.id.relative6:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.imageview_left:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Running on every resume, not only in onCreate, picks up an IDNumber stored while another
		// screen was in front.
		refreshCertification();
	}

	private void initViews()
	{
		leftIcon = (ImageView) findViewById(R.id.imageview_left);
		leftIcon.setOnClickListener(this);

		rightIcon = (ImageView) findViewById(R.id.imageview_right);
		rightIcon.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("设置");

		accountRow = (RelativeLayout) findViewById(R.id.relative1);
		accountRow.setOnClickListener(this);
		inviteRow = (RelativeLayout) findViewById(R.id.relative2);
		inviteRow.setOnClickListener(this);
		loginPasswordRow = (RelativeLayout) findViewById(R.id.relative3);
		loginPasswordRow.setOnClickListener(this);
		withdrawalPasswordRow = (RelativeLayout) findViewById(R.id.relative4);
		withdrawalPasswordRow.setOnClickListener(this);
		rememberAccountRow = (RelativeLayout) findViewById(R.id.relative41);
		rememberAccountRow.setOnClickListener(this);
		updateRow = (RelativeLayout) findViewById(R.id.relative5);
		updateRow.setOnClickListener(this);
		aboutRow = (RelativeLayout) findViewById(R.id.relative6);
		aboutRow.setOnClickListener(this);

		certificationView = (TextView) findViewById(R.id.textview_certification);
		invitationView = (TextView) findViewById(R.id.textview_invitation);
		versionView = (TextView) findViewById(R.id.textview_now_version);
		versionView.setText("当前版本V" + AppUtils.getVersionName(context));
	}

	private void refreshCertification()
	{
		idNumber = getStringSharedPerferences("IDNumber");
		// This reads the same preference key as idNumber.
		cardNumber = getStringSharedPerferences("IDNumber");
		inviteHtml = Html.fromHtml("<font color='#469aea' align='center'><big>"
				+ getStringSharedPerferences("remberTheLastAccount")
				+ "</big></font>");

		if (TextUtils.isEmpty(idNumber) || "null".equals(idNumber))
			certificationView.setText("未认证");
		else
			certificationView.setText(idNumber.substring(0, 6) + "********" + idNumber.substring(14));

		invitationView.setText(inviteHtml);
	}

	private void showChangePasswordDialog(String title, final String type)
	{
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
		// Touching outside does not close the dialog. It closes only through the close text or the
		// submit listener.
		dialog.setCanceledOnTouchOutside(false); // cancel outside
		View view = mInflater.inflate(R.layout.layout_dialog_updatepw, null);

		// 标题
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText(title);

		// 关闭
		TextView closeView = (TextView) view.findViewById(R.id.tv_finish);
		closeView.setVisibility(View.VISIBLE);
		closeView.setOnClickListener(new CloseDialogListener(this, dialog));

		verificationEdit = (EditText) view.findViewById(R.id.edt_verification);
		verificationEdit.setVisibility(View.VISIBLE);

		passwordEdit = (EditText) view.findViewById(R.id.edt_password);
		newPasswordEdit = (EditText) view.findViewById(R.id.edt_password_new);

		if ("21".equals(type)) // 如果是登录密码为6-16字母数字组合
		{
			passwordEdit.setHint("请输入6-16位字母数字组合");
			// Only login passwords ("21") get the 16-character cap and masked text input on all
			// three fields. The withdrawal type leaves the layout defaults.
			verificationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			newPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			verificationEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		Button submitButton = (Button) view.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new SubmitClickListener(this, type, dialog));

		// One watcher instance is shared by all three fields, so an edit in any of them notifies
		// it, and it holds the submit button.
		PasswordTextWatcher watcher = new PasswordTextWatcher(submitButton, passwordEdit, newPasswordEdit, verificationEdit);
		passwordEdit.addTextChangedListener(watcher);
		newPasswordEdit.addTextChangedListener(watcher);
		verificationEdit.addTextChangedListener(watcher);

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * userId, token, oldPassword, password and findType all go through put().
	 */
	void changePassword(String oldPassword, String password, String findType, final Dialog dialog)
	{
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		// The values are put in exactly as received, with no hashing here. findType tells the
		// endpoint which password type, "21" or "22", is being changed.
		params.put("oldPassword", oldPassword);
		params.put("password", password);
		params.put("findType", findType);

		HttpClient.request("https://server.example:9047/mortgage_app/appUser!changePassword.action", params,
				new ChangePasswordCallback(this, dialog));
	}

	/**
	 * The same value is used to start AuthenticationActivity and to recognise its result. It is
	 * initialised when the activity is constructed, before any click.
	 */
	private int requestCode = 0;

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (RESULT_OK == resultCode)
		{
			if (requestCode == this.requestCode)
			{
				// Assumes a successful result always carries extras with "myName". Missing extras
				// would make getExtras() return null here.
				String myName = data.getExtras().getString("myName");
				certificationView.setText(myName);
			}
		}
	}

	// 版本更新
	private void checkUpdate()
	{
		if (!AppUtils.isNetworkAvailable())
		{
			dismissProgress();

			// With no network, the dialog offers cancel or a NetworkSettingsListener button, and
			// no request is sent.
			createDialog("提示", "没有网络连接，请您打开网络连接", "取消", "设置网络", null, new NetworkSettingsListener(this));
			return;
		}

		RequestParams params = new RequestParams();
		// The server receives the installed version name. SettingVersionCallback handles the
		// reply.
		params.put("version", AppUtils.getVersionName(context));
		HttpClient.request("https://server.example:9047/mortgage_app/appVersion!getVersion.action", params,
				new SettingVersionCallback(this));
	}
}
