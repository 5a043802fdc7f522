/*
 * A list row that implements Checkable by delegating to its CheckBox, so a single-choice ListView
 * can mark the chosen row through setChecked. The three setters fill text fields inflated from
 * layout_investwithd_item.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

/**
 * 单选列表的一行（布局 layout_investwithd_item）：产品名、到期日、期限，选中时勾上
 */
public class SingleView extends LinearLayout implements Checkable {

	private TextView tv_product_name, tv_product_date, tv_product_timeLimit;
	private CheckBox radio_state;

	public SingleView(Context context) {
		super(context);
		// attachToRoot true puts the layout's views inside this LinearLayout, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_investwithd_item, this, true);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_date = (TextView) findViewById(R.id.tv_product_date);
		tv_product_timeLimit = (TextView) findViewById(R.id.tv_product_timeLimit);
		radio_state = (CheckBox) findViewById(R.id.radio_state);
	}

	public void setTv_product_name(String name) {
		tv_product_name.setText(name);
	}

	public void setTv_product_date(String date) {
		tv_product_date.setText(date);
	}

	public void setTv_product_timeLimit(String timeLimit) {
		tv_product_timeLimit.setText(timeLimit);
	}

	@Override
	public void setChecked(boolean checked) {
		// The checked state lives only in the CheckBox; the row keeps no copy, so isChecked always
		// reads the box.
		radio_state.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return radio_state.isChecked();
	}

	@Override
	public void toggle() {
		radio_state.toggle();
	}
}
