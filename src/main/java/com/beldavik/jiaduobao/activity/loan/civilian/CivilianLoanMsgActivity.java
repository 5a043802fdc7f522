/*
 * Collects the loan amount, term and purpose for the loan code received in the LOAN_CODE extra,
 * and submits them. onCreate first loads the extra, a cached application stored under "LonApp",
 * and the option lists from StandardDao. It then binds the views and prefills them from the cache,
 * so the views must exist before fillSavedData writes to them. Term and purpose are picked from
 * lists through PhotoPicker. Tapping the toolbar's right-hand text checks the inputs and posts
 * them with request code 10005. A successful reply is passed to LoanJsonParser.parseSubmitResult,
 * and the screen then closes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CivilianLoanMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {
	TextView timeView;
	TextView purposeView;
	private String loanCode;
	/**
	 * Term options are queried for this loanCode, while purpose options are the same for every
	 * code.
	 */
	List<DBStandardEntity> timeOptions;
	List<DBStandardEntity> purposeOptions;
	/**
	 * Null until chosen or prefilled; submitting is refused while either one is null.
	 */
	DBStandardEntity selectedTime;
	DBStandardEntity selectedPurpose;
	private UserInfo user;
	/**
	 * Stays null when the cache is empty, holds the literal "null", or fails to parse. In that
	 * case there is no prefill and no applyId is sent.
	 */
	private LoanApplication savedApply;
	private EditText loanAmountInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_civilian_loan_msg);

		// loadInitialData must run first, because fillSavedData reads savedApply and
		// purposeOptions, and initViews must run before fillSavedData, which writes into the
		// views.
		loadInitialData();
		initToolbar();
		initViews();
		fillSavedData();
	}

	private void fillSavedData() {
		// Prefill happens only when the cached finishLoan is "1", the same value the submit step
		// sends.
		if (null != savedApply && "1".equals(savedApply.getFinishLoan())) {
			loanAmountInput.setText(savedApply.getLoanAmt());

			// build time limit entry from the saved value
			selectedTime = new DBStandardEntity(savedApply.getTimeLimit(), savedApply.getTimeLimit()
					+ "期");
			timeView.setText(selectedTime.getName());

			// find loan purpose from list
			for (DBStandardEntity purpose : purposeOptions) {
				// The saved purpose code is wrapped in a probe entity with an empty name and
				// compared through DBStandardEntity.equals; the first match wins.
				if (purpose.equals(new DBStandardEntity(savedApply.getLoanPurpose(), ""))) {
					selectedPurpose = purpose;
					break;
				}
			}
			purposeView.setText(selectedPurpose.getName());
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("借款信息");
		setToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

		TextView tv = (TextView) findViewById(R.id.tv_right_arrow);
		tv.setText("完成");
		// This toolbar text works as the submit button and is handled in onClick under
		// tv_right_arrow.
		tv.setOnClickListener(this);
	}

	private void initViews() {
		// Tapping the background only hides the keyboard.
		findViewById(R.id.ll_whole).setOnClickListener(this);
		loanAmountInput = (EditText) findViewById(R.id.et_loan_money);
		timeView = (TextView) findViewById(R.id.tv_time);
		purposeView = (TextView) findViewById(R.id.tv_for);
		timeView.setOnClickListener(this);
		purposeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_whole:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			break;
		case R.id.tv_time:
			// 借款期限
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			// The picker shows the list filled in loadInitialData, and the chosen item is returned
			// to TimeSelectListener.
			PhotoPicker.getInstance().show(context, timeOptions, findViewById(R.id.ll_whole),
					new TimeSelectListener(this));
			break;
		case R.id.tv_for:
			// 借款用途
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, purposeOptions, findViewById(R.id.ll_whole),
					new PurposeSelectListener(this));
			break;
		case R.id.tv_right_arrow:
			// 完成
			String loanAmountStr = loanAmountInput.getText().toString();
			// The checks run in a fixed order (amount, term, purpose), and the first failure shows
			// a toast and stops the submit.
			if (TextUtils.isEmpty(loanAmountStr)) {
				Toast.makeText(context, "请输入借款金额！", Toast.LENGTH_SHORT).show();
				return;
			}
			double loanAmount;
			try {
				loanAmount = Double.valueOf(loanAmountStr);
			} catch (NumberFormatException e) {
				// Text that cannot be parsed becomes -1, so it fails the range check below. For
				// example, "12a" gives -1, which shows the toast and clears the field.
				loanAmount = -1;
			}
			// Both bounds are inclusive: 1000 and 500000 pass, while 999 and 500001 are rejected
			// and the field is cleared.
			if ((loanAmount < 1000)
					|| (loanAmount > 500000)) {
				Toast.makeText(context, "请输入借款金额在1000至500000之间。", Toast.LENGTH_SHORT).show();
				loanAmountInput.getText().clear();
				return;
			}
			if (null == selectedTime) {
				Toast.makeText(context, "请选择借款期限！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (null == selectedPurpose) {
				Toast.makeText(context, "请选择借款用途！", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				user = getUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			// applyId is added only when a cached application was loaded; otherwise the key is
			// left out.
			if (null != savedApply) {
				params.put("applyId", savedApply.getApplyId());
			}
			// The amount is sent as the text typed, not as the parsed double, so "1000.50" goes
			// out unchanged.
			params.put("loanAmt", loanAmountStr);
			params.put("submitType", AppConstants.SUBMIT_TYPE);
			params.put("pawn", loanCode);
			params.put("interestRule", "B2004");
			params.put("timeLimit", selectedTime.getCode());
			params.put("loanPurpose", selectedPurpose.getCode());
			// Sends the same "1" that fillSavedData checks in the cached application.
			params.put("finishLoan", "1");
			// Request code 10005 routes the reply to its case in onSuccess.
			sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
					new HttpCallback(context, this, 10005));
			break;
		}
	}

	private void loadInitialData() {
		// The code is used both to filter the term options and as the pawn parameter on submit.
		loanCode = getIntent().getStringExtra("LOAN_CODE");
		String lonAppcache;
		try {
			lonAppcache = SpUtils.getString(context, "LonApp");
			// An empty cache and the literal string "null" are both treated as having no saved
			// application.
			if (!TextUtils.isEmpty(lonAppcache) && !"null".equals(lonAppcache)) {
				JSONObject csJson = new JSONObject(lonAppcache);
				savedApply = LoanJsonParser.parseLoanApplication(csJson);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		timeOptions = StandardDao.getInstance(context).queryTimeOptions(loanCode);
		purposeOptions = StandardDao.getInstance(context).getLoanPurposes();
	}

	@Override
	public void onStart(int reqCode) {
	}

	@Override
	public void onSuccess(int code, Header[] headers, String content, int reqCode) {
		switch (reqCode) {
		case 10005:
			try {
				// The screen closes only if parsing does not throw; on JSONException it stays open
				// and shows nothing.
				LoanJsonParser.parseSubmitResult(content, context);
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
	 * Failed submits are ignored, so the screen simply stays open.
	 */
	@Override
	public void onFailure(int code, Header[] headers, String content, Throwable error,
			int reqCode) {
	}

	@Override
	public void onFinish(int reqCode) {
	}

}
