/*
 * Edits the kind, brand and remark of a pledged item, prefilled from stored values, and posts them
 * to the server. onCreate loads the kind dictionary first because initViews hands it to the
 * spinner, and fillForm runs last because it needs the views. The apply button requires a selected
 * kind and a non-empty brand; the remark may be empty.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.dict.SpinnerItem;
import com.beldavik.jiaduobao.data.DataManager;
import com.beldavik.jiaduobao.entity.FormData;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.List;

public class OtherMsgActivity extends BaseActivity {

	SpinnerEx kindSpinner;  //品种下拉
	EditText brandEdit;     //品牌
	EditText remarkEdit;    //备注

	private List kinds;     //品种字典

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_other_msg);

		loadKinds();
		initTitleBar();
		initViews();
		fillForm();
	}

	/**
	 * 填充表单数据
	 */
	private void fillForm() {
		// Wraps the stored type in a SpinnerItem so the spinner can preselect the matching kind.
		kindSpinner.setSelectT(new SpinnerItem("", getValue("type")));
		brandEdit.setText(getValue("brand"));
		remarkEdit.setText(getValue("remark"));
	}

	/**
	 * 加载品种字典
	 */
	private void loadKinds() {
		DataManager manager = DataManager.getInstance(context);
		FormData data = new FormData();

		// The spinner's entries come from the DataManager singleton.
		kinds = manager.getKinds();
	}

	private void initTitleBar() {
		findViewById(R.id.imageview_left).setOnClickListener(new MsgBackListener2(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("其他");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	private void initViews() {
		kindSpinner = (SpinnerEx) findViewById(R.id.sp_kinds);
		kindSpinner.setData(kinds);

		brandEdit = (EditText) findViewById(R.id.et_brand);
		remarkEdit = (EditText) findViewById(R.id.et_remarks);

		findViewById(R.id.btn_apply).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_apply:
				if (kindSpinner.getT() == null) {
					showAlert("提示", "请选择种类。", "确定", null);
					return;
				}

				if (TextUtils.isEmpty(brandEdit.getText().toString())) {
					showAlert("提示", "请输入品牌。", "确定", null);
					return;
				}

				submitForm();
				break;
		}
	}

	/**
	 * 提交数据
	 */
	private void submitForm() {
		RequestParams params = new RequestParams();
		params.put("userId", getValue("userId"));
		params.put("token", getValue("token"));
		String applyId = getValue("applyId");
		// applyId and id are each sent only when their stored value is non-empty and not the text
		// "null".
		if (!TextUtils.isEmpty(applyId) && !"null".equals(applyId)) {
			params.put("applyId", getValue("applyId"));
		}

		if (!TextUtils.isEmpty(getValue("id")) && !"null".equals(getValue("id"))) {
			params.put("id", getValue("id"));
		}

		// The selected kind supplies the type value; onClick has already ensured a kind is
		// selected.
		SpinnerItem brand = (SpinnerItem) kindSpinner.getT();
		params.put("brand", brandEdit.getText().toString());
		params.put("type", brand.getValue());
		params.put("remark", remarkEdit.getText().toString());

		HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addPawnOtherDetail.action", params,
				new MsgSubmitCallback2(this));
	}
}
