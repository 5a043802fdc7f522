/*
 * Shows a paged list of car investment entries that can be filtered by area, brand, price and
 * term. Each filter is picked in a wheel dialog. A choice stores a code in a field, rewrites that
 * filter's label, clears the shared list and searches again from infoId 0. asnyCar posts the
 * search with only the non-empty filter codes, and requestSuccess appends each returned page to
 * the list the adapter shows. Pulling the footer calls onLoadMore, which asks for the next page by
 * the last row's id until a short page marks the end or the list is empty.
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
import com.beldavik.jiaduobao.asyncresponsehandler.CarInvestAsyReHandler;
import com.beldavik.jiaduobao.managermoney.adapter.CarBrandAdapter;
import com.beldavik.jiaduobao.managermoney.adapter.InvestCarAdapter;
import com.beldavik.jiaduobao.managermoney.bean.CarBrandBean;
import com.beldavik.jiaduobao.managermoney.bean.CarBrandManager;
import com.beldavik.jiaduobao.managermoney.bean.InvestCar;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.register.AreaBean;
import com.beldavik.jiaduobao.register.AreaDataManager;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.Sidebar;
import com.beldavik.jiaduobao.widget.wheel.TosAdapterView;
import com.beldavik.jiaduobao.widget.wheel.WheelAdapter;
import com.beldavik.jiaduobao.widget.wheel.WheelView;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CarInvestActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private boolean isFirst = true;
	private TextView mTextViewAddress;
	private TextView mTextViewBrand;
	private TextView mTextViewPrice;
	private TextView mTextViewTime;
	public XListView mXListView;
	/**
	 * The same list object is handed to the adapter and cleared before each new search, because
	 * requestSuccess only appends to it.
	 */
	private java.util.List<InvestCar> list;
	private InvestCarAdapter adapter;
	private List<AreaBean> mProvinces;
	private List<AreaBean> mCitys;
	private WheelAdapter mAdapterProvince;
	private WheelAdapter mAdapterCity;
	private View mViewInclude1;
	private View mViewInclude2;
	private View mViewInclude3;
	private View mViewInclude4;
	private List<CarBrandBean> mAllBrand;
	private List<StandardCodeBean> mPrice;
	private List<StandardCodeBean> mTime;
	/**
	 * Current filter codes. A null or empty code leaves that filter out of the request.
	 */
	private String area;
	private String brand;
	private String price;
	private String timeLimit;
	/**
	 * Set when a page comes back shorter than Config.LimitNum. It stops onLoadMore from asking
	 * again until asnyCar(0) resets it.
	 */
	private boolean isLoadAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_invest);
		initTitle();
		initViews();
	}

	private void initTitle() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.textview_top_title)).setText("投资理财");
	}

	private void initViews() {
		mXListView = (XListView) findViewById(R.id.xListView1);
		// Only pull-to-load-more is turned on; refresh is off, and onRefresh has no body.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		mViewInclude1 = findViewById(R.id.layout_address);
		mViewInclude2 = findViewById(R.id.layout_brand);
		mViewInclude2.setVisibility(View.GONE);
		mViewInclude3 = findViewById(R.id.layout_price);
		mViewInclude4 = findViewById(R.id.layout_time);
		// Clicks on the filter rows go to this activity's onClick.
		mViewInclude1.setOnClickListener(this);
		mViewInclude2.setOnClickListener(this);
		mViewInclude3.setOnClickListener(this);
		mViewInclude4.setOnClickListener(this);
		mTextViewAddress = (TextView) mViewInclude1
				.findViewById(R.id.textview_content);
		mTextViewBrand = (TextView) mViewInclude2
				.findViewById(R.id.textview_content);
		mTextViewPrice = (TextView) mViewInclude3
				.findViewById(R.id.textview_content);
		mTextViewTime = (TextView) mViewInclude4
				.findViewById(R.id.textview_content);

		list = new ArrayList<InvestCar>();
		adapter = new InvestCarAdapter(list, mInflater, mApplication);
		mXListView.setAdapter(adapter);
		mXListView.setXListViewListener(this);

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startTheActivity(CarInvestDetailActivity.class);
			}
		});

		// These lists get a placeholder inserted at index 0 below, so each must be a list that
		// accepts add.
		mProvinces = AreaDataManager.getInstance(mApplication)
				.queryAllProvince();
		mAllBrand = CarBrandManager.getInstance(mApplication).queryAllBrand();
		mPrice = StandardCodeManager.getInstance(mApplication)
				.getInvestCarPrice();
		// Runs before the placeholder is inserted at index 0, so only the real price entries get
		// the suffix.
		getPrices();
		mTime = StandardCodeManager.getInstance(mApplication)
				.getInvestHouseUseTime();

		// Each placeholder has an empty code or id. Picking position 0 in any dialog therefore
		// clears that filter, and position 0 always means unrestricted.
		mProvinces.add(0, new AreaBean("不限", ""));
		mAllBrand.add(0, new CarBrandBean("", "不限", ""));
		mPrice.add(0, new StandardCodeBean("不限", ""));
		mTime.add(0, new StandardCodeBean("不限", ""));
		mTextViewAddress.setText("区域");
		mTextViewBrand.setText("品牌");
		mTextViewPrice.setText("评估价");
		mTextViewTime.setText("期限");
		// First search, with no filter set.
		asnyCar(0);
	}

	// 所有评估价后面加一个"万元"
	private void getPrices() {
		// Edits each name in place. For example, a name "10" becomes "10万元".
		for (int i = 0; i < mPrice.size(); i++) {
			mPrice.get(i).setName(mPrice.get(i).getName() + "万元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_address:// 地区
			creatWheelAddress();
			break;
		case R.id.layout_price:// 评估价
			popPrice();
			break;
		case R.id.layout_time:// 期限
			popTime();
			break;
		}
	}

	private void popBrand() {
		final Dialog dialog = new Dialog(CarInvestActivity.this,
				R.style.NoDialogTitle);
		dialog.setCancelable(false);
		View popWheelView = mInflater
				.inflate(R.layout.pop_car_brand_dialog, null);
		final WheelView wheelView = (WheelView) popWheelView
				.findViewById(R.id.wheelview_brand);
		Sidebar bar = (Sidebar) popWheelView.findViewById(R.id.sidebar1);
		bar.setOnItemSelectListener(new Sidebar.OnItemSelectListener() {

			@Override
			public void onItemSelect(String select) {
				// Moves the wheel to the first brand whose first letter equals the first character
				// of the sidebar selection. With no match the wheel stays where it was. An empty
				// select would make charAt(0) throw.
				char c = select.charAt(0);
				for (int i = 0; i < mAllBrand.size(); i++) {
					if (mAllBrand.get(i).getFirstLetter() == c) {
						wheelView.setSelection(i);
						break;
					}
				}
			}
		});
		TextView tvTitle = (TextView) popWheelView
				.findViewById(R.id.textview_title);
		tvTitle.setText("选择汽车品牌");
		CarBrandAdapter adapter = new CarBrandAdapter(mAllBrand, mApplication,
				mInflater);
		wheelView.setAdapter(adapter);
		wheelView.setSelection(0);
		wheelView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				((com.beldavik.jiaduobao.managermoney.adapter.CarBrandAdapter) parent
						.getAdapter()).selectPosition(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});
		Button btnOk = (Button) popWheelView.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The brand's id becomes the filter, so the placeholder at index 0 with its empty
				// id drops the brand filter.
				brand = mAllBrand.get(wheelView.getSelectedItemPosition())
						.getId();
				// For the placeholder the label reads "品牌" followed by the placeholder name. Any
				// other pick shows only the brand name.
				if (wheelView.getSelectedItemPosition() == 0) {
					mTextViewBrand
							.setText("品牌"
									+ mAllBrand
											.get(wheelView
													.getSelectedItemPosition())
											.getBrandName());
				}else{
					mTextViewBrand
					.setText(mAllBrand.get(wheelView
							.getSelectedItemPosition()).getBrandName());
				}
				// Clearing first is needed because requestSuccess appends; without it, old rows
				// would stay in front of the new results.
				list.clear();
				asnyCar(0);
			}
		});
		dialog.setContentView(popWheelView);
		dialog.show();
	}

	private void popTime() {
		// onSelect gets the chosen index into mTime, whose index 0 is the placeholder.
		creatWheelDialog("投资期限", mTime, new OnWheelSelect() {
			@Override
			public void onSelect(int postion) {
				timeLimit = mTime.get(postion).getCode();
				// At index 0 the label is the prefix plus the placeholder name, so it still says
				// which filter it is. Otherwise the label shows the chosen term's name.
				if (postion == 0) {
					mTextViewTime.setText("期限"
							+ mTime.get(postion).getName());
				} else {
					mTextViewTime.setText(mTime.get(postion).getName());
				}
				isFirst = false;
				list.clear();
				asnyCar(0);
			}
		});
	}

	/**
	 * infoId 0 starts a new search. onLoadMore passes the last loaded row's id instead to fetch a
	 * following page.
	 */
	private void asnyCar(int infoId) {
		if (infoId == 0) {
			// A new search resets the end flag so load-more works again, and the adapter is
			// attached to the list view again.
			isLoadAll = false;
			mXListView.setAdapter(adapter);
		}
		// With no connection, a dialog is shown, the footer is stopped and no request is sent.
		if (!Tools.isConnectingToInternet()) {
			createDialog("提示", "没有网络连接", "确定", null);
			onLoad();
		} else {
			createProgressDialog("请稍后...");
			RequestParams params = new RequestParams();
			// User id and token are read from shared preferences and sent with every search, along
			// with the fixed pawn code.
			params.add("userId", getStringSharedPerferences("userId"));
			params.add("token", getStringSharedPerferences("token"));
			params.add("pawn", "D0201");
			params.add("infoId", infoId + "");
			if (!TextUtils.isEmpty(area)) {
				params.add("area", area);
			}
			if (!TextUtils.isEmpty(brand)) {
				params.add("brand", brand);
			}
			if (!TextUtils.isEmpty(price)) {
				params.add("price", price);
			}
			if (!TextUtils.isEmpty(timeLimit)) {
				params.add("timeLimit", timeLimit);
			}
			// The response goes to a CarInvestAsyReHandler built with this activity.
			AsyncHttpsClient.post("https://lending.example:9047/mortgage_app/investInfo!searchInvestInfo.action", params,
					new CarInvestAsyReHandler(CarInvestActivity.this));
		}
	}

	private void popPrice() {
		creatWheelDialog("选择价格", mPrice, new OnWheelSelect() {
			@Override
			public void onSelect(int postion) {
				price = mPrice.get(postion).getCode();
				// At index 0 the label keeps the "评估价" prefix. Other picks show the name, which
				// already ends in the suffix added by getPrices.
				if (postion == 0) {
					mTextViewPrice.setText("评估价"
							+ mPrice.get(postion).getName());
				} else {
					mTextViewPrice.setText(mPrice.get(postion).getName());
				}
				list.clear();
				asnyCar(0);
			}
		});
	}

	/**
	 * Opens two linked wheels. Picking a province reloads the city wheel from AreaDataManager by
	 * that province's id. OK stores a city id, or the province id when the city list is empty,
	 * then restarts the search.
	 */
	public void creatWheelAddress() {
		final Dialog dialog = new Dialog(CarInvestActivity.this,
				R.style.NoDialogTitle);
		dialog.setCancelable(false);
		View popWheelView = mInflater.inflate(R.layout.pop_wheel_address, null);
		final WheelView wheelViewProvice = (WheelView) popWheelView
				.findViewById(R.id.wheelview_province);
		final WheelView wheelViewCity = (WheelView) popWheelView
				.findViewById(R.id.wheelview_city);
		// New adapters are built on every opening, so both wheels start at the first entry and not
		// at the last choice.
		mAdapterProvince = new WheelAdapter(mProvinces, mActivity);
		wheelViewProvice.setAdapter(mAdapterProvince);
		wheelViewProvice.setSelection(0);
		mCitys = new ArrayList<AreaBean>();
		// The first province is the placeholder with an empty id, so the city wheel opens with a
		// matching placeholder.
		if (TextUtils.isEmpty(mProvinces.get(0).getId())) {
			mCitys.add(0, new AreaBean("不限", ""));
		}
		mAdapterCity = new WheelAdapter(mCitys, mActivity);
		wheelViewCity.setAdapter(mAdapterCity);
		wheelViewProvice
				.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(TosAdapterView<?> parent,
							View view, int position, long id) {
						((WheelAdapter) parent.getAdapter())
								.selectPosition(position);
						// Position 0 is the placeholder province. If the lookup by its empty id
						// finds no cities, a city placeholder is put back so the city wheel is not
						// left empty.
						mCitys = AreaDataManager.getInstance(mApplication)
								.queryAllCity(mProvinces.get(position).getId());
						if (position == 0) {
							if (mCitys == null || mCitys.size() == 0) {
								mCitys = new ArrayList<AreaBean>();
								mCitys.add(0, new AreaBean("不限", ""));
							}
						}
						mAdapterCity.setData(mCitys);
					}

					@Override
					public void onNothingSelected(TosAdapterView<?> parent) {

					}
				});
		wheelViewCity.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				((WheelAdapter) parent.getAdapter()).selectPosition(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});
		Button btnOk = (Button) popWheelView.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Take, for example, the placeholder province with the placeholder city: area
				// becomes an empty id, which drops the filter, and the label reads "地区" followed
				// by the placeholder name.
				if (mCitys.size() != 0) {
					area = mCitys.get(wheelViewCity.getSelectedItemPosition())
							.getId();
					if (wheelViewProvice.getSelectedItemPosition() == 0) {
						mTextViewAddress
								.setText("地区"
										+ mCitys.get(
												wheelViewCity
														.getSelectedItemPosition())
												.getName());
					} else {
						mTextViewAddress
								.setText(mCitys.get(
										wheelViewCity.getSelectedItemPosition())
										.getName());
					}
				} else {
					// When the list has no cities, the selected province's id and name are used
					// instead.
					area = mProvinces.get(
							wheelViewProvice.getSelectedItemPosition()).getId();
					mTextViewAddress
							.setText(mProvinces.get(
									wheelViewProvice.getSelectedItemPosition())
									.getName());
				}
				// Clearing first keeps old rows from staying in front of the new results.
				list.clear();
				asnyCar(0);
			}
		});
		dialog.setContentView(popWheelView);
		dialog.show();
	}

	/**
	 * Adds one page of results. A page shorter than Config.LimitNum marks the end; for example, 3
	 * rows when the limit is 10. A null or empty page puts the footer into its no-more state.
	 */
	public void requestSuccess(ArrayList<InvestCar> carDatas) {
		if (carDatas != null && carDatas.size() > 0) {
			if (carDatas.size() < Config.LimitNum) {// 最后一个
				isLoadAll = true;
			}
			list.addAll(carDatas);
			adapter.setData(list);
		} else {
			mXListView.stopNoMore();
		}
		// An empty list after a search means nothing matched. The adapter is still notified so
		// rows from the previous search disappear, and then a toast is shown.
		if (list.size() == 0) {// 没有数据
			adapter.notifyDataSetChanged();
			showToast("我们未找到符合条件的相关信息");
		}
		// The footer's loading state is ended whatever the result.
		onLoad();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The last row's id must parse as an int, or Integer.valueOf throws. For example, a last
		// id of "42" calls asnyCar(42).
		if (list.size() > 0 && !isLoadAll) {
			asnyCar(Integer.valueOf(list.get(list.size() - 1).getId()));
		} else {
			mXListView.stopNoMore();
		}
	}

	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

}
