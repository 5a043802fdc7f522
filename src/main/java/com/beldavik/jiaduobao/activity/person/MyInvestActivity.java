/*
 * Shows the signed-in user's investments. On every resume it posts the user id and token for the
 * order list. The shared onSuccess routes the reply by tag to classifyOrders, which splits the
 * orders into active and exited lists and sums their amounts and the earnings; refreshViews then
 * shows the three totals and the full list. A radio group switches the one RecyclerView between
 * the active list, built locally, and an exit list fetched by a second request each time that tab
 * is checked. The buy button in the toolbar opens the investment list screen.
 */
package com.beldavik.jiaduobao.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.base.BaseActivity;
import com.beldavik.jiaduobao.activity.invest.InvestListActivity;
import com.beldavik.jiaduobao.adapter.ExitAdapter;
import com.beldavik.jiaduobao.adapter.InvestAdapter;
import com.beldavik.jiaduobao.bean.HoldOrder;
import com.beldavik.jiaduobao.bean.OrderResult;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpCallback.ResponseListener;
import com.beldavik.jiaduobao.http.HttpUtil;
import com.beldavik.jiaduobao.parser.OrderParser;
import com.beldavik.jiaduobao.util.MoneyFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资
 * 
 */
public class MyInvestActivity extends BaseActivity implements ResponseListener
{
	/**
	 * Running totals, rebuilt from zero by classifyOrders on each order reply and shown by
	 * refreshViews.
	 */
	private double activeMoney = 0;		//进行中金额
	private double exitedMoney = 0;		//已退出金额
	private double earningTotal = 0;		//总收益
	/**
	 * Every order from the last reply; activeOrders and exitedOrders split it. All three stay null
	 * until the first reply arrives, which the active tab checks for.
	 */
	List<HoldOrder> orders;
	private List<HoldOrder> earningOrders;
	private List<HoldOrder> activeOrders;
	private List<HoldOrder> exitedOrders;
	
	//控件
	private TextView investMoneyView, superMoneyView, earningView;
	RecyclerView recyclerView;
	InvestAdapter investAdapter;
	ExitAdapter exitAdapter;
	//空布局
	View emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invest);
		initToolbar();
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every return to the screen, not only on creation. Each reply rebuilds the
		// totals from zero, so repeated loads do not add up.
		loadOrders();
	}
	
	private void loadOrders()
	{
		try
		{
			//加载订单信息
			UserInfo user = getUser();
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			// The reply comes back to onSuccess under TAG_MY_ORDERS. A JSONException from reading
			// the stored user is only logged, and the screen stays as it was.
			HttpUtil.request("https://api.example:9047/mortgage_app/investment!mySelectOrder.action", params,
					new HttpCallback(this, this, TAG_MY_ORDERS));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private void initToolbar()
	{
		// 设置标题栏
		Toolbar toolbar = (Toolbar) findViewById(com.beldavik.jiaduobao.R.id.toolbar);
		toolbar.setTitle("投资");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyInvestActivity.this.finish();
			}
		});
		//设置立即买入按钮
		TextView tvRightArrow = (TextView) findViewById(R.id.tv_right_arrow);
		tvRightArrow.setBackgroundResource(R.drawable.invest_bug_bg);
		tvRightArrow.setText("买入");
		// The activity itself is the click listener; onClick matches the view id.
		tvRightArrow.setOnClickListener(this);
	}
	
	/** 分类订单 */
	private void classifyOrders(OrderResult result)
	{
		// Reset first, because each reload recomputes the sums from the whole reply.
		activeMoney = 0;
		exitedMoney = 0;
		earningTotal = 0;
		orders =result.getOrders();		//所有投资
		earningOrders = result.getEarnings();	//所有收益
		activeOrders = new ArrayList<HoldOrder>();	//活跃投资
		exitedOrders = new ArrayList<HoldOrder>();	//已退出投资
		if (orders != null) 
		{
			//分类投资
			for (HoldOrder holdOrder : orders) 
			{	
				String time = holdOrder.getOrderDate();
				// The date is parsed as midnight of that day in the default time zone, so now-w <=
				// 0 holds only while that midnight is still ahead, for example an order dated
				// tomorrow.
				DateFormat modifyFormat = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					long w = modifyFormat.parse(time).getTime();
					long now = System.currentTimeMillis();
					// With a status other than "0" and "3" and a date not yet reached, "1" gives
					// state 4, "2" gives 5 and "4" gives 2, and any other status leaves the state
					// unchanged. Otherwise "0" gives 2, "3" gives 3 and anything else 1. Example:
					// status "1" dated yesterday gives state 1.
					if(!"0".equals(holdOrder.getStatus()) && now-w <= 0 && !"3".equals(holdOrder.getStatus())){
						if ("1".equals(holdOrder.getStatus())) {
							holdOrder.setState(4);
						}else if("2".equals(holdOrder.getStatus())){
							holdOrder.setState(5);
						}else if("4".equals(holdOrder.getStatus())){
							holdOrder.setState(2);
						}
					}else{
						if ("0".equals(holdOrder.getStatus())) {
							holdOrder.setState(2);
						}else if ("3".equals(holdOrder.getStatus())){
							holdOrder.setState(3);
							}else {
								holdOrder.setState(1);
							}
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				// 获取存在退出订单的id
				String exitOder = holdOrder.getExitOrderNo();
				// An exit reference counts only if it is non-empty, is not the text "null" and
				// starts with "JDB". Every order whose number matches it gets state 99,
				// overwriting the state set above, and is added to exitedOrders once per matching
				// reference.
				if (!TextUtils.isEmpty(exitOder) && !"null".equals(exitOder) && exitOder.startsWith("JDB")) 
				{
					for (HoldOrder holdOrder2 : orders) 
					{
						if(exitOder.equals(holdOrder2.getOrderNo()))
						{
							holdOrder2.setState(99);
							exitedOrders.add(holdOrder2);
						}
					}
				} 
			}
			activeOrders.addAll(orders);
			// removeAll drops the elements of exitedOrders by their equals, so whatever is left
			// counts as active.
			activeOrders.removeAll(exitedOrders);
			
			//计算进行中、已退出、总收益的总和
			for (HoldOrder holdOrder : activeOrders) 
			{
				// Amounts are strings. An empty amount or the text "null" is skipped; any other
				// non-numeric text makes Double.valueOf throw a NumberFormatException, which
				// nothing here catches.
				if (!TextUtils.isEmpty(holdOrder.getAmount()) && !"null".equals(holdOrder.getAmount())) 
				{
					activeMoney = Double.valueOf(holdOrder.getAmount()) + activeMoney;
				}
			}
			for (HoldOrder holdOrder : exitedOrders) 
			{
				if (!TextUtils.isEmpty(holdOrder.getAmount()) && !"null".equals(holdOrder.getAmount())) 
				{
					exitedMoney = Double.valueOf(holdOrder.getAmount()) + exitedMoney;
				}
			}
			// Earnings come from their own list in the reply and are summed without being
			// classified. This loop runs only when orders is non-null.
			for(HoldOrder earning : earningOrders)
			{
				if(!TextUtils.isEmpty(earning.getEarning()) && !"null".equals(earning.getEarning()))
				{
					earningTotal = Double.valueOf(earning.getEarning()) + earningTotal;
				}
			}
		}
	}

	/** 初始化视图 */
	private void initViews()
	{
		//文本控件
		investMoneyView = (TextView) findViewById(R.id.tv_invest_money);			//进行中投资
		superMoneyView = (TextView) findViewById(R.id.tv_super_money);			//已退出投资
		earningView = (TextView) findViewById(R.id.tv_earning);			//总收益
		//单选按钮
		((RadioGroup) findViewById(R.id.rdg_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{	
				switch(checkedId)
				{
					//进行中
				case R.id.rdb_active:		
					// The active tab shows the locally computed list without sending a new
					// request.
					investAdapter.setData(activeOrders);
					recyclerView.setAdapter(investAdapter);
					if (activeOrders != null && activeOrders.size() > 0)
					{
						//有数据
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}else{
						//没数据
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
					break;
					//已退出
				case R.id.rdb_exited:	
					// The exit tab gets its adapter now but is filled only when the TAG_MY_EXIT
					// reply arrives. A new request goes out on every check of this tab.
					recyclerView.setAdapter(exitAdapter);
					//申请退出
					requestExit();
					break;
				default:
					break;
				}
			}
			
		});
		//订单列表
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);		//订单列表
		// The radio listener above reads these fields only when it is called, so assigning them
		// after registering it is enough.
		emptyView = (View) findViewById(R.id.layout_person_invest_empty);	//空布局
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(mLayoutManager);
		investAdapter = new InvestAdapter(context);
		exitAdapter = new ExitAdapter(context);
		// The list starts on the invest adapter, which refreshViews fills once the orders arrive.
		recyclerView.setAdapter(investAdapter);
	}
	
	/** 刷新视图 */
	private void refreshViews()
	{
		//显示金额
		investMoneyView.setText(MoneyFormatter.format(activeMoney, "################0.00"));	//进行中投资
		superMoneyView.setText(MoneyFormatter.format(exitedMoney, "################0.00"));	//已退出投资
		earningView.setText(MoneyFormatter.format(earningTotal, "################0.00"));	//总收益
		// The first view lists all orders, exited ones included, while the active tab lists only
		// activeOrders.
		if (orders != null && orders.size() > 0)
		{
			//有数据
			investAdapter.setData(orders);
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}else{
			//没数据
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both requests report to the same onSuccess. These tags tell them apart, so each must be
	 * unique among this listener's requests.
	 */
	final static int TAG_MY_ORDERS = 10034;	//我的订单
	final static int TAG_MY_EXIT = 10035;	//我的退出订单
	
	/** 申请退出 */
	final void requestExit()
	{
		try
		{
			//加载订单信息
			UserInfo user = getUser();
			RequestParams params = new RequestParams();
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			// Goes through the base class sendRequest rather than HttpUtil; the reply reaches
			// onSuccess under TAG_MY_EXIT.
			sendRequest("https://api.example:9047/mortgage_app/investment!myOrderExit.action", params,
					new HttpCallback(context, this, TAG_MY_EXIT));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/** 点击事件 */
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.tv_right_arrow:
			//跳转到标的列表
			startActivity(new Intent(context, InvestListActivity.class));
			break;
		}
	}
	
	/** 请求开始 */
	@Override
	public void onStart(int tag) {}

	/** 请求成功 */
	@Override
	public void onSuccess(int code, Header[] headers, String responseString,
			int tag)
	{
		switch(tag)
		{
		case TAG_MY_ORDERS:		//我的订单
			// A JSON error in the reply is logged, and the previous totals and list stay on
			// screen.
			try
			{
				//解析订单
				classifyOrders(OrderParser.parseOrderResult(responseString));
				//刷新视图
				refreshViews();
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			break;
		case TAG_MY_EXIT:
			//我的退出投资
			List<HoldOrder> exitOrders = null;
			try {
				// A parse error leaves exitOrders null, so the empty layout shows below.
				exitOrders = OrderParser.parseOrders(new JSONObject(responseString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (exitOrders != null && exitOrders.size() > 0)
			{
				//有数据
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				exitAdapter.setData(exitOrders);
			}else{
				//没数据
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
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
