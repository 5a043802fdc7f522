/*
 * Collects the item's brand, material, color and function, posts them as the pawn's luxury detail
 * and on success opens the loan details screen. loadData reads the option lists from DataManager
 * and initViews hands them to the spinners. fillForm then restores earlier choices through
 * getParam, and onClick checks all four fields before submit runs.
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
import com.beldavik.jiaduobao.bean.OptionItem;
import com.beldavik.jiaduobao.bean.common.CodeItem;
import com.beldavik.jiaduobao.db.DataManager;
import com.beldavik.jiaduobao.model.FormData;
import com.beldavik.jiaduobao.net.DataHandler;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LuxuryMsgActivity extends BaseActivity {
	private List brands;
	private List materials;
	private List functions;

	SpinnerEx brandSpinner;
	SpinnerEx materialSpinner;
	EditText colorEdit;
	SpinnerEx functionSpinner;

	/**
	 * The saved code goes in as the second CodeItem argument and the saved function as the fourth
	 * OptionItem argument; the remaining fields are empty.
	 */
	private void fillForm() {
		brandSpinner.setSelectT(new CodeItem("", getParam("brandCode")));
		materialSpinner
				.setSelectT(new CodeItem("", getParam("texture")));
		colorEdit.setText(getParam("color"));
		functionSpinner.setSelectT(new OptionItem(0, "", "", getParam("functionL"),
				"", ""));
	}

	private void loadData() {
		DataManager dm = DataManager.getInstance(context);
		FormData fd = new FormData();

		brands = dm.getBrands();
		materials = dm.getMaterials();
		functions = dm.getFunctions();
	}

	private void initTitleBar() {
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
		title.setText("奢侈品");

		// 隐藏最右侧按钮
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	private void initViews() {
		brandSpinner = (SpinnerEx) findViewById(R.id.sp_brand);
		brandSpinner.setData(brands);
		materialSpinner = (SpinnerEx) findViewById(R.id.sp_material);
		materialSpinner.setData(materials);
		colorEdit = (EditText) findViewById(R.id.et_color);
		functionSpinner = (SpinnerEx) findViewById(R.id.sp_function);
		functionSpinner.setData(functions);

		Button btn = (Button) findViewById(R.id.btn_apply);
		btn.setOnClickListener(this);
	}

	/**
	 * No progress dialog is shown here. applyId and id are added only when present and not the
	 * text "null". The brand is sent by both name and code, while texture and functionL carry the
	 * chosen code and value. The casts need all three spinners to have a selection, which onClick
	 * checks first.
	 */
	private void submit() {
		RequestParams params = new RequestParams();
		params.put("userId", getParam("userId"));
		params.put("token", getParam("token"));

		String id = getParam("applyId");
		
		if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
			params.put("applyId", getParam("applyId"));
		}
		
		id = getParam("id");
		if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
			params.put("id", getParam("id"));
		}
		
		CodeItem brandSel = (CodeItem) brandSpinner.getT();
		OptionItem functionSel = (OptionItem) functionSpinner
				.getT();
		CodeItem materialSel = (CodeItem) materialSpinner
				.getT();

		params.put("brand", brandSel.getName());
		params.put("brandCode", brandSel.getCode());
		params.put("texture", materialSel.getCode());
		params.put("color", colorEdit.getText().toString());
		params.put("functionL", functionSel.getValue());

		HttpClient.request("https://loan-api.example:9047/mortgage_app/enterApp!addPawnLuxuryDetail.action", params, new DataHandler() {
			protected void success(JSONObject data) {
				Intent intent = new Intent(LuxuryMsgActivity.this,
						LuxuryLoanMsgActivity.class);
				startActivity(intent);
			};
			
			protected void fail(int statusCode, Header[] headers, String responeString, Throwable error) {
				showDialog("提示", "提交数据失败。", "确定", null);
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Fields are checked in screen order and the first empty one stops with a dialog. Color
		// only needs to be non-empty.
		case R.id.btn_apply:
			// 判断信息完整性
			if (brandSpinner.getT() == null) {
				showDialog("提示", "请选择品牌。", "确定", null);
				return;
			}
			if(materialSpinner.getT() == null) {
				showDialog("提示", "请选择材质。", "确定", null);
				return;
			}
			if(functionSpinner.getT() == null) {
				showDialog("提示", "请选择功能。", "确定", null);
				return;
			}
			if(TextUtils.isEmpty(colorEdit.getText().toString())) {
				showDialog("提示", "请输入颜色。", "确定", null);
				return;
			}
			
			submit();
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury_msg);

		loadData();
		initTitleBar();
		initViews();
		fillForm();
	}
}
