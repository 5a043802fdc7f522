/*
 * Lists car-backed investment offers page by page and lets the user narrow them by region, price
 * and term. initViews loads the option lists, puts a 不限 (no limit) entry first in each, and
 * requests the first page with loadPage(0). CarInvestSearchHandler is given the activity, and
 * showResults appends each returned page to resultList. Scrolling to the end calls onLoadMore,
 * which passes the infoId of the last loaded row as the cursor for the next page until noMoreData
 * is set. The filter fields areaFilter, brandFilter, priceFilter and timeFilter are read by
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
import com.beldavik.jiaduobao.adapter.CarInvestAdapter;
import com.beldavik.jiaduobao.bean.BrandDao;
import com.beldavik.jiaduobao.bean.BrandItem;
import com.beldavik.jiaduobao.bean.CarInvestInfo;
import com.beldavik.jiaduobao.bean.CityItem;
import com.beldavik.jiaduobao.bean.option.SpinnerItem;
import com.beldavik.jiaduobao.config.Session;
import com.beldavik.jiaduobao.http.CarInvestSearchHandler;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.util.AreaRepository;
import com.beldavik.jiaduobao.util.ConfigStore;
import com.beldavik.jiaduobao.widget.wheel.WheelListAdapter;
import com.beldavik.jiaduobao.widget.wheel.WheelView;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.beldavik.jiaduobao.widget.xlistview.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class CarInvestActivity extends BaseActivity implements XListViewListener
{
	
	/**
	 * Filled from AreaRepository in initViews, with a 不限 entry of empty code at index 0;
	 * showAddressPicker shows it on the province wheel.
	 */
	List provinceList; // 省份
	
	/**
	 * Replaced by a new list on every showAddressPicker call.
	 */
	List cityList; // 城市列表
	
	/**
	 * Price options from ConfigStore. Each real option gets the 万元 unit before the 不限 entry is put
	 * first, so that entry has no unit.
	 */
	List priceList;// 价格
	
	List termList;// 期限
	
	private WheelListAdapter provinceAdapter;
	
	WheelListAdapter cityAdapter;
	
	private List brandList;
	
	public XListView listView;
	
	/**
	 * Every row loaded so far across pages, shared with the adapter. Its last element supplies the
	 * infoId cursor for the next page.
	 */
	List resultList;
	
	private CarInvestAdapter adapter;
	
	/**
	 * Search filter values read by loadPage; a null or empty value leaves that parameter out of
	 * the request.
	 */
	String areaFilter;
	
	private String brandFilter;
	
	String priceFilter;
	
	String timeFilter;
	
	TextView addressText;
	
	TextView priceText;
	
	TextView timeText;
	
	private TextView brandText;
	
	private View addressLayout;
	
	private View priceLayout;
	
	private View timeLayout;
	
	private View brandLayout;
	
	boolean firstPage = true;
	
	/**
	 * Set once a page shorter than Session.PAGE_SIZE arrives. Set back to false when the first
	 * page is requested again.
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
			// Page 0 starts a new listing, so a short page seen earlier must no longer block
			// onLoadMore.
			if (infoId == 0)
			{
				noMoreData = false;
			}
			RequestParams params = new RequestParams();
			params.put("userId", getPreference("userId"));
			params.put("token", getPreference("token"));
			// Fixed pawn code sent with every request from this screen.
			params.put("pawn", "D0201");
			// Paging cursor: 0 for the first page, otherwise the last loaded row's infoId, such as
			// "37".
			params.put("infoId", "" + infoId);
			// Each filter is sent only when non-empty, so an unset filter does not restrict the
			// search.
			if (!TextUtils.isEmpty(areaFilter))
			{
				params.put("area", areaFilter);
			}
			if (!TextUtils.isEmpty(brandFilter))
			{
				params.put("brand", brandFilter);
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
					new CarInvestSearchHandler(this));
		}
		
	}
	
	/**
	 * 页面头部的view
	 */
	private void initTopBar()
	{
		
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new CarInvestBackListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("投资理财");
	}
	
	private void initViews()
	{
		
		listView = (XListView) findViewById(R.id.xListView1);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		addressLayout = findViewById(R.id.layout_address);
		brandLayout = findViewById(R.id.layout_brand);
		// The brand filter is hidden from view; brandList is still loaded and given its 不限 entry
		// below.
		brandLayout.setVisibility(View.GONE);
		priceLayout = findViewById(R.id.layout_price);
		timeLayout = findViewById(R.id.layout_time);
		addressLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		addressText = (TextView) addressLayout.findViewById(R.id.textview_content);
		brandText = (TextView) brandLayout.findViewById(R.id.textview_content);
		priceText = (TextView) priceLayout.findViewById(R.id.textview_content);
		timeText = (TextView) timeLayout.findViewById(R.id.textview_content);
		
		resultList = new ArrayList();
		adapter = new CarInvestAdapter(resultList, layoutInflater, context);
		listView.setAdapter(adapter);
		
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new CarInvestItemClickListener(this));
		provinceList = AreaRepository.getInstance(context).getProvinces();
		brandList = BrandDao.getInstance(context).getBrands();
		priceList = ConfigStore.getInstance(context).getCarPriceOptions();
		// Runs before the 不限 entries are inserted, so only real price options get the suffix. For
		// example, "50" becomes "50万元".
		appendPriceUnit();
		termList = ConfigStore.getInstance(context).getTermOptions();
		
		// Index 0 of every option list is now a 不限 entry with an empty code; showAddressPicker
		// opens the province wheel on that entry.
		provinceList.add(0, new CityItem("不限", ""));
		brandList.add(0, new BrandItem("", "不限", ""));
		priceList.add(0, new SpinnerItem("不限", ""));
		termList.add(0, new SpinnerItem("不限", ""));
		
		addressText.setText("区域");
		brandText.setText("品牌");
		priceText.setText("评估价");
		timeText.setText("期限");
		// Called last because showResults appends into resultList and the adapter, which must
		// exist by then.
		loadPage(0);
	}
	
	private void appendPriceUnit()
	{
		for (int i = 0; i < priceList.size(); i++)
		{
			((SpinnerItem) priceList.get(i)).setName(((SpinnerItem) priceList.get(i)).getName() + "万元");
		}
		
	}
	
	private void showTermPicker()
	{
		showListPicker("投资期限", termList, new CarInvestTermPickListener(this));
	}
	
	private void showPricePicker()
	{
		showListPicker("选择价格", priceList, new CarInvestPricePickListener(this));
	}
	
	/**
	 * 加载结果页面
	 * 
	 * @param arraylist
	 */
	public void showResults(ArrayList arraylist)
	{
		// A null or empty page leaves the list as it is and puts the footer into its no-more
		// state. With a page size of 10, a page of 7 rows is appended and sets noMoreData, so
		// onLoadMore stops asking for more.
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
		// The toast appears only when nothing has been loaded at all; an empty later page just
		// stops the footer.
		if (resultList.size() == 0)
		{
			adapter.notifyDataSetChanged();
			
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
		// Paging continues only from a non-empty list that has not yet received a short page;
		// otherwise the footer shows its no-more state.
		if (resultList.size() > 0 && !noMoreData)
		{
			CarInvestInfo item = (CarInvestInfo) resultList.get(resultList.size() - 1);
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
		// The wheel opens on index 0, the 不限 province put first in initViews.
		provinceWheel.setSelection(0);
		cityList = new ArrayList();
		CityItem province = (CityItem) provinceList.get(0);
		
		// An empty code marks the 不限 province, so the opening city list holds a single 不限 entry.
		if (TextUtils.isEmpty(province.getCode()))
		{
			cityList.add(0, new CityItem("不限", ""));
		}
		
		cityAdapter = new WheelListAdapter(cityList, activity);
		cityWheel.setAdapter(cityAdapter);
		
		provinceWheel.setOnItemSelectedListener(new CarInvestProvinceSelectedListener(this));
		cityWheel.setOnItemSelectedListener(new CarInvestCitySelectedListener(this));
		
		Button okBtn = (Button) view.findViewById(R.id.btnOK);
		okBtn.setOnClickListener(new CarInvestAddressConfirmListener(this, dialog, cityWheel, provinceWheel));
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Stops the load-more footer and sets its time label. It runs after every showResults call and
	 * when loadPage finds no network.
	 */
	public void onLoadFinished()
	{
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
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
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initTopBar and initViews look up their views; initViews
		// also starts the first search.
		setContentView(R.layout.activity_car_invest);
		initTopBar();
		initViews();
	}
}
