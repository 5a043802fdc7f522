package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a.ae;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.OptionItem;
import com.beldavik.jiaduobao.bean.common.CodeItem;
import com.beldavik.jiaduobao.db.DataManager;
import com.beldavik.jiaduobao.model.ConfigStore;
import com.beldavik.jiaduobao.net.DataHandler;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loan amount, term and purpose step. On success it moves on to LuxuryIMGUploadActivity.
 */
public class LuxuryLoanMsgActivity extends BaseActivity {
	List wayItems;
	List dateItems;

	private SpinnerEx waySpinner;
	private EditText amountEdit;
	private SpinnerEx dateSpinner;

	/**
	 * The term list depends on the "Title" extra. Any other type leaves dateItems null, so the
	 * term spinner gets no list.
	 */
	private void loadData(String type) {
		DataManager dm = DataManager.getInstance(app);

		wayItems = ConfigStore.getInstance(app).getItems("useway");
		if ("D0205".equals(type)) {
			dateItems = dm.getTermsFor205();
		} else if ("D0206".equals(type)) {
			dateItems = dm.getTermsFor206();
		} else if ("D0207".equals(type)) {
			dateItems = dm.getTermsFor207();
		} else if ("D0208".equals(type)) {
			dateItems = dm.getTermsFor208();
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
		title.setText(getTitleFor(type));

		// 隐藏最右侧按钮
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}
	
	/**
	 * Preselects the saved term and purpose by passing items that carry only the saved value or
	 * code. How they match the list is up to SpinnerEx.
	 */
	private void fillForm() {
		amountEdit.setText(getParam("loanAmt"));
		dateSpinner.setSelectT(new OptionItem(0, null, null, getParam("timeLimit"), null, null));
		waySpinner.setSelectT(new CodeItem(null, getParam("loanPurpose")));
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

	private void submit() {
		showLoading("正在提交数据，请稍后");
		com.a.a.a.ae params = buildParams();

		HttpClient.request("https://loan-api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new DataHandler() {
			protected void success(JSONObject data) {
				dismissLoading();

				Intent intent = new Intent(LuxuryLoanMsgActivity.this,
						LuxuryIMGUploadActivity.class);
				startActivity(intent);
			};

			protected void fail(int statusCode, Header[] headers,
					String responeString, Throwable error) {
				dismissLoading();
				showDialog("提示", "申请失败，" + responeString, "确定", null);
			};
		});
	}

	/**
	 * applyId is sent only when it is not null, empty or "null". The casts assume onClick has
	 * already checked both spinner selections.
	 */
	private ae buildParams() {
		ae params = new ae();
		params.b("userId", getParam("userId"));
		params.b("token", getParam("token"));

		params.b("loanAmt", amountEdit.getText().toString());

		params.b("submitType", "D0501");

		String id = getParam("applyId");
		if (id != null && !id.equals("") && !id.equals("null")) {
			params.b("applyId", getParam("applyId"));
		}

		CodeItem waySel = (CodeItem) waySpinner.getT();
		OptionItem dateSel = (OptionItem) dateSpinner.getT();

		params.b("pawn", getParam("pawn"));
		params.b("interestRule", "B2004");
		params.b("timeLimit", dateSel.getValue());
		params.b("loanPurpose", waySel.getCode());
		params.b("finishLoan", "1");

		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:
			// 判断信息完整性
			if (waySpinner.getT() == null) {
				showDialog("提示", "请选择借款用途。", "确定", null);
				return;
			}

			String amount = amountEdit.getText().toString();
			if (TextUtils.isEmpty(amount)) {
				showDialog("提示", "请输入借款金额。", "确定", null);
				return;
			}

			// Bounds are inclusive: 1000 and 500000 pass, 999.99 fails. Text that is not a number
			// makes Double.valueOf throw NumberFormatException.
			if (Double.valueOf(amount) < 1000
					|| Double.valueOf(amount) > 500000) {
				showDialog("提示", "请输入借款金额在1000至500000之间。", "确定", null);
				return;
			}

			if (dateSpinner.getT() == null) {
				showDialog("提示", "请选择借款期限。", "确定", null);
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

		// The lists must be loaded before initViews hands them to the spinners, and fillForm runs
		// last so the spinners already hold data.
		loadData(pdt);
		initTitleBar(pdt);
		initViews();
		fillForm();
	}
}
