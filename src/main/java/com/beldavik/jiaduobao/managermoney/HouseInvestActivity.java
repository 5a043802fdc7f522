/*
 * Shows a paged list of house investment listings from the server, filtered by region, area, price
 * and term that the user picks in wheel dialogs. Each filter choice stores a code in a field,
 * clears the list and calls asnyHouse(0), which posts the user credentials plus every non-empty
 * filter. Results come back through requestSuccess, which appends a page. onLoadMore asks for the
 * next page by passing the id of the last loaded item as infoId. initViews must run before any
 * request, because it builds the list, the adapter and the option lists, each with a leading "不限"
 * entry whose empty code means no filter.
 */
package com.beldavik.jiaduobao.managermoney;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.asyncresponsehandler.HouseInvestAsyReHandler;
import com.beldavik.jiaduobao.managermoney.adapter.InvestHouseAdapter;
import com.beldavik.jiaduobao.managermoney.bean.InvestHouse;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.register.AreaBean;
import com.beldavik.jiaduobao.register.AreaDataManager;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Logger;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.wheel.TosAdapterView;
import com.beldavik.jiaduobao.widget.wheel.WheelAdapter;
import com.beldavik.jiaduobao.widget.wheel.WheelView;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: HouseInvestActivity
* @Description: 房产投资
* 
*/
public class HouseInvestActivity extends BaseActivity implements XListView.IXListViewListener
{
	private boolean isFirst = true;
	/**
	 * Set true once a page returns fewer than Config.LimitNum items, which stops onLoadMore from
	 * asking for more; requestSuccess resets it on every response.
	 */
	private boolean isLoadAll = false;

	private InvestHouseAdapter adapter;

	/**
	 * The same instance backs the adapter, so filter changes clear it in place and then notify the
	 * adapter instead of replacing it.
	 */
	private List<InvestHouse> list;

	/** leftPart show providence **/
	private WheelAdapter mAdapterProvince;
	/** rightPart show city **/
	private WheelAdapter mAdapterCity;
	/** the data of adpter **/
	private List<AreaBean> mProvinces, mCitys;
	/**
	 * Option lists for the area, price and term wheels; initViews puts a "不限" entry with an empty
	 * code at index 0 of each.
	 */
	private List<StandardCodeBean> mArea, mPrice, mTime;

	private TextView mTextViewAddress, mTextViewArea, mTextViewPrice,
			mTextViewTime;

	public XListView mXListView;

	/** the view for the select **/
	private View mViewInclude1, mViewInclude2, mViewInclude3, mViewInclude4;

	// 地区
	private String area;

	// 面积
	private String square;

	// 价格
	private String price;

	// 期限
	private String timeLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_invest);
		initTitle();
		initViews();
	}

	/**
	* @Title: initTitle
	* @Description:设置头部
	* @throws
	*/
	private void initTitle()
	{
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		((TextView) findViewById(R.id.textview_top_title))
				.setText("投资理财");
	}

	/**
	* @Title: initViews
	* @throws
	*/
	private void initViews()
	{

		mXListView = (XListView) findViewById(R.id.xListView1);
		// Only loading more at the bottom is enabled; onRefresh is empty, so pull-to-refresh would
		// do nothing.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);

		// 地区
		mViewInclude1 = findViewById(R.id.layout_address);

		// 面积
		mViewInclude2 = findViewById(R.id.layout_area);
		// With the area row hidden, popArea cannot be reached, so square stays null and is never
		// sent.
		mViewInclude2.setVisibility(View.GONE);
		// 价格
		mViewInclude3 = findViewById(R.id.layout_price);
		// 期限
		mViewInclude4 = findViewById(R.id.layout_time);

		mViewInclude1.setOnClickListener(this);
		mViewInclude2.setOnClickListener(this);
		mViewInclude3.setOnClickListener(this);
		mViewInclude4.setOnClickListener(this);

		mTextViewAddress = (TextView) mViewInclude1
				.findViewById(R.id.textview_content);
		mTextViewArea = (TextView) mViewInclude2
				.findViewById(R.id.textview_content);
		mTextViewPrice = (TextView) mViewInclude3
				.findViewById(R.id.textview_content);
		mTextViewTime = (TextView) mViewInclude4
				.findViewById(R.id.textview_content);

		list = new ArrayList<InvestHouse>();
		adapter = new InvestHouseAdapter(list, mInflater,mApplication);
		mXListView.setAdapter(adapter);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Every row opens the same detail screen; no item data is passed along.
				startTheActivity(HouseInvestDetailActivity.class);
			}
		});

		// 区域----此处需要从地区表中进行查询省份数据
		mProvinces = AreaDataManager.getInstance(mApplication)
				.queryAllProvince();
		// 面积
		mArea = StandardCodeManager.getInstance(mApplication)
				.getInvestHouseArea();
		// 价格
		mPrice = StandardCodeManager.getInstance(mApplication)
				.getInvestHousePrice();
		// Must run before the "不限" entries are inserted below, so that only the real area names
		// get the suffix.
		getArea2Prices();
		// 投资期限
		mTime = StandardCodeManager.getInstance(mApplication)
				.getInvestHouseUseTime();

		// 添加 不限
		mProvinces.add(0, new AreaBean("不限", ""));
		// Empty codes are skipped by the TextUtils.isEmpty checks in asnyHouse, so choosing index
		// 0 removes that filter from the request.
		mArea.add(0, new StandardCodeBean("不限", ""));
		mPrice.add(0, new StandardCodeBean("不限", ""));
		mTime.add(0, new StandardCodeBean("不限", ""));

		mTextViewAddress.setText("地区");
		mTextViewArea.setText("面积");
		mTextViewPrice.setText("评估价");
		mTextViewTime.setText("年限");
		// Loads the first page with no filters, since all filter fields are still null.
		asnyHouse(0);
	}

	/**
	* @Title: getArea2Prices 使面积后面加上平米
	* @throws
	*/
	private void getArea2Prices()
	{
		// Appends "平米" to each area name in place, so a name "90" becomes "90平米"; calling it twice
		// would add the suffix twice.
		for (int i = 0; i < mArea.size(); i++)
		{
			mArea.get(i)
					.setName(
							mArea.get(i).getName() + "平米");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/**房产地区的选择**/
		case R.id.layout_address:
			creatWheelAddress();
			break;
		case R.id.layout_price:
			popPrice();
			break;
		case R.id.layout_time:
			popTime();
			break;
		case R.id.layout_area:
			popArea();
			break;
		}
	}

	/**
	 * @Title: popTime
	 * @Description: 投资期限
	 * @throws
	 */
	private void popTime()
	{
		creatWheelDialog("投资期限", mTime, new OnWheelSelect()
		{

			@Override
			public void onSelect(int postion)
			{
				// Stores the code, not the name; at index 0 the code is "", which asnyHouse leaves
				// out.
				timeLimit = mTime.get(postion).getCode();
				// At index 0 the label is the prefix plus the name, giving "期限不限", so the field
				// still shows what it filters.
				if (postion == 0)
				{
					mTextViewTime.setText("期限"
							+ mTime.get(postion).getName());
				}
				else
				{
					mTextViewTime.setText(mTime.get(postion).getName());
				}

				isFirst = false;
				list.clear();
				adapter.notifyDataSetChanged();
				asnyHouse(0);
			}
		});
	}

	/**
	* @Title: asnyHouse
	* @Description: 异步请求（房产投资查询）
	* @param: @param infoId
	* @throws
	*/
	private void asnyHouse(int infoId)
	{

		// infoId 0 marks a fresh search, and the adapter is set on the list view again to reset
		// it.
		if (infoId == 0)
		{
			mXListView.setAdapter(adapter);
		}
		// With no network, no request is made; onLoad still runs so the list footer leaves its
		// loading state.
		if (!Tools.isConnectingToInternet())
		{
			createDialog("提示", "没有网络连接", "确定", null);
			onLoad();
		}
		else
		{
			createProgressDialog("请稍后...");
			RequestParams params = new RequestParams();
			params.add("userId", getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			params.add("pawn", "D0202");
			// Sent as a string: 0 for the first page, otherwise the id of the last item already
			// loaded.
			params.add("infoId", infoId+"");
			// A filter is sent only when its field is non-null and non-empty, so a filter never
			// chosen (null) and a filter set to "不限" ("") are both left out.
			if (!TextUtils.isEmpty(area))
			{
				params.add("area", area);
			}
			if (!TextUtils.isEmpty(square))
			{
				params.add("square", square);
			}
			if (!TextUtils.isEmpty(price))
			{
				params.add("price", price);
			}
			if (!TextUtils.isEmpty(timeLimit))
			{
				params.add("timeLimit", timeLimit);
			}
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app/investInfo!searchInvestInfo.action", params,
					new HouseInvestAsyReHandler(this));
		}
	}

	/**
	* @Title: popPrice
	* @throws
	*/
	private void popPrice()
	{
		creatWheelDialog("选择价格", mPrice, new OnWheelSelect()
		{

			@Override
			public void onSelect(int postion)
			{
				// Same flow as popTime: store the code, label "评估价不限" at index 0, then clear the
				// list and reload from the first page.
				price = mPrice.get(postion).getCode();
				if (postion == 0)
				{
					mTextViewPrice.setText("评估价"
							+ mPrice.get(postion).getName());
				}
				else
				{
					mTextViewPrice.setText(mPrice.get(postion).getName());
				}
				list.clear();
				adapter.notifyDataSetChanged();
				asnyHouse(0);
			}
		});
	}

	/**
	* @Title: popArea
	* @throws
	*/
	private void popArea()
	{
		creatWheelDialog("选择面积", mArea, new OnWheelSelect()
		{

			@Override
			public void onSelect(int postion)
			{
				// Same flow as popPrice, using the area list and square field.
				square = mArea.get(postion).getCode();
				if (postion == 0)
				{
					mTextViewArea.setText("面积"
							+ mArea.get(postion).getName());
				}
				else
				{
					mTextViewArea.setText(mArea.get(postion).getName());
				}
				list.clear();
				adapter.notifyDataSetChanged();
				asnyHouse(0);
			}
		});
	};

	/**
	* @Title: creatWheelAddress
	* @Description: 选择房产所在省市
	* @throws
	*/
	public void creatWheelAddress()
	{
		final Dialog dialog = new Dialog(this, R.style.NoDialogTitle);
		// Not cancelable, so the dialog closes only through the OK button, which always triggers a
		// reload.
		dialog.setCancelable(false);
		View popWheelView = mInflater.inflate(R.layout.pop_wheel_address, null);

		final WheelView wheelViewProvice = (WheelView) popWheelView
				.findViewById(R.id.wheelview_province);
		final WheelView wheelViewCity = (WheelView) popWheelView
				.findViewById(R.id.wheelview_city);

		mAdapterProvince = new WheelAdapter<AreaBean>(mProvinces, mActivity);
		wheelViewProvice.setAdapter(mAdapterProvince);
		wheelViewProvice.setSelection(0);

		mCitys = new ArrayList<AreaBean>();
		// True on every open, because initViews put the "不限" province with an empty id at index 0;
		// the city wheel therefore starts with just "不限".
		if (TextUtils.isEmpty(mProvinces.get(0).getId()))
		{
			mCitys.add(0, new AreaBean("不限", ""));
		}
		mAdapterCity = new WheelAdapter<AreaBean>(mCitys, mActivity);
		wheelViewCity.setAdapter(mAdapterCity);

		wheelViewProvice.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id)
			{
				((WheelAdapter) parent.getAdapter()).selectPosition(position);
				// Replaces mCitys with a new list from the area table for the chosen province; the
				// OK handler reads this field, so it always reflects the last province selected.
				mCitys = AreaDataManager.getInstance(mApplication)
						.queryAllCity(mProvinces.get(position).getId());
				// For the "不限" province, "不限" is also put first among its cities, so the resulting
				// area id is "" and no region filter is sent.
				if (position == 0
						&& TextUtils.isEmpty(mProvinces.get(0).getId()))
				{
					mCitys.add(0, new AreaBean("不限", ""));
				}
				mAdapterCity.setData(mCitys);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent)
			{

			}
		});

		wheelViewCity.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id)
			{
				((WheelAdapter) parent.getAdapter()).selectPosition(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent)
			{

			}
		});

		Button btnOk = (Button) popWheelView.findViewById(R.id.btnOK);

		btnOk.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// If the chosen province has no cities, the province id becomes the area filter
				// and its name becomes the label.
				if (mCitys.size() != 0)
				{
					area = mCitys.get(wheelViewCity.getSelectedItemPosition())
							.getId();
					// With the "不限" province chosen, the label becomes "地区" plus the city name,
					// for example "地区不限".
					if (wheelViewProvice.getSelectedItemPosition() == 0)
					{
						mTextViewAddress.setText("地区"
								+ mCitys.get(
										wheelViewCity.getSelectedItemPosition())
										.getName());
					}
					else
					{
						mTextViewAddress.setText(mCitys.get(
								wheelViewCity.getSelectedItemPosition())
								.getName());
					}
				}
				else
				{
					area = mProvinces.get(
							wheelViewProvice.getSelectedItemPosition()).getId();
					mTextViewAddress.setText(mProvinces.get(
							wheelViewProvice.getSelectedItemPosition())
							.getName());
				}
				list.clear();
				adapter.notifyDataSetChanged();
				asnyHouse(0);
			}
		});

		dialog.setContentView(popWheelView);
		dialog.show();
	}

	/**
	* @Title: requestSuccess
	* @Description: 请求成功
	* @param @param houseDatas
	* @throws
	*/
	public void requestSuccess(ArrayList<InvestHouse> houseDatas)
	{
		isLoadAll = false;
		Logger.d("houseDatas--->" + houseDatas);
		if (houseDatas != null && houseDatas.size() > 0)
		{
			// A short page is taken as the last one: with Config.LimitNum 10, a page of 7 items
			// sets isLoadAll and blocks further loads.
			if (houseDatas.size() < Config.LimitNum)
			{
				isLoadAll = true;
			}
			
			list.addAll(houseDatas);
			adapter.setData(list);
		}
		else
		{
			// A null or empty page tells the list footer that there is nothing more to load.
			mXListView.stopNoMore();
		}
		// The toast depends on the whole list, not the page, so an empty later page after earlier
		// results shows nothing.
		if (list.size() == 0)
		{
			showToast("我们未找到符合条件的相关信息");
		}
		onLoad();
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onLoadMore()
	{
		// Needs at least one loaded item, and its getId() must be a numeric string for
		// Integer.valueOf to parse it.
		if (list.size()>0 && !isLoadAll)
		{
			asnyHouse(Integer.valueOf(list.get(list.size()-1).getId()));
		}
		else
		{
			mXListView.stopNoMore();
		}
	}

	/**
	 * Ends the footer's loading state and sets the last-refresh label; called on both the success
	 * path and the no-network path.
	 */
	private void onLoad()
	{
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
}
