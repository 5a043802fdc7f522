/*
 * Lists the in-repayment loans that MyLoanMoneyActivity passes under the REPAYINGLIST extra, using
 * RepayingAdapter.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.a.RepayingAdapter;

import java.util.List;

//在途借款
public class RepayingMoneyActivity extends BaseActivity{

	private ListView repayingListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replying_money);

		// The title bar is set up first, so the back button still works when the list is missing
		// and loading returns early.
		initTitleBar();
		loadRepayingList();
	}

	private void loadRepayingList() {
	
		repayingListView = (ListView) findViewById(R.id.aplaying_list);
		List repayingList = (List)getIntent().getSerializableExtra("REPAYINGLIST");
		// A null list (extra absent) or an empty one shows an alert and returns before any adapter
		// is set, which leaves the ListView blank.
		if(repayingList == null || repayingList.size() == 0) {
			showAlert("提示", "您没有还款记录");
			return;
		}
		RepayingAdapter repayingAdapter = new RepayingAdapter(this);
		repayingAdapter.setData(repayingList);
		repayingListView.setAdapter(repayingAdapter);
		
	}

	private void initTitleBar() {
		
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new BackClickListener5(this));
		
		TextView titleView = (TextView) findViewById(R.id.textview_top_title);
		// Uses the same title as the loan menu screen that opens this one.
		titleView.setText("我的借款");
	}

	@Override
	public void onClick(View view) {
		
	}
}
