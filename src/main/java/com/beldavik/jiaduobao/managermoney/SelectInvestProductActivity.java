/*
 * Shows the investment products fetched from the server and lets the user reorder them or pick a
 * period and a rate in the header. onCreate loads the two standard-code lists for the wheel
 * pickers, starts the async product request, and then builds the views. The response fills mList,
 * which the adapter displays, and mOriginalList, which keeps the server's order so the sort radio
 * group can restore it. Each row's button in InvestProductAdapter leads on to the amount screen.
 */
package com.beldavik.jiaduobao.managermoney;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.managermoney.adapter.InvestProductAdapter;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.managermoney.bean.InvestProductComparator;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectInvestProductActivity extends BaseActivity {

	private XListView mListView;
	private InvestProductAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter and sorted in place by the radio group, so its order can
	 * drift from mOriginalList. It is created in initViews, not here.
	 */
	private List<InvestProduct> mList;
	/**
	 * Copy in the server's order, filled in the same loop as mList; the default sort branch copies
	 * it back into mList.
	 */
	private List<InvestProduct> mOriginalList = new ArrayList<InvestProduct>();
	private TextView mTextViewTopTime;
	private TextView mTextViewTopInterestrate;
	private RadioGroup mRadioGroupSort;
	private RadioButton mRadioNormal;
	private View mViewIncludeTime;
	private View mViewIncludeInterestrate;
	/**
	 * Choices for the rate and period wheel pickers, read once in onCreate from
	 * StandardCodeManager.
	 */
	private List<StandardCodeBean> mProductInterestrate;
	private List<StandardCodeBean> mProductTime;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invset_product);
		initTitle();
		mProductInterestrate = StandardCodeManager.getInstance(mApplication).getInvestProductInterestrate();
		mProductTime = StandardCodeManager.getInstance(mApplication).getInvestProductTime();
		// initData runs before initViews even though its callback writes to mList and mAdapter. It
		// relies on the response being delivered after onCreate returns, when initViews has
		// created both.
		initData();
		initViews();
	}

	private void initData() {
		createProgressDialog("正在获取数据");
		RequestParams params = new RequestParams();
		// Both values come from shared preferences; a server answer of code 000001, handled below,
		// sends the user back to the login screen.
		params.put("token", getStringSharedPerferences("token"));
		params.put("userId", getStringSharedPerferences("userId"));
		AsyncHttpsClient.post("https://app.example:9047/mortgage_app/investment!productInfo.action", params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dismissProgress();
				try {
					JSONObject reponse = new JSONObject(new String(responseBody));
					if (reponse.getString("code").equals("success")) {
						JSONArray data = reponse.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							String way = object.getString("useWay");
							// A product whose prdId is 5959 is left out of both lists.
							if ("5959".equals(object.getString("prdId"))) {
								continue;
							}
							InvestProduct product = new InvestProduct(object.getString("prdId"), way, object.getString("profit"),
									object.getString("timeLong"), false, object.getString("prdName"));
							// Each product goes into both lists, so they hold the same items and
							// differ only in order once a sort runs.
							mList.add(product);
							mOriginalList.add(product);
						}
						// Notifying once after the loop redraws the list a single time for the
						// whole batch.
						mAdapter.notifyDataSetChanged();
					} else if (reponse.getString("code").equals("000001")) {
						createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {

							@Override
							public void onClick() {
								// On confirm, closes activities through finishPartActivity and
								// then opens the login screen.
								mApplication.finishPartActivity();
								startTheActivity(LoginActivity.class);
							}
						});
					} else {
						createDialog("提示", reponse.getString("message"), "确定", null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					createDialog("提示", "网络错误，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissProgress();
				// A transport failure shows both a toast and a dialog.
				Toast.makeText(mApplication, "获取数据失败", Toast.LENGTH_SHORT).show();
				createDialog("提示", "网络错误，请稍后重试");
			}
		});
	}

	private void initTitle() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.textview_top_title);
		title.setText("选择投资");
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.listview_product);
		// The header is added before setAdapter, since older Android ListView versions accept
		// headers only before an adapter is set.
		mListView.addHeaderView(mInflater.inflate(R.layout.invest_product_header, null));
		// Pull-to-refresh and load-more are both off; initData fills the list once.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mList = new ArrayList<InvestProduct>();
		mAdapter = new InvestProductAdapter(mList, mInflater, mActivity);
		mListView.setAdapter(mAdapter);

		mViewIncludeInterestrate = findViewById(R.id.layout_interestrate);
		// The activity itself is the click listener for both header views, and onClick below
		// dispatches by view id.
		mViewIncludeInterestrate.setOnClickListener(this);
		mTextViewTopInterestrate = (TextView) mViewIncludeInterestrate.findViewById(R.id.textview_content);
		mTextViewTopInterestrate.setText("预期年化：" + "全部");

		mViewIncludeTime = findViewById(R.id.layout_time);
		mViewIncludeTime.setOnClickListener(this);
		mTextViewTopTime = (TextView) mViewIncludeTime.findViewById(R.id.textview_content);
		mTextViewTopTime.setText("投资期限：" + "全部");

		mRadioGroupSort = (RadioGroup) findViewById(R.id.radiogroup_sort);
		mRadioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobutton_rate:// 按利率排序
					Collections.sort(mList, new InvestProductComparator(0));
					// setData receives the same list instance that was just sorted, so the call
					// only triggers notifyDataSetChanged.
					mAdapter.setData(mList);
					break;
				case R.id.radiobutton_time:// 按期限排序
					Collections.sort(mList, new InvestProductComparator(1));
					mAdapter.setData(mList);
					break;
				// radiobutton_normal lands here and restores the order the server sent.
				default:
					mList.clear();
					mList.addAll(mOriginalList);
					mAdapter.setData(mList);
					break;
				}
			}
		});
		mRadioNormal = (RadioButton) findViewById(R.id.radiobutton_normal);
		// Checking this after the listener is set runs the default branch once, copying
		// mOriginalList, still empty at this point, into mList.
		mRadioNormal.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_time:
			// The selected index from the wheel is looked up in the same list that fed the picker.
			creatWheelDialog("投资期限", mProductTime, new OnWheelSelect() {

				@Override
				public void onSelect(int postion) {
					mTextViewTopTime.setText("投资期限：" + mProductTime.get(postion).getName());
					// Stores the chosen StandardCodeBean as the view's tag next to the displayed
					// name, so the full code object is kept and not only its label.
					mTextViewTopTime.setTag(mProductTime.get(postion));
				}
			});
			break;
		case R.id.layout_interestrate:
			creatWheelDialog("预期年化", mProductInterestrate, new OnWheelSelect() {

				@Override
				public void onSelect(int postion) {
					mTextViewTopInterestrate.setText("预期年化:" + mProductInterestrate.get(postion).getName());
					mTextViewTopInterestrate.setTag(mProductInterestrate.get(postion));
				}
			});
			break;
		}

	}

}
