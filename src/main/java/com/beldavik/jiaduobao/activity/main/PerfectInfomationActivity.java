/*
 * Collects the profile a newly registered user fills in: name, sex, birth date, province, city and
 * town, address and occupation. It then posts these with the stored userId. onCreate first wires
 * the views, which also pops a registration-success dialog and loads occupation choices from
 * ConfigStore. It then fills the spinners: date spinners from generated number lists, and area
 * spinners from AreaRepository, chained province to city to town. Submit checks the name before
 * building parameters, later closes this screen and opens LoginActivity, and back just closes it.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.b.CityItem;
import com.beldavik.jiaduobao.b.a.SpinnerItem;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.g.AreaRepository;
import com.beldavik.jiaduobao.g.ConfigStore;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PerfectInfomationActivity extends BaseActivity{

	SpinnerEx yearSpinner;
	SpinnerEx monthSpinner;
	SpinnerEx daySpinner;
	SpinnerEx provinceSpinner;
	SpinnerEx citySpinner;
	SpinnerEx townSpinner;
	
	private ImageView backView;
	private Button submitButton;
	private Button laterButton;
	private EditText nameEdit;
	private RadioGroup sexGroup;
	private SpinnerEx occupationSpinner;
	private EditText addressEdit;
	
	/**
	 * The date choices are built once. The day spinner switches among the four fixed-length lists
	 * instead of rebuilding them.
	 */
	private List yearList = new ArrayList();
	private List monthList = new ArrayList();
	private List dayList31 = new ArrayList();
	private List dayList30 = new ArrayList();
	private List dayList28 = new ArrayList();
	private List dayList29 = new ArrayList();
	
	List provinceList = new ArrayList();
	List cityList = new ArrayList();
	List townList = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect);
		
		initViews();
		initAreaSpinners();
	}

	private void initViews() {
		
		yearSpinner = (SpinnerEx) findViewById(R.id.spinnerex_year);
		monthSpinner = (SpinnerEx) findViewById(R.id.spinnerex_month);
		daySpinner = (SpinnerEx) findViewById(R.id.spinnerex_day);
		provinceSpinner = (SpinnerEx) findViewById(R.id.spinnerex_province);
		citySpinner = (SpinnerEx) findViewById(R.id.spinnerex_city);
		townSpinner = (SpinnerEx) findViewById(R.id.spinnerex_town);
		backView = (ImageView) findViewById(R.id.imageview_back);
		backView.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);
		laterButton = (Button) findViewById(R.id.button_later);
		laterButton.setOnClickListener(this);
		sexGroup = (RadioGroup) findViewById(R.id.radiogroup_sex);
		nameEdit = (EditText) findViewById(R.id.edittext_name);
		addressEdit = (EditText) findViewById(R.id.edittext_complete_address);
		
		occupationSpinner = (SpinnerEx) findViewById(R.id.spinnerex_occupation);
		List occupationList = ConfigStore.getInstance(context).getList(
				"occupation");
		occupationSpinner.setData(occupationList);

		String title1 = "提示";
		String title2 = "您已注册成功您现在可以用您的手机号邀请好友注册为您增加积分";
		// The dialog is requested on every creation of this screen, before the spinner setup.
		showConfirmDialog(title1, title2, "确定", null);
	}
	
	private void initAreaSpinners() {
		
		initDateSpinners();
		
		provinceList = AreaRepository.getInstance(getApplicationContext()).getProvinces();
		provinceSpinner.setData(provinceList);
		
		// Right after setData, the province spinner's current item is read to load that province's
		// cities. Towns then follow the city spinner's current item the same way.
		cityList = AreaRepository.getInstance(getApplicationContext()).getCities(((CityItem)provinceSpinner.getT()).getCode());
		citySpinner.setData(cityList);
		
		// With no cities there is no item to read a code from, so the town spinner gets an empty
		// array instead.
		if(cityList != null && cityList.size() > 0) {
			townList = AreaRepository.getInstance(getApplicationContext()).getTowns(((CityItem)citySpinner.getT()).getCode());
			townSpinner.setData(townList);
		}else{
			CityItem[] empty = new CityItem[0];
			townSpinner.setData(empty);
		}
		
		// The listeners are attached only after the initial chain is filled. Later province or
		// city choices go to ProvinceSelectedListener and CitySelectedListener.
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));
		citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
		
	}
	
	private void initDateSpinners() {
		
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Covers ages 18 through 59. For current year Y the list runs from Y-18 down to Y-59: 42
		// entries, newest first.
		for(int i = 18; i < 60; i++ ) {
			yearList.add((nowYear - i) + "");
		}
		
		for(int i = 0; i < 12; i++) {
			monthList.add((i + 1) + "");
		}
		
		for(int i = 0; i < 31; i++) {
			dayList31.add((i + 1) + "");
		}
		
		for(int i = 0; i < 30; i++) {
			dayList30.add((i + 1) + "");
		}
		
		for(int i = 0; i < 28; i++) {
			dayList28.add((i + 1) + "");
		}
		
		for(int i = 0; i < 29; i++) {
			dayList29.add((i + 1) + "");
		}
		
		yearSpinner.setData(yearList);
		monthSpinner.setData(monthList);
		
		// The initial day list uses the current month and year, not the first items of the year
		// and month spinners.
		this.updateDays(nowDay, nowYear, nowMonth);
		
		DateSelectedListener dateListener = new DateSelectedListener(this);
		yearSpinner.setOnItemSelectedListener(dateListener);
		monthSpinner.setOnItemSelectedListener(dateListener);
		
	}
	
	private void updateDays(int day, int year, int month) {
		
		// Month is 1-based here. A value outside 1 to 12 leaves the day spinner as it was.
		switch(month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			this.daySpinner.setData(dayList31);
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			this.daySpinner.setData(dayList30);
			break;
		case 2:
			// February gets 29 days when year % 4 == 0 and 28 otherwise.
			if(year % 4 == 0) {
				this.daySpinner.setData(dayList29);
			}else{
				this.daySpinner.setData(dayList28);
			}
			
			break;
		default:break;
		}
	}
	
	private void submitInfo() {
		// An empty name, or one rejected by AppUtils.isValidName, stops here with a dialog. No
		// loading dialog or request is started.
		if(nameEdit.getText().toString().equals("") || !AppUtils.isValidName(nameEdit.getText().toString())) {
			showConfirmDialog("提示", "姓名应该在2到20个字符(只能是英文和汉字)之间", "确定", null);
			return;
		}
		
		showLoading("正在提交信息，请稍等");
		
		String requestUrl = "https://api.example:9047/mortgage_app/appUser!addUserDetail.action";

		RequestParams params = buildSubmitParams();
		HttpClient.request(requestUrl, params, new SubmitInfoCallback(this));
	}
	
	private RequestParams buildSubmitParams() {
		
		String userName = nameEdit.getText().toString();
		// Any checked id other than radio_male, including none checked, sends the second code.
		String sex = sexGroup.getCheckedRadioButtonId() == R.id.radio_male?
				"N0201" : "N0202";
		
		String year = yearSpinner.getText().toString();
		String month = monthSpinner.getText().toString();
		String day = daySpinner.getText().toString();
		
		CityItem province = (CityItem) provinceSpinner.getT();
		CityItem city = (CityItem) citySpinner.getT();
		CityItem town = (CityItem) townSpinner.getT();
		String address = addressEdit.getText().toString();
		SpinnerItem occupation = (SpinnerItem) occupationSpinner.getT();
		
		RequestParams params = new RequestParams();
		params.put("userId", getStoredValue("userId"));
		params.put("userName", userName);
		params.put("sex", sex);
		// Month and day are zero-padded to two digits: year Y, month 3 and day 7 give Y-03-07,
		// while month 12 stays 12. parseInt works here because the spinners hold the digit strings
		// built in initDateSpinners.
		params.put("birthday", year + "-" + (Integer.parseInt(month) < 10 ? "0" + month : month) + "-" + (Integer.parseInt(day) < 10 ? "0" + day : day));
		// The area values sent are CityItem codes, and the country key takes the town spinner's
		// code.
		params.put("province", ((CityItem)provinceSpinner.getT()).getCode());
		params.put("city", ((CityItem)citySpinner.getT()).getCode());
		params.put("country", ((CityItem)townSpinner.getT()).getCode());
		params.put("liveAddress", address);
		params.put("intustry", ((SpinnerItem)occupationSpinner.getT()).getCode());
		
		return params;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.button_submit:
			submitInfo();
			break;
		case R.id.imageview_back:
			finish();
			break;
		case R.id.button_later:
			// finish comes first, then LoginActivity opens, so going back from login does not
			// return to this screen.
			finish();
			openActivity(LoginActivity.class);
			break;
		}
		
	}
}
