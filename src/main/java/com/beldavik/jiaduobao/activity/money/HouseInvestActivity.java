/*
 * Lists house-backed investment offers page by page and lets the user narrow them by region, price
 * and term. initViews loads the option lists, puts a 不限 (no limit) entry first in each, and
 * requests the first page with loadPage(0). HouseInvestSearchHandler is given the activity, and
 * showResults appends each returned page to resultList. Scrolling to the end calls onLoadMore,
 * which sends the infoId of the last loaded row as the cursor for the next page until a short page
 * sets noMoreData. The fields areaFilter, squareFilter, priceFilter and timeFilter are read by
 * loadPage on every request.
 */
package com.beldavik.jiaduobao.activity.money;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.HouseInvestAdapter;
import com.beldavik.jiaduobao.bean.CityItem;
import com.beldavik.jiaduobao.bean.HouseInvestInfo;
import com.beldavik.jiaduobao.bean.option.SpinnerItem;
import com.beldavik.jiaduobao.config.Session;
import com.beldavik.jiaduobao.http.HouseInvestSearchHandler;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.util.AreaRepository;
import com.beldavik.jiaduobao.util.ConfigStore;
import com.beldavik.jiaduobao.util.LogUtils;
import com.beldavik.jiaduobao.widget.wheel.WheelListAdapter;
import com.beldavik.jiaduobao.widget.wheel.WheelView;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.beldavik.jiaduobao.widget.xlistview.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class HouseInvestActivity extends BaseActivity implements XListViewListener
{
	
	/**
	 * Filled from AreaRepository in initViews, with a 不限 entry of empty code at index 0;
	 * showAddressPicker shows it on the province wheel.
	 */
	List provinceList; // 省份
	
	List cityList; // 城市列表
	
	/**
	 * Square-size options from ConfigStore. Each real option gets the 平米 unit before its 不限 entry
	 * is put first.
	 */
	List areaList;// 面积
	
	List priceList;// 价格
	
	List termList;// 期限
	
	private WheelListAdapter provinceAdapter;
	
	WheelListAdapter cityAdapter;
	
	public XListView listView;
	
	/**
	 * Every row loaded so far across pages, shared with the adapter. Its last element supplies the
	 * infoId cursor for the next page.
	 */
	List resultList;
	
	HouseInvestAdapter adapter;
	
	/**
	 * Search filter values read by loadPage; a null or empty value leaves that parameter out of
	 * the request.
	 */
	String areaFilter;
	
	String squareFilter;
	
	String priceFilter;
	
	String timeFilter;
	
	TextView addressText;
	
	TextView priceText;
	
	TextView timeText;
	
	TextView areaText;
	
	private View addressLayout;
	
	private View priceLayout;
	
	private View areaLayout;
	
	private View timeLayout;
	
	boolean firstPage = true;
	
	/**
	 * Set when the latest page was shorter than Session.PAGE_SIZE; onLoadMore stops paging while
	 * it is true.
	 */
	private boolean noMoreData = false;
	
	/**
	 * 按筛选条件查询投资信息，infoId 为已加载的最后一条记录的编号（首页为 0）
	 */
	private void loadPage(int infoId)
	{
		// Without network an alert is shown, the load-more footer is stopped, and no request is sent.
		if (!AppUtils.isNetworkAvailable())
		{
			showAlertDialog("提示", "没有网络连接", "确定", null);
			onLoadFinished();
		}
		else
		{
			showLoading("请稍后...");
			RequestParams params = new RequestParams();
			params.put("userId", getPreference("userId"));
			params.put("token", getPreference("token"));
			// Fixed pawn code sent with every request from this screen.
			params.put("pawn", "D0202");
			// Paging cursor: 0 for the first page, otherwise the last loaded row's infoId, such as
			// "37".
			params.put("infoId", "" + infoId);
			// Each filter is sent only when non-empty, so an unset filter does not restrict the
			// search.
			if (!TextUtils.isEmpty(areaFilter))
			{
				params.put("area", areaFilter);
			}
			if (!TextUtils.isEmpty(squareFilter))
			{
				params.put("square", squareFilter);
			}
			if (!TextUtils.isEmpty(priceFilter))
			{
				params.put("price", priceFilter);
			}
			if (!TextUtils.isEmpty((timeFilter)))
			{
				params.put("timeLimit", timeFilter);
			}
			HttpClient.request("https://mortgage.example:9047/mortgage_app/investInfo!searchInvestInfo.action", params,
					new HouseInvestSearchHandler(this));
		}
		
	}
	
	/**
	 * 页面头部的view
	 */
	private void initTopBar()
	{
		
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new HouseInvestBackListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("投资理财");
	}
	
	private void initViews()
	{
		
		listView = (XListView) findViewById(R.id.xListView1);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		addressLayout = findViewById(R.id.layout_address);
		areaLayout = findViewById(R.id.layout_area);
		// The square-size filter is hidden from view; areaList is still loaded and prepared below.
		areaLayout.setVisibility(View.GONE);
		priceLayout = findViewById(R.id.layout_price);
		timeLayout = findViewById(R.id.layout_time);
		addressLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		addressText = (TextView) addressLayout.findViewById(R.id.textview_content);
		areaText = (TextView) areaLayout.findViewById(R.id.textview_content);
		priceText = (TextView) priceLayout.findViewById(R.id.textview_content);
		timeText = (TextView) timeLayout.findViewById(R.id.textview_content);
		
		resultList = new ArrayList();
		adapter = new HouseInvestAdapter(resultList, layoutInflater, context);
		listView.setAdapter(adapter);
		
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new HouseInvestItemClickListener(this));
		provinceList = AreaRepository.getInstance(context).getProvinces();
		areaList = ConfigStore.getInstance(context).getSquareOptions();
		priceList = ConfigStore.getInstance(context).getHousePriceOptions();
		// Runs before the 不限 entries are inserted, so only real square options get the unit. For
		// example, "90" becomes "90平米". Price names are not changed here.
		appendSquareUnit();
		termList = ConfigStore.getInstance(context).getTermOptions();
		
		// Index 0 of every option list is now a 不限 entry with an empty code; showAddressPicker
		// opens the province wheel on that entry.
		provinceList.add(0, new CityItem("不限", ""));
		areaList.add(0, new SpinnerItem("不限", ""));
		priceList.add(0, new SpinnerItem("不限", ""));
		termList.add(0, new SpinnerItem("不限", ""));
		
		addressText.setText("地区");
		areaText.setText("面积");
		priceText.setText("评估价");
		timeText.setText("年限");
		// Called last because showResults appends into resultList and the adapter, which must
		// exist by then.
		loadPage(0);
	}
	
	private void appendSquareUnit()
	{
		for (int i = 0; i < areaList.size(); i++)
		{
			((SpinnerItem) areaList.get(i)).setName(((SpinnerItem) areaList.get(i)).getName() + "平米");
		}
		
	}
	
	private void showTermPicker()
	{
		showListPicker("投资期限", termList, new HouseInvestTermPickListener(this));
	}
	
	private void showPricePicker()
	{
		showListPicker("选择价格", priceList, new HouseInvestPricePickListener(this));
	}
	
	private void showAreaPicker()
	{
		showListPicker("选择面积", areaList, new HouseInvestSquarePickListener(this));
	}
	
	/**
	 * 页面加载完成后回调的方法
	 */
	private void onLoadFinished()
	{
		// Runs after every showResults call and when loadPage finds no network.
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	 * 加载成功后，在页面展示数据
	 * 
	 * @param arraylist
	 */
	public void showResults(ArrayList arraylist)
	{
		// The flag reflects only the latest page. It is cleared first, then set again if this page
		// is short.
		noMoreData = false;
		LogUtils.log("houseDatas--->" + arraylist);
		// With a page size of 10, a page of 7 rows is appended and sets noMoreData. A null or
		// empty page only puts the footer into its no-more state.
		if (arraylist != null && arraylist.size() > 0)
		{
			if (arraylist.size() < Session.PAGE_SIZE)
			{
				noMoreData = true;
			}
			resultList.addAll(arraylist);
			adapter.setData(resultList);
		}
		else
		{
			listView.stopNoMore();
		}
		// The toast appears only when nothing has been loaded at all.
		if (resultList.size() == 0)
		{
			showToast("我们未找到符合条件的相关信息");
		}
		onLoadFinished();
	}
	
	@Override
	public void onRefresh()
	{
		
	}
	
	@Override
	public void onLoadMore()
	{
		// Paging continues only from a non-empty list whose latest page was full; otherwise the
		// footer shows its no-more state.
		if (resultList.size() > 0 && !noMoreData)
		{
			HouseInvestInfo item = (HouseInvestInfo) resultList.get(resultList.size() - 1);
			// infoId is held as a string: a last row with infoId "123" leads to loadPage(123).
			loadPage(Integer.valueOf(item.getInfoId()).intValue());
		}
		else
		{
			listView.stopNoMore();
		}
		
	}
	
	/**
	 * 地区选择器
	 */
	public void showAddressPicker()
	{
		
		final Dialog dialog = new Dialog(this, R.style.NoDialogTitle);
		// Back presses and touches outside the dialog do not close it.
		dialog.setCancelable(false);
		
		View view = layoutInflater.inflate(R.layout.pop_wheel_address, null);
		final WheelView provinceWheel = (WheelView) view.findViewById(R.id.wheelview_province);
		final WheelView cityWheel = (WheelView) view.findViewById(R.id.wheelview_city);
		
		provinceAdapter = new WheelListAdapter(provinceList, activity);
		provinceWheel.setAdapter(provinceAdapter);
		provinceWheel.setSelection(0);
		// Replaced on every call. The wheel opens on the 不限 province, whose empty code gives a
		// single 不限 city entry.
		cityList = new ArrayList();
		CityItem province = (CityItem) provinceList.get(0);
		
		if (TextUtils.isEmpty(province.getCode()))
		{
			cityList.add(0, new CityItem("不限", ""));
		}
		
		cityAdapter = new WheelListAdapter(cityList, activity);
		cityWheel.setAdapter(cityAdapter);
		
		provinceWheel.setOnItemSelectedListener(new HouseInvestProvinceSelectedListener(this));
		cityWheel.setOnItemSelectedListener(new HouseInvestCitySelectedListener(this));
		
		Button okBtn = (Button) view.findViewById(R.id.btnOK);
		okBtn.setOnClickListener(new HouseInvestAddressConfirmListener(this, dialog, cityWheel, provinceWheel));
		dialog.setContentView(view);
		dialog.show();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_address:
			showAddressPicker();
			break;
		case R.id.layout_price:
			showPricePicker();
			break;
		case R.id.layout_time:
			showTermPicker();
			break;
		case R.id.layout_area:
			showAreaPicker();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initTopBar and initViews look up their views; initViews
		// also starts the first search.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_invest);
		initTopBar();
		initViews();
	}

}
