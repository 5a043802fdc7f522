/*
 * Shows the user's loan applications from a list passed in the launching intent under
 * "APPLAYINGLIST". onCreate sets the layout first, then the title bar, then the list, so every
 * view lookup runs against the inflated layout.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.ApplyingAdapter;

import java.util.List;

public class ApplayingMoneyActivity extends BaseActivity{

	private ListView listView;
	
	@Override
	public void onClick(View v) {
		
	
	}
	
	
	private void initApplyingList(){
		listView = (ListView)findViewById(R.id.aplaying_list);		
		@SuppressWarnings("unchecked")
		List list = (List)getIntent().getSerializableExtra("APPLAYINGLIST");
		// A missing extra and an empty list both show the notice dialog and leave the list view
		// without an adapter.
		if(list == null || list.size() == 0)
			showMessageDialog("提示","您没有申请记录");
		else{
			ApplyingAdapter adapter = new ApplyingAdapter(this);
			adapter.setData(list);
			listView.setAdapter(adapter);
		}
	}
	
	private void initTitleBar(){
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		// Back navigation goes through BackClickListener, so onClick has nothing to handle.
		findViewById(R.id.imageview_left).setOnClickListener(new BackClickListener(this));
		TextView view = (TextView) findViewById(R.id.textview_top_title);
        view.setText("我的借款");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applying_money);
		initTitleBar();
		initApplyingList();
	}

	
}
