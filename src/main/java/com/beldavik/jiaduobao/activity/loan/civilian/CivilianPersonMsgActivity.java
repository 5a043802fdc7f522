/*
 * Collects personal details plus an optional institution block (area, branch and manager name),
 * and submits them for the loan code in the LOAN_CODE extra. onCreate loads the extra and a cached
 * application from "LonApp", binds the views, then requests the province list with code 10006.
 * That reply fills areaOptions and only then runs fillSavedData, which restores the saved fields.
 * When a manager was saved, fillSavedData also requests the branch list for the saved province
 * with code 10007, and that reply selects the saved branch. Submitting validates the fields and
 * posts them with code 10005; a successful reply closes the screen.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.AreaParser;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.AppConfig;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.Validator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CivilianPersonMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {
	private String loanCode;
	private EditText nameInput, idInput, phoneInput, addressInput, managerInput;
	/**
	 * When checked, area, branch and manager are required and sent; when unchecked, all three are
	 * sent as empty strings.
	 */
	private CheckBox hasInstitutionBox;
	TextView areaView;
	TextView partView;
	LinearLayout partLayout;
	private UserInfo user;
	// the saved part name is applied only on the first inst-code response
	private boolean partAutoFillPending = true;
	private boolean autoFillEnabled = true;

	/**
	 * areaOptions stays null until the 10006 reply arrives, and partOptions until the 10007 reply
	 * arrives.
	 */
	List<DBStandardEntity> areaOptions;
	List<DBStandardEntity> partOptions;
	/**
	 * Set by the pickers or by prefill; the submit step reads their codes only when the box is
	 * checked.
	 */
	DBStandardEntity selectedArea, selectedPart;
	private LoanApplication savedApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_civilian_person_msg);

		// loadProvinces comes last because its reply writes into views that initViews binds and
		// reads savedApply, which loadInitialData sets.
		loadInitialData();
		initToolbar();
		initViews();
		loadProvinces();
	}

	private void fillSavedData() {
		// Prefill happens only when the cached finishPerson is "1", the value the submit step
		// sends.
		if (null != savedApply && "1".equals(savedApply.getFinishPerson())) {
			// fill basic info into views
			nameInput.setText(savedApply.getCustomerName());
			idInput.setText(savedApply.getCertId());
			phoneInput.setText(savedApply.getPhone());
			addressInput.setText(savedApply.getLiveAddress());
			// check if has institution
			if (!TextUtils.isEmpty(savedApply.getManager())
					&& !"null".equals(savedApply.getManager())) {

				// The branch request goes out here, before the reply selects an area; the saved
				// branch is matched later when the 10007 reply arrives.
				loadInstCodes(savedApply.getInstProvince());
				hasInstitutionBox.setChecked(true);
				partLayout.setVisibility(View.VISIBLE);
				managerInput.setText(savedApply.getManager());
			}
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("个人信息");
		setToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

		TextView tv = (TextView) findViewById(R.id.tv_right_arrow);
		tv.setText("完成");
		tv.setOnClickListener(this);
	}

	private void initViews() {
		findViewById(R.id.ll_whole).setOnClickListener(this);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		idInput = (EditText) findViewById(R.id.et_id);
		addressInput = (EditText) findViewById(R.id.et_addr);
		hasInstitutionBox = (CheckBox) findViewById(R.id.chkb_has);
		// The box starts unchecked and the branch row hidden; fillSavedData reveals them for a
		// saved manager.
		hasInstitutionBox.setChecked(false);
		partLayout = (LinearLayout) findViewById(R.id.ll_part);
		partLayout.setVisibility(View.GONE);
		areaView = (TextView) findViewById(R.id.tv_area);
		areaView.setOnClickListener(this);
		partView = (TextView) findViewById(R.id.tv_part);
		partView.setOnClickListener(this);
		managerInput = (EditText) findViewById(R.id.et_manager);
		hasInstitutionBox.setOnCheckedChangeListener(new HasInstitutionListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_whole:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			break;
		case R.id.tv_area:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, areaOptions, findViewById(R.id.ll_whole),
					new AreaSelectListener(this));
			break;
		case R.id.tv_part:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			// The branch picker needs an area first, because branch options are loaded per
			// province.
			if (null == selectedArea) {
				Toast.makeText(context, "请选择区域！", Toast.LENGTH_SHORT).show();
				return;
			}
			PhotoPicker.getInstance().show(context, partOptions, findViewById(R.id.ll_whole),
					new PartSelectListener(this));
			break;
		case R.id.tv_right_arrow:
			// 完成
			if (!Validator.isValidName(nameInput.getText().toString())) {
				Toast.makeText(context, getString(R.string.name_warm), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Validator.isValidIdCard(idInput.getText().toString())) {
				Toast.makeText(context, getString(R.string.id_warm), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Validator.isPhoneNumber(phoneInput.getText().toString())) {
				Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(addressInput.getText().toString())) {
				Toast.makeText(context, getString(R.string.live_addr_warm), Toast.LENGTH_SHORT).show();
				return;
			}
			// check if has institution
			if (hasInstitutionBox.isChecked()) {
				if (null == selectedArea) {
					Toast.makeText(context, "请选择区域！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (null == selectedPart) {
					Toast.makeText(context, "请选择分部名称！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(managerInput.getText().toString())) {
					Toast.makeText(context, "请输入客户经理姓名！", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			try {
				user = getUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With no stored user, the submit ends here with no request and no message.
			if (user == null) {
				break;
			}
			RequestParams params = new RequestParams();
			// applyId is sent only when the cached value is neither empty nor the literal "null".
			if (null != savedApply && !TextUtils.isEmpty(savedApply.getApplyId())
					&& !"null".equals(savedApply.getApplyId()))
				params.put("applyId", savedApply.getApplyId());
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			params.put("pawn", loanCode);
			params.put("submitType", AppConstants.SUBMIT_TYPE);
			params.put("customerName", nameInput.getText().toString());
			// The ID card is upper-cased before sending, so a trailing "x" goes out as "X".
			params.put("certId", idInput.getText().toString().toUpperCase());
			params.put("phone", phoneInput.getText().toString());
			params.put("liveAddress", addressInput.getText().toString());
			params.put("finishPerson", "1");
			if (hasInstitutionBox.isChecked()) {
				params.put("instProvince", selectedArea.getCode());
				params.put("instCode", selectedPart.getCode());
				params.put("manager", managerInput.getText().toString());
			} else {
				// When unchecked, the three keys are sent with empty values rather than being left
				// out.
				params.put("instProvince", "");
				params.put("instCode", "");
				params.put("manager", "");
			}
			// Request code 10005 routes the reply to its case in onSuccess.
			sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
					new HttpCallback(context, this, 10005));
			break;
		}
	}

	private void loadInitialData() {
		loanCode = getIntent().getStringExtra("LOAN_CODE");
		String lonAppcache;
		try {
			lonAppcache = SpUtils.getString(context, "LonApp");
			if (!TextUtils.isEmpty(lonAppcache) && !"null".equals(lonAppcache)) {
				JSONObject csJson = new JSONObject(lonAppcache);
				savedApply = LoanJsonParser.parseLoanApplication(csJson);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * With no stored user, the province request is skipped, so areaOptions stays null and
	 * fillSavedData never runs.
	 */
	private void loadProvinces() {
		try {
			user = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (user == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", user.getUserId());
		params.put("token", user.getToken());
		if (AppConfig.DEBUG)
			Log.i("TAG", "https://api.loan.example:9047/mortgage_app/enterApp!provinceCode.action");
		sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!provinceCode.action", params,
				new HttpCallback(context, this, 10006));
	}

	/**
	 * Each successful reply replaces partOptions with the branches for this province.
	 */
	void loadInstCodes(String provinceCode) {
		try {
			user = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (user == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", user.getUserId());
		params.put("token", user.getToken());
		params.put("provinceCode", provinceCode);
		sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!getInstCodeByProCode.action", params,
				new HttpCallback(context, this, 10007));
	}

	@Override
	public void onStart(int reqCode) {
	}

	@Override
	public void onSuccess(int code, Header[] headers, String content, int reqCode) {
		switch (reqCode) {
		case 10006:
			try {
				areaOptions = AreaParser.parseAreas(content);
				// Prefill runs here rather than in onCreate, so saved data appears only after the
				// province list has loaded. It runs again on every 10006 reply.
				fillSavedData();
				if (null != savedApply && "1".equals(savedApply.getFinishPerson())) {
					// set selected area
					for (DBStandardEntity entity : areaOptions) {
						if (null != savedApply
								&& entity.equals(new DBStandardEntity(
										savedApply.getInstProvince(), ""))) {
							selectedArea = entity;
							break;
						}
					}
					if (null != selectedArea) {
						areaView.setText(selectedArea.getName());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10007:
			try {
				partOptions = AreaParser.parseInstCodes(content);
				// Example: prefill loads the branches for the saved province and selects the saved
				// branch. If the user later picks another area and a new branch list arrives, only
				// partOptions is refreshed and the current selection is kept.
				if (partAutoFillPending) {
					for (DBStandardEntity entity : partOptions) {
						if (null != savedApply
								&& entity.equals(new DBStandardEntity(savedApply.getInstCode(),
										""))) {
							selectedPart = entity;
							break;
						}
					}
					// With no match, selectedPart stays as it was and the branch text is left
					// unchanged, but the flag is still cleared below.
					if (null != selectedPart) {
						partView.setText(selectedPart.getName());
					}
					partAutoFillPending = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10005:
			try {
				// This reply is stored with parseSubmitResult, which refreshes the cached application and
				// its applyId before the screen closes.
				LoanJsonParser.parseSubmitResult(content, context);
				// The screen closes only when parsing succeeds; on JSONException it stays open
				// with nothing shown.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Failures are ignored; a failed province request leaves areaOptions null, so no prefill
	 * happens.
	 */
	@Override
	public void onFailure(int code, Header[] headers, String content, Throwable error,
			int reqCode) {
	}

	@Override
	public void onFinish(int reqCode) {
	}

}
