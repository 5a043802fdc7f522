/*
 * Shows the user's loans in three tabs, active, overdue and settled, on one RecyclerView. onCreate
 * builds the views and requests the loan list once. The reply, routed to onSuccess by
 * TAG_MY_LOANS, stores the three lists and fills only the active adapter. Each tab change then
 * copies its stored list into its own adapter and swaps that adapter in. The apply button calls
 * backToMain.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.adapter.LoanAdapter;
import com.beldavik.jiaduobao.bean.LoanItem;
import com.beldavik.jiaduobao.bean.LoanResult;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpCallback.ResponseListener;
import com.beldavik.jiaduobao.parser.LoanParser;

import java.util.List;

import org.json.JSONException;

/**
 * 个人借款
 * 
 */
public class MyLoanActivity extends BaseActivity implements ResponseListener
{
	/**
	 * Set by loadLoans. If no user info is stored it stays null and no request is sent.
	 */
	private UserInfo user;
	private Button applyButton;
	
	View emptyView;
	RecyclerView recyclerView;
	LoanAdapter loanAdapter;
	LoanAdapter overdueAdapter;
	LoanAdapter finishedAdapter;
	/**
	 * Filled only by the loan reply. Before it arrives all three lists are null, and every tab
	 * shows the empty layout.
	 */
	List<LoanItem> loans;
	List<LoanItem> repayments;
	List<LoanItem> closedLoans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_loan);
		initState();
		initToolbar();
		initViews();
	}

	/** 初始化标题栏 */
	private void initToolbar()
	{
		// 设置标题栏
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("借款");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLoanActivity.this.finish();
			}
		});
	}

	/** 初始化数据 */
	private void initState()
	{
		
	}
	
	/** 初始化视图 */
	private void initViews()
	{
		emptyView = findViewById(R.id.view_null);		//空布局
		// Kept hidden until a reply or a tab change decides whether the list or the empty layout
		// shows.
		emptyView.setVisibility(View.GONE);
		
		applyButton = (Button)findViewById(R.id.btn_apply);		//申请按钮
		// The activity itself handles the click; onClick matches btn_apply.
		applyButton.setOnClickListener(this);
		
		((RadioGroup) findViewById(R.id.rdg_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{	
				switch(checkedId)
				{
				case R.id.rdb_active:			//进行中
					loanAdapter.setData(loans);
					recyclerView.setAdapter(loanAdapter);
					if (loans == null || loans.size() == 0) 
					{
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}else {
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					break;
				case R.id.rdb_overdue:		//逾期
					overdueAdapter.setData(repayments);
					recyclerView.setAdapter(overdueAdapter);
					if (repayments == null || repayments.size() == 0) 
					{
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}else {
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					break;
				case R.id.rdb_exited:		//已结清
					finishedAdapter.setData(closedLoans);
					recyclerView.setAdapter(finishedAdapter);
					if (closedLoans == null || closedLoans.size() == 0) 
					{
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}else {
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					break;
				}
			}
		});
		// The tab listener reads recyclerView and the adapters only when a tab changes, so they
		// can be created after it is registered.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);		//借款列表
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		loanAdapter = new LoanAdapter(context);
		overdueAdapter = new LoanAdapter(context);
		finishedAdapter = new LoanAdapter(context);
		recyclerView.setAdapter(loanAdapter);
		// The list is loaded once here, not on resume, so it is not refreshed when the user comes
		// back to this screen.
		loadLoans();
	}
	
	/** 请求借款列表 */
	private void loadLoans()
	{
		try {
			user = getUserInfo();
			// With no stored user, no request is sent: the empty layout stays hidden and the list
			// stays blank.
			if (user == null) {
				return;
			}
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			// The reply reaches onSuccess under TAG_MY_LOANS. A failure goes to the empty
			// onFailure and changes nothing.
			sendRequest("https://api.example:9047/mortgage_app/enterApp!myLoan.action", params, new HttpCallback(context, this, TAG_MY_LOANS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final static int TAG_MY_LOANS = 10031;
	
	/** 点击事件 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.btn_apply:		//申请借款
			backToMain();
			break;
		}
	}

	/** 请求开始 */
	@Override
	public void onStart(int tag) {}

	/** 请求成功 */
	@Override
	public void onSuccess(int code, Header[] headers, String responseString, int tag) 
	{
		switch(tag)
		{
		case TAG_MY_LOANS:
			//我的借款列表
			try {
				// Whichever tab is checked, this fills loanAdapter and sets visibility from the
				// active list only. The overdue and settled lists reach their adapters when their
				// tab is selected.
				LoanResult loanResult = LoanParser.parseLoanResult(responseString);
				loans = loanResult.getActiveLoans();			//进行中借款
				repayments = loanResult.getOverdueLoans();	//已逾期借款
				closedLoans = loanResult.getClosedLoans();	//已结清借款
				if(loans == null || loans.size() == 0){
					recyclerView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}else {
					recyclerView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					loanAdapter.setData(loans);
				}
			} catch (JSONException e) {
				// A parse error is logged, and the previously stored lists remain.
				e.printStackTrace();
			}
			break;
		}
	}

	/** 请求失败 */
	@Override
	public void onFailure(int code, Header[] headers, String responseString,
			Throwable error, int tag) {}

	/** 请求完成 */
	@Override
	public void onFinish(int tag) {}
	
}
