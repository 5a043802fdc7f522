/*
 * Collects loan purpose, amount and term, validates them, posts them as a detail update and on
 * success opens the image upload screen. The "Title" Intent extra holds a type code that both
 * selects the term options and names the title bar. onCreate loads the lists before initViews
 * hands them to the spinners, and fillForm restores saved values only after the views exist.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.net.DataHandler;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.util.StandardDao;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class LuxuryLoanMsgActivity extends BaseActivity {
	List wayItems;
	List dateItems;

	private SpinnerEx waySpinner;
	private EditText amountEdit;
	private SpinnerEx dateSpinner;

	/**
	 * Purposes are loaded for every type. Term options are loaded only for the four listed codes;
	 * for any other or a missing type, dateItems stays null.
	 */
	private void loadData(String type) {
		StandardDao dm = StandardDao.getInstance(mApplication);

		wayItems = dm.getLoanPurposes();
		if ("D0205".equals(type)) {
			dateItems = dm.queryTimeOptions(type);
		} else if ("D0206".equals(type)) {
			dateItems = dm.queryTimeOptions(type);
		} else if ("D0207".equals(type)) {
			dateItems = dm.queryTimeOptions(type);
		} else if ("D0208".equals(type)) {
			dateItems = dm.queryTimeOptions(type);
		}
	}

	private void initTitleBar(String type) {
		// 返回按钮
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		// 标题
		TextView title = (TextView) findViewById(R.id.textview_top_title);
		title.setText(StandardCodeManager.getInstance(this).getStandardName(type));

		// 隐藏最右侧按钮
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}
	
	/**
	 * Each saved code is wrapped in an entity with a null second field and handed to its spinner
	 * as the selection.
	 */
	private void fillForm() {
		amountEdit.setText(getStringSharedPerferences("loanAmt"));
		dateSpinner.setSelectT(new DBStandardEntity(getStringSharedPerferences("timeLimit"), null));
		waySpinner.setSelectT(new DBStandardEntity(getStringSharedPerferences("loanPurpose"), null));
	}

	private void initViews() {
		waySpinner = (SpinnerEx) findViewById(R.id.sp_way);
		waySpinner.setData(wayItems);
		amountEdit = (EditText) findViewById(R.id.et_amount);
		dateSpinner = (SpinnerEx) findViewById(R.id.sp_date);
		dateSpinner.setData(dateItems);

		Button btn = (Button) findViewById(R.id.btn_apply);
		btn.setOnClickListener(this);
	}

	/**
	 * Success goes on to LuxuryIMGUploadActivity. Failure shows the server's response text in the
	 * dialog.
	 */
	private void submit() {
		createProgressDialog("正在提交数据，请稍后");
		RequestParams params = buildParams();

		HttpClient.request("https://loan-api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new DataHandler() {
			protected void success(JSONObject data) {
				dismissProgress();

				Intent intent = new Intent(LuxuryLoanMsgActivity.this,
						LuxuryIMGUploadActivity.class);
				startActivity(intent);
			};

			protected void fail(int statusCode, Header[] headers,
					String responeString, Throwable error) {
				dismissProgress();
				createDialog("提示", "申请失败，" + responeString, "确定", null);
			};
		});
	}

	/**
	 * applyId is added only when it is non-empty and not the text "null". interestRule and
	 * finishLoan are fixed. The spinner casts need a selection, which onClick checks before submit
	 * is reached.
	 */
	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));

		params.put("loanAmt", amountEdit.getText().toString());

		params.put("submitType", "D0501");

		String id = getStringSharedPerferences("applyId");
		if (id != null && !id.equals("") && !id.equals("null")) {
			params.put("applyId", getStringSharedPerferences("applyId"));
		}

		DBStandardEntity waySel = (DBStandardEntity) waySpinner.getT();
		DBStandardEntity dateSel = (DBStandardEntity) dateSpinner.getT();

		params.put("pawn", getStringSharedPerferences("pawn"));
		params.put("interestRule", "B2004");
		params.put("timeLimit", dateSel.getCode());
		params.put("loanPurpose", waySel.getCode());
		params.put("finishLoan", "1");

		return params;
	}

	@Override
	public void onClick(View v) {
		// Checks stop at the first failure: purpose, then amount present, then amount in range,
		// then term.
		switch (v.getId()) {
		case R.id.btn_apply:
			// 判断信息完整性
			if (waySpinner.getT() == null) {
				createDialog("提示", "请选择借款用途。", "确定", null);
				return;
			}

			String amount = amountEdit.getText().toString();
			if (TextUtils.isEmpty(amount)) {
				createDialog("提示", "请输入借款金额。", "确定", null);
				return;
			}

			// Bounds are inclusive: 1000 and 500000 pass, 999.99 fails. Text that is not a number
			// gets the same prompt.
			double value;
			try {
				value = Double.valueOf(amount);
			} catch (NumberFormatException e) {
				value = -1;
			}
			if (value < 1000
					|| value > 500000) {
				createDialog("提示", "请输入借款金额在1000至500000之间。", "确定", null);
				return;
			}

			if (dateSpinner.getT() == null) {
				createDialog("提示", "请选择借款期限。", "确定", null);
				return;
			}

			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury_loan_msg);

		String pdt = getIntent().getStringExtra("Title");

		loadData(pdt);
		initTitleBar(pdt);
		initViews();
		fillForm();
	}
}
