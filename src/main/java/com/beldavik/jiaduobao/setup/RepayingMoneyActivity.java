/*
 * Shows the repaying loans that MyLoanMoneyActivity passes under the extra "REPAYINGLIST" as a
 * list with one row per loan. A missing or empty list shows a dialog instead, and the ListView
 * gets no adapter.
 */
package com.beldavik.jiaduobao.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.setup.bean.RepayingBean;

import java.util.List;

/**
 * 还款中借款界面
 */
public class RepayingMoneyActivity extends BaseActivity {

	/**
	 * 列表栏 
	 */
	private ListView mAplayingList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replying_money);
		
		
		initTitle();
		initView();
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		mAplayingList = (ListView) findViewById(R.id.aplaying_list);
		// The extra was put in as an ArrayList of RepayingBean, so this unchecked cast matches the
		// sender. It is null when the sender had no repay array.
		List<RepayingBean> mListLoaning =(List<RepayingBean>) getIntent().getSerializableExtra("REPAYINGLIST");
		//如果项目记录为空 弹框提示
		if (mListLoaning == null || mListLoaning.size() == 0){
			createDialog("提示","您没有还款记录");
		}else{
			RepayingAdapter maApplayingAdapter = new RepayingAdapter(this);
			// The list is known to be non-empty here, so setMdata always copies it and refreshes.
			maApplayingAdapter.setMdata(mListLoaning);//传递数据
			mAplayingList.setAdapter(maApplayingAdapter);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		// The right title icon is hidden and the left icon finishes this screen, returning to
		// MyLoanMoneyActivity.
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.textview_top_title)).setText("我的借款");

	}
	@Override
	public void onClick(View v) {
		
	}
	

}
