/*
 * Collects a borrower's name, ID number, phone and home address and, when the checkbox is ticked,
 * a region, a branch and an account manager, then posts them to the application endpoint. On
 * create, the activity fetches the province list. When that list arrives it fills the area
 * spinner, and if a "pawn" preference is stored, the form is prefilled from preferences. Picking a
 * province fetches that province's branches into the second spinner. The apply button validates
 * the fields in a fixed order before submitting, and a successful reply stores the returned
 * applyId so later submissions send it back.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.option.SpinnerItem;
import com.beldavik.jiaduobao.net.ApiClient;
import com.beldavik.jiaduobao.net.ResultError;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.util.StandardDao;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息填写
 */
public class LuxuryPersonMsgActivity extends BaseActivity {

	private EditText nameEdit;
	EditText idNumEdit;
	private EditText phoneEdit;
	private EditText addressEdit;

	/**
	 * These hold the region, branch and manager inputs, and the section is visible only while
	 * requiredCheck is ticked.
	 */
	LinearLayout requiredLayout;
	CheckBox requiredCheck;
	SpinnerEx areaSpinner;
	SpinnerEx branchSpinner;
	private EditText managerEdit;

	/**
	 * These are the most recent lists fetched from the server, the same lists handed to the two
	 * spinners.
	 */
	List provinceOptions;
	List branchOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury_person_msg);
		initTitleBar();
		initViews();
		loadProvinces();
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.et_name);
		idNumEdit = (EditText) findViewById(R.id.et_id_num);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		addressEdit = (EditText) findViewById(R.id.et_address);

		requiredLayout = (LinearLayout) findViewById(R.id.ll_required);
		requiredCheck = (CheckBox) findViewById(R.id.chb_required);

		StandardDao.getInstance(getApplicationContext()).getRegions();
		areaSpinner = (SpinnerEx) findViewById(R.id.sp_area);
		// Every province selection fetches a fresh branch list, and the false flag skips restoring
		// the saved branch.
		areaSpinner.setOnItemSelectedListener(new SpinnerEx.OnItemSelectedListener() {

			@Override
			public void onItemSelected(SpinnerEx sp, View v, int pos) {
				loadInstCode(((SpinnerItem) sp.getT()).getCode(), false);
			}
		});

		requiredCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					requiredLayout.setVisibility(View.VISIBLE);
				} else {
					requiredLayout.setVisibility(View.GONE);
				}
			}
		});
		branchSpinner = (SpinnerEx) findViewById(R.id.sp_branch_name);

		managerEdit = (EditText) findViewById(R.id.et_manager);

		Button btn = (Button) findViewById(R.id.btn_apply);
		btn.setOnClickListener(this);
	}

	/**
	 * Restores saved values from preferences. It runs only from the province callback, after the
	 * area spinner has received its data, so the saved province code can be picked from the loaded
	 * list.
	 */
	final void fillForm() {
		nameEdit.setText(getStringSharedPerferences("customerName"));
		idNumEdit.setText(getStringSharedPerferences("certId"));
		phoneEdit.setText(getStringSharedPerferences("phone"));
		addressEdit.setText(getStringSharedPerferences("liveAddress"));

		String manager = getStringSharedPerferences("manager");
		// A stored manager that is empty or the literal text "null" counts as no manager, and the
		// optional section stays hidden.
		if (TextUtils.isEmpty(manager) || "null".equals(manager)) {
			requiredLayout.setVisibility(View.GONE);
		} else {
			// Ticking the box also fires the checked-change listener, which shows the section as
			// well.
			requiredCheck.setChecked(true);
			requiredLayout.setVisibility(View.VISIBLE);
		}

		// SpinnerItem takes the name first and the code second, as loadProvinces shows, so this
		// item carries only the saved province code to match on.
		areaSpinner.setSelectT(new SpinnerItem("", getStringSharedPerferences("instProvince")));

		SpinnerItem area = (SpinnerItem) areaSpinner.getT();
		// Branches are fetched only when a province ended up selected, with fillForm true so the
		// saved branch is restored when that reply arrives. The manager name is set now, before
		// the reply.
		if (!TextUtils.isEmpty(area.getCode())) {
			loadInstCode(area.getCode(), true);
			managerEdit.setText(manager);
		}
	}

	private void loadProvinces() {
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		String url = "https://api.lender.example:9047/mortgage_app/enterApp!provinceCode.action?" + params.toString();
		ApiClient.request("https://api.lender.example:9047/mortgage_app/enterApp!provinceCode.action", params,
				new ApiClient.Callback() {

					@Override
					public void onLoadFinished(boolean successed,
							ResultError error, Object obj) {
						if (error == null) {
							// Each array entry becomes a SpinnerItem named by "province" with "id"
							// as its code. For example, {province: A, id: 11} gives the name A and
							// the code 11. A missing key throws into the catch, which shows a
							// parse-failure toast and leaves the spinner unchanged.
							List<SpinnerItem> result = new ArrayList();
							try {
								JSONArray json = (JSONArray) obj;
								for (int i = 0; i < json.length(); i++) {
									JSONObject item = json.getJSONObject(i);
									SpinnerItem province = new SpinnerItem(item.getString("province"),
											item.getString("id"));
									result.add(province);
								}
								provinceOptions = result;
								areaSpinner.setData(result);
								// Prefill runs only when the "pawn" preference is non-empty.
								if (!TextUtils.isEmpty(getStringSharedPerferences("pawn"))) {
									fillForm();
								}
							} catch (Exception e) {
								Toast.makeText(LuxuryPersonMsgActivity.this, "解析数据失败", 0).show();
							}
						} else {
							AppUtils.showError(LuxuryPersonMsgActivity.this, error);
						}
					}
				});
	}

	/**
	 * Fetches the branch list for one province code. When fillForm is true, the saved instCode is
	 * selected once the list arrives, and when it is false the restore is skipped.
	 */
	private void loadInstCode(String code, final boolean fillForm) {
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		params.put("provinceCode", code);
		String url = "https://api.lender.example:9047/mortgage_app/enterApp!getInstCodeByProCode.action?" + params.toString();
		ApiClient.request("https://api.lender.example:9047/mortgage_app/enterApp!getInstCodeByProCode.action", params,
				new ApiClient.Callback() {

					@Override
					public void onLoadFinished(boolean successed,
							ResultError error, Object obj) {
						if (error == null) {
							try {
								JSONArray json = (JSONArray) obj;
								List<SpinnerItem> result = new ArrayList();
								for (int i = 0; i < json.length(); i++) {
									JSONObject item = json.getJSONObject(i);
									SpinnerItem branch = new SpinnerItem(item.getString("instName"),
											item.getString("id"));
									result.add(branch);
								}
								branchOptions = result;
								branchSpinner.setData(new ArrayList());
								branchSpinner.setData(result);
								if (fillForm)
									branchSpinner.setSelectT(new SpinnerItem("", getStringSharedPerferences("instCode")));
							} catch (Exception e) {
								Toast.makeText(LuxuryPersonMsgActivity.this, "解析数据失败", 0).show();
							}
						} else {
							AppUtils.showError(LuxuryPersonMsgActivity.this, error);
						}
					}
				});
	}

	private void initTitleBar() {
		View lButton = findViewById(R.id.imageview_left);
		lButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// The "Title" extra is looked up through StandardCodeManager, and the result is shown as
		// the heading.
		String title = getIntent().getStringExtra("Title");
		TextView tv = (TextView) findViewById(R.id.textview_top_title);
		tv.setText(StandardCodeManager.getInstance(this).getStandardName(title));
		View rButton = findViewById(R.id.imageview_right);
		rButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The checks run in this order: name, ID number, phone, address, then the optional
		// section. Only the first failure shows a dialog, and any failure stops submission.
		switch (v.getId()) {
		case R.id.btn_apply:
			if (!AppUtils.isValidName(nameEdit.getText().toString())) {
				createDialog("提示", "请填写真实姓名。", "确定",
						null);
			} else {
				if (!AppUtils.isValidIdNumber(idNumEdit.getText().toString())) {
					createDialog("提示", "请填写正确的身份证号。", "确定",
							null);
				} else {
					if (!AppUtils.isValidPhone(phoneEdit.getText().toString())) {
						createDialog("提示", "请填写正确的手机号。", "确定",
								null);
					} else {
						if (TextUtils.isEmpty(addressEdit.getText().toString())) {
							createDialog("提示", "请填写正确的住宅地址。", "确定",
									null);
						} else {
							// hasError covers only the optional section, because the four required
							// fields have already passed by this point.
							boolean hasError = false;
							if (requiredCheck.isChecked()) {
								if (areaSpinner.getT() == null
										|| TextUtils
												.isEmpty(((SpinnerItem) areaSpinner
														.getT()).getCode())) {
									hasError = true;
									createDialog("提示", "请选择大区。", "确定",
											null);
								} else if (branchSpinner.getT() == null
										|| TextUtils
												.isEmpty(((SpinnerItem) branchSpinner
														.getT()).getCode())) {
									hasError = true;
									createDialog("提示", "请选择分部名称。", "确定",
											null);
								} else {
									// The manager name is checked with the same rule as the
									// borrower's name.
									hasError = !AppUtils.isValidName(managerEdit
											.getText().toString());

									if (hasError) {
										createDialog("提示", "请填写正确的客户经理名称。", "确定",
												null);
									}
								}
							}
							if (!hasError)
								submit();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * The network check comes before createProgressDialog, so no progress dialog is left open when
	 * offline.
	 */
	private void submit() {
		if (!AppUtils.isNetworkAvailable()) {
			createDialog("提示", "未打开网络连接，请检查后重试", "确定",
					null);
			return;
		}
		createProgressDialog("正在提交数据，请稍后");
		String url = "https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action";
		ApiClient.request(url, buildApplyParams(), new ApiClient.Callback() {

			@Override
			public void onLoadFinished(boolean successed, ResultError error,
					Object obj) {
				LuxuryPersonMsgActivity.this.dismissProgress();
				if (error == null) {
					try {
						// This endpoint's reply comes as the whole JSONObject. The province and branch
						// callbacks cast theirs straight to JSONArray.
						JSONObject json = (JSONObject) obj;
						// A flg of "1" means success, and any other value shows the server's msg.
						// A missing key throws into the catch below.
						if (json.getString("flg").equals("1")) {
							String applyId = json.getString("applyId");
							// Saving applyId makes buildApplyParams include it in every later
							// submission from this screen.
							saveSharedPreferences("applyId", applyId);
							createDialog("提交成功", "信息已成功提交", "确定",
									new OnClick() {

										@Override
										public void onClick() {
											// RESULT_OK is set and the screen closes only when the
											// user confirms the success dialog.
											setResult(RESULT_OK);
											finish();
										}
									});
						} else {
							createDialog("错误提示", json.getString("msg"),
									"确定", null);
						}
					} catch (Exception e) {
						createDialog("提示", "解析数据报错 ", "确定",
								null);
					}
				} else {
					AppUtils.showError(LuxuryPersonMsgActivity.this, error);
				}
			}

		});
	}

	/**
	 * Builds the request body: credentials, the saved applyId and pawn, the four personal fields,
	 * and either the optional section's values or empty strings.
	 */
	private RequestParams buildApplyParams() {
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		String applyId = getStringSharedPerferences("applyId");
		// An applyId that is absent, empty or the literal text "null" is left out, so the request
		// carries no applyId key at all.
		if (applyId != null && !applyId.equals("") && !applyId.equals("null")) {
			params.put("applyId", getStringSharedPerferences("applyId"));
		}
		params.put("pawn", getStringSharedPerferences("pawn"));
		params.put("submitType", "D0501");

		params.put("customerName", nameEdit.getText().toString());
		params.put("certId", idNumEdit.getText().toString());
		params.put("phone", phoneEdit.getText().toString());
		params.put("liveAddress", addressEdit.getText().toString());
		params.put("finishPerson", "1");

		// When the box is ticked, onClick has already required both a province and a branch with
		// non-empty codes, so these getT calls read selected items.
		if (requiredCheck.isChecked()) {
			SpinnerItem branch = (SpinnerItem) branchSpinner.getT();
			params.put("instProvince",
					((SpinnerItem) areaSpinner.getT()).getCode());
			params.put("instCode", branch.getCode());
			params.put("manager", managerEdit.getText().toString());
		} else {
			// With the box unticked, the three keys are still sent, with empty values.
			params.put("instProvince", "");
			params.put("instCode", "");
			params.put("manager", "");
		}
		return params;
	}
}
