/*
 * Collects a newly registered user's profile and posts it to the server: name, sex, birth date, a
 * three-level province/city/county area and an occupation. onCreate builds the views and then
 * calls initData to fill the spinners. The birth-date lists are generated from the current
 * calendar, the area lists come from AreaDataManager, and the occupations come from
 * StandardCodeManager. Selection listeners keep the day list matched to the chosen month, and
 * reload the lower area levels whenever a higher one changes. Submitting validates the name,
 * builds RequestParams from the current selections, and opens the login screen once the server
 * answers with a "success" code.
 */
package com.beldavik.jiaduobao.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 完善信息界面
 */
public class PerfectInfomationActivity extends BaseActivity {
	/**
	 * 年份spinnerex
	 */
	private SpinnerEx<String> mSpinnerExYear;
	/**
	 * 月份spinnerex
	 */
	private SpinnerEx<String> mSpinnerExMonth;
	/**
	 * 日spinnerex
	 */
	private SpinnerEx<String> mSpinnerExDay;
	/**
	 * 省spinnerex
	 */
	private SpinnerEx<AreaBean> mSpinnerExProvince;
	/**
	 * 市spinnerex
	 */
	private SpinnerEx<AreaBean> mSpinnerExCity;
	/**
	 * 县spinnerex
	 */
	private SpinnerEx<AreaBean> mSpinnerExTown;
	/**
	 * Occupation choices, loaded from the standard-code list keyed "occupation"; the code of its
	 * getT() result is sent as the "intustry" parameter.
	 */
	private SpinnerEx<StandardCodeBean> mSpinnerExOccupation;
	/**
	 * 返回按钮imageview
	 */
	private ImageView mImageViewBack;
	/**
	 * 提交按钮
	 */
	private Button mButtonSubmit;
	/**
	 * 稍后输入按钮
	 */
	private Button mButtonLater;
	/**
	 * 性别单选按钮组
	 */
	private RadioGroup mRadioGroupSex;
	/**
	 * 姓名输入框
	 */
	private EditText mEditTextName;
	/**
	 * 详细地址输入框
	 */
	private EditText mEditTextCompleteAddress;
	/**
	 * 年份数据
	 */
	private List<String> mYearData = new ArrayList<String>();
	/**
	 * 月份数据
	 */
	private List<String> mMonthData = new ArrayList<String>();
	/**
	 * 日份数据31天
	 */
	private List<String> mDayData31 = new ArrayList<String>();
	/**
	 * 日份数据30天
	 */
	private List<String> mDayData30 = new ArrayList<String>();
	/**
	 * 日份数据28天
	 */
	private List<String> mDayData28 = new ArrayList<String>();
	/**
	 * 日份数据29
	 */
	private List<String> mDayData29 = new ArrayList<String>();
	/**
	 * 省级数据
	 */
	private List<AreaBean> mProvinceData = new ArrayList<AreaBean>();
	/**
	 * 市级数据
	 */
	private List<AreaBean> mCityData = new ArrayList<AreaBean>();
	/**
	 * 县级数据
	 */
	private List<AreaBean> mTownData = new ArrayList<AreaBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect);
		// initViews must run first, because initData and initCalendarData call setData and attach
		// listeners on the spinner fields that initViews assigns.
		initViews();
		initData();
	}

	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		mSpinnerExYear = (SpinnerEx<String>) findViewById(R.id.spinnerex_year);
		mSpinnerExMonth = (SpinnerEx<String>) findViewById(R.id.spinnerex_month);
		mSpinnerExDay = (SpinnerEx<String>) findViewById(R.id.spinnerex_day);
		mSpinnerExProvince = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_province);
		mSpinnerExCity = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_city);
		mSpinnerExTown = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_town);
		mImageViewBack = (ImageView) findViewById(R.id.imageview_back);
		mImageViewBack.setOnClickListener(this);
		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mButtonSubmit.setOnClickListener(this);
		mButtonLater = (Button) findViewById(R.id.button_later);
		mButtonLater.setOnClickListener(this);
		mRadioGroupSex = (RadioGroup) findViewById(R.id.radiogroup_sex);
		mEditTextName = (EditText) findViewById(R.id.edittext_name);
		mEditTextCompleteAddress = (EditText) findViewById(R.id.edittext_complete_address);
		mSpinnerExOccupation = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_occupation);
		List<StandardCodeBean> tOccupations = StandardCodeManager
				.getInstance(mApplication)
				.getStandardList("occupation");
		mSpinnerExOccupation.setData(tOccupations);

		// This notice dialog is raised on every creation of the screen, before initData fills any
		// spinner.
		createDialog("提示",
				"您已注册成功您现在可以用您的手机号邀请好友注册为您增加积分", "确定", null);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initCalendarData();
		// Province, city and county are filled in that order because each query takes the id from
		// the getT() result of the level above, so the spinner above must already hold data.
		mProvinceData = AreaDataManager.getInstance(getApplicationContext())
				.queryAllProvince();
		mSpinnerExProvince.setData(mProvinceData);
		mCityData = AreaDataManager.getInstance(getApplicationContext())
				.queryAllCity(mSpinnerExProvince.getT().getId());
		mSpinnerExCity.setData(mCityData);
		// When a province has no cities, the county spinner is given an empty array instead of
		// querying with a city that is not there.
		if (null != mCityData && mCityData.size() > 0) {
			mTownData = AreaDataManager.getInstance(getApplicationContext())
					.queryAllTown(mSpinnerExCity.getT().getId());
			mSpinnerExTown.setData(mTownData);
		} else {
			mSpinnerExTown.setData(new AreaBean[] {});
		}
		mSpinnerExProvince
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Mirrors the setup in initData: a new province reloads its cities, then
						// loads the counties of the city spinner's getT() result.
						mCityData = AreaDataManager.getInstance(
								getApplicationContext()).queryAllCity(
								mSpinnerExProvince.getT().getId());
						mSpinnerExCity.setData(mCityData);
						if (null != mCityData && mCityData.size() > 0) {
							mTownData = AreaDataManager.getInstance(
									getApplicationContext()).queryAllTown(
									mSpinnerExCity.getT().getId());
							mSpinnerExTown.setData(mTownData);
						} else {
							mSpinnerExTown.setData(new AreaBean[] {});
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mSpinnerExCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only counties are reloaded here; the province and city lists are left as they
				// are.
				mTownData = AreaDataManager.getInstance(getApplicationContext())
						.queryAllTown(mSpinnerExCity.getT().getId());
				mSpinnerExTown.setData(mTownData);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 初始化日历数据
	 */
	private void initCalendarData() {
		Calendar calendar = Calendar.getInstance();
		int tYear = calendar.get(Calendar.YEAR);
		int tMonth = calendar.get(Calendar.MONTH) + 1;
		int tDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Years run newest first, from 18 to 59 years before the current year: for current year Y
		// the list is Y-18, Y-19 down to Y-59, giving 42 entries.
		for (int i = 18; i < 60; i++) {
			mYearData.add(tYear - i + "");
		}
		for (int j = 0; j < 12; j++) {
			mMonthData.add("" + (j + 1));
		}
		// Four fixed day lists (31, 30, 28 and 29 days) are built once, so initDays only swaps
		// which list the day spinner shows.
		for (int j = 0; j < 31; j++) {
			mDayData31.add("" + (j + 1));
		}
		for (int j = 0; j < 30; j++) {
			mDayData30.add("" + (j + 1));
		}
		for (int j = 0; j < 28; j++) {
			mDayData28.add("" + (j + 1));
		}
		for (int j = 0; j < 29; j++) {
			mDayData29.add("" + (j + 1));
		}
		mSpinnerExYear.setData(mYearData);
		mSpinnerExMonth.setData(mMonthData);
		// The day list starts matched to today's month and the current year.
		initDays(tDay, tYear, tMonth);

		OnItemSelectedListener tOnItemSelectedListener = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Year and month share this listener, which parses the three spinners' text and
				// picks the day list again. The parsing relies on each spinner showing one of the
				// numeric strings built above.
				int tDay = Integer.parseInt(mSpinnerExDay.getText().toString());
				int tYear = Integer.parseInt(mSpinnerExYear.getText()
						.toString());
				int tMonth = Integer.parseInt(mSpinnerExMonth.getText()
						.toString());
				initDays(tDay, tYear, tMonth);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		mSpinnerExYear.setOnItemSelectedListener(tOnItemSelectedListener);
		mSpinnerExMonth.setOnItemSelectedListener(tOnItemSelectedListener);
	}

	/**
	 * 初始化日
	 * 
	 * @param day
	 *            当前时间的日
	 * @param year
	 *            当前年
	 * @param month
	 *            当前月
	 */
	private void initDays(int day, int year, int month) {
		// A year divisible by 4 gives February 29 days and any other year gives 28. A month
		// outside 1 to 12 falls to default and leaves the day list unchanged.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			mSpinnerExDay.setData(mDayData31);
			break;
		case 2:
			if (year % 4 == 0) {
				mSpinnerExDay.setData(mDayData29);
			} else {
				mSpinnerExDay.setData(mDayData28);
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			mSpinnerExDay.setData(mDayData30);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit goes through name validation first. Back only closes this screen, while "later"
		// closes it and opens the login screen without sending anything.
		case R.id.button_submit:
			submitCompleteInfomation();
			break;
		case R.id.imageview_back:
			finish();
			break;
		case R.id.button_later:
			finish();
			startTheActivity(LoginActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交完善信息内容
	 */
	private void submitCompleteInfomation() {
		// The name must be non-empty and pass Tools.isName; otherwise only the error dialog is
		// shown and no request is sent.
		if (!mEditTextName.getText().toString().equals("")
				&& Tools.isName(mEditTextName.getText().toString())) {
			// The progress dialog opened here is dismissed in both onSuccess and onFailure, so it
			// closes whichever way the request ends.
			createProgressDialog("正在提交信息，请稍等");
			RequestParams tRequestParams = creatParams();
			AsyncHttpsClient.post("https://api.example:9047/mortgage_app/appUser!addUserDetail.action",
					tRequestParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							dismissProgress();
							// A reply whose "code" field is anything but "success" shows the
							// server's "message" and keeps the user on this screen; only success
							// moves on to login.
							if (!"success".equals(response.optString("code"))) {
								createDialog("提示", response.optString("message"), "确定", null);
								return;
							}
							startTheActivity(LoginActivity.class);
							finish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							dismissProgress();
							createDialog("提示",
									"网络错误，请稍后重试",
									"确定", null);
						}
					});
		} else {
			createDialog("提示"
					,
					"姓名应该在2到20个字符(只能是英文和汉字)之间"
					,
					"确定", null);
		}
	}

	/**
	 * 创建请求参数
	 * 
	 * @return 返回请求参数
	 */
	private RequestParams creatParams() {
		String name = mEditTextName.getText().toString();
		String sex = "";
		// The male radio button maps to "N0201"; any other state, including no button checked,
		// sends "N0202".
		if (mRadioGroupSex.getCheckedRadioButtonId() == R.id.radio_male) {
			sex = "N0201";
		} else {
			sex = "N0202";
		}
		String year = mSpinnerExYear.getText().toString();
		String month = mSpinnerExMonth.getText().toString();
		String day = mSpinnerExDay.getText().toString();
		AreaBean province = mSpinnerExProvince.getT();
		AreaBean city = mSpinnerExCity.getT();
		AreaBean town = mSpinnerExTown.getT();
		String addres = mEditTextCompleteAddress.getText().toString();
		StandardCodeBean occupationCodeBean = mSpinnerExOccupation.getT();
		RequestParams tRequestParams = new RequestParams();
		// userId comes from shared preferences rather than from any field on this screen.
		tRequestParams.add("userId", getStringSharedPerferences("userId"));
		tRequestParams.add("userName", name);
		tRequestParams.add("sex", sex);
		// Month and day are zero-padded to two digits so the birthday matches yyyy-MM-dd; month 3
		// and day 7 become "03" and "07".
		if (Integer.parseInt(month) < 10) {
			month = "0" + month;
		}
		if (Integer.parseInt(day) < 10) {
			day = "0" + day;
		}
		tRequestParams.add("birthday", year + "-" + month + "-" + day);// yyyy-MM-dd
		// The county id is sent under the "country" key and the occupation code under "intustry",
		// each read from the getT() result of its spinner.
		tRequestParams.add("province", mSpinnerExProvince.getT().getId());
		tRequestParams.add("city", mSpinnerExCity.getT().getId());
		tRequestParams.add("country", mSpinnerExTown.getT().getId());
		tRequestParams.add("liveAddress", addres);
		tRequestParams.add("intustry", mSpinnerExOccupation.getT().getCode());
		return tRequestParams;
	}
}
