/*
 * Shows the user's loan applications, which arrive serialized in the launching intent under the
 * key APPLAYINGLIST. They are shown through ApplayingAdapter, or a notice dialog appears instead
 * when the list is absent or empty. onCreate sets the layout before initTitle and initView because
 * both look up views in it.
 */
package com.beldavik.jiaduobao.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.setup.bean.LoaningBean;

import java.util.List;

public class ApplayingMoneyActivity extends BaseActivity  {

	private ListView mAplayingList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applying_money);
		initTitle();
		initView();
	}
	
	private void initView(){
		mAplayingList = (ListView)findViewById(R.id.aplaying_list);
		// This is an unchecked cast, so the sender must put a serializable List of LoaningBean
		// under this key.
		List<LoaningBean> mListLoaning = (List<LoaningBean>)getIntent().getSerializableExtra("APPLAYINGLIST");
		
		if(mListLoaning == null || mListLoaning.size() == 0){
			createDialog("提示","您没有申请记录");
		}else{
			ApplayingAdapter maApplayingAdapter = new ApplayingAdapter(this);
			maApplayingAdapter.setMdata(mListLoaning);
			mAplayingList.setAdapter(maApplayingAdapter);
		}		
	}
	
	private void initTitle(){
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The left title image acts as a back button and closes this screen.
						finish();
					}
				});

		TextView title = (TextView) findViewById(R.id.textview_top_title);
		title.setText("我的借款");
	}

	@Override
	public void onClick(View v) {
		
	}

}
