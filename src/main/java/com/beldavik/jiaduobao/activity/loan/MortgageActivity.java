/*
 * Collects the collateral part of a loan application: papers, province and city, years held, and
 * either house area, mortgage mode and house price or car brand and car price, depending on the
 * saved "pawn" code. It then posts these to the same endpoint used for the personal details.
 * onCreate calls initViews, which loads the option lists, and then refreshForm, which switches
 * labels and lists by pawn type and restores earlier choices from preferences. Area and price
 * names gain a unit suffix for display, which buildSubmitParams strips before sending but saves to
 * preferences intact so refreshForm can reselect by name. A successful submit stores applyId, sets
 * RESULT_OK and closes.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.BrandItem;
import com.beldavik.jiaduobao.bean.BrandStore;
import com.beldavik.jiaduobao.bean.CityItem;
import com.beldavik.jiaduobao.bean.option.SpinnerItem;
import com.beldavik.jiaduobao.net.ApiClient;
import com.beldavik.jiaduobao.net.ResultError;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.util.AreaRepository;
import com.beldavik.jiaduobao.util.ConfigStore;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 借款申请
 */
public class MortgageActivity extends BaseActivity {

	private ImageView rightImage;
	private Button previousButton;
	private TextView titleView;
	private Button nextButton;

	private TextView priceLabel;

	private List carPapers;
	private List housePapers;

	private SpinnerEx papersSpinner;
	SpinnerEx areaSpinner;
	SpinnerEx citySpinner;
	private SpinnerEx yearsSpinner;
	private TextView areaOrBrandLabel;
	private SpinnerEx areaOrBrandSpinner;
	private SpinnerEx priceSpinner;

	private TextView modernLabel;
	private SpinnerEx modernSpinner;
	private List modernOptions;

	private List loanTypes;
	private List areas;
	List cities;
	private List shortYears;
	private List longYears;

	/**
	 * Set in refreshForm when pawn equals "D0202", this flag decides which fields
	 * buildSubmitParams reads.
	 */
	private boolean isHouseMortgage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage);
		initViews();
		refreshForm();

		View lButton = findViewById(R.id.imageview_left);
		lButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View rButton = findViewById(R.id.imageview_right);
		// This listener replaces the one initViews set on the same view, and both lead to
		// onRightClick.
		rButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MortgageActivity.this.onRightClick();
			}
		});
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("借款申请");
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.imageview_right);
		rightImage.setOnClickListener(this);

		areaOrBrandSpinner = (SpinnerEx) findViewById(R.id.spinnerex_area_or_brand);
		priceSpinner = (SpinnerEx) findViewById(R.id.spinnerex_mortgage_price);

		areaOrBrandLabel = (TextView) findViewById(R.id.textview_area_or_brand);
		priceLabel = (TextView) findViewById(R.id.textview_price);

		previousButton = (Button) findViewById(R.id.button_previous);
		previousButton.setOnClickListener(this);

		papersSpinner = (SpinnerEx) findViewById(R.id.spinnerex_mortgage_papers);
		areaSpinner = (SpinnerEx) findViewById(R.id.spinnerex_mortgage_area);
		citySpinner = (SpinnerEx) findViewById(R.id.spinnerex_mortgage_city);

		yearsSpinner = (SpinnerEx) findViewById(R.id.spinnerex_mortgage_years);

		modernLabel = (TextView) findViewById(R.id.tv_modern);
		modernSpinner = (SpinnerEx) findViewById(R.id.spinnerex_mortgage_modern);

		// The option lists must be loaded before the pawn check below, which reads carPapers,
		// housePapers and the two year lists.
		loadSpinnerData();
		// Choosing a province reloads the city spinner with that province's cities.
		areaSpinner.setOnItemSelectedListener(new SpinnerEx.OnItemSelectedListener() {
			@Override
			public void onItemSelected(SpinnerEx sp, View v, int pos) {
				cities = AreaRepository
						.getInstance(getApplicationContext())
						.getCities(((CityItem) areaSpinner.getT()).getCode());
				citySpinner.setData(cities);
			}
		});

		// A pawn of "D0201" gets car papers with the 1 to 9 year choices, and any other value gets
		// house papers with 1 to 20.
		if (getPref("pawn").equals("D0201")) {
			papersSpinner.setData(carPapers);
			yearsSpinner.setData(shortYears);
		} else {
			papersSpinner.setData(housePapers);
			yearsSpinner.setData(longYears);
		}
	}

	/**
	 * Reads the option lists from ConfigStore and AreaRepository and fills the papers, years, area
	 * and city spinners. The city list follows whatever province getT reports right after the area
	 * data is set.
	 */
	private void loadSpinnerData() {
		loanTypes = ConfigStore.getInstance(context).getLoanTypes();
		carPapers = ConfigStore.getInstance(context).getCarPapers();
		housePapers = ConfigStore.getInstance(context).getHousePapers();
		areas = AreaRepository.getInstance(getApplicationContext()).getProvinces();

		shortYears = new ArrayList();
		// This produces "1年" through "9年", and the next loop produces "1年" through "20年".
		for (int i = 1; i < 10; i++) {
			shortYears.add(i + "年");
		}
		longYears = new ArrayList();
		for (int i = 1; i < 21; i++) {
			longYears.add(i + "年");
		}
		modernOptions = new ArrayList();
		// These are the two mortgage-mode choices offered for house mortgages, and their codes are
		// sent as houseMortgageMode.
		modernOptions.add(new SpinnerItem("第一次抵押", "B3601"));
		modernOptions.add(new SpinnerItem("第二次抵押", "B3602"));

		yearsSpinner.setData(shortYears);
		papersSpinner.setData(carPapers);
		areaSpinner.setData(areas);
		cities = AreaRepository
				.getInstance(getApplicationContext())
				.getCities(((CityItem) areaSpinner.getT()).getCode());
		citySpinner.setData(cities);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:
			submit();
			break;
		case R.id.imageview_right:
			onRightClick();
			break;
		case R.id.button_previous:
			finish();
			break;
		}
	}

	private void submit() {
		// loanType is saved from the papers choice before the network check, so it is stored even
		// when nothing gets sent.
		putPref("loanType",
				((SpinnerItem) papersSpinner.getT()).getCode());
		if (!AppUtils.isNetworkAvailable()) {
			showAlert("提示", "未打开网络连接，请检查后重试", "确定",
					null);
		} else {
			showProgress("正在提交数据，请稍后");
			String url = "https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action";
			ApiClient.request(url, buildSubmitParams(),
					new ApiClient.Callback() {

						@Override
						public void onLoadFinished(boolean successed,
								ResultError error, Object obj) {
							MortgageActivity.this.dismissProgress();
							if (error == null) {
								try {
									// This reply arrives as text and is parsed here into a
									// JSONObject.
									JSONObject json = new JSONObject((String) obj);
									String flag = json.getString("flg");
									// On flg "1", the new applyId is saved for later submissions
									// and the screen closes with RESULT_OK. Otherwise the server's
									// msg is shown.
									if (flag.equals("1")) {
                                        putPref("applyId",
                                                json.getString("applyId"));
                                        setResult(RESULT_OK);
										finish();
									} else {
										String msg = json.getString("msg");
										showAlert("提示", msg,
												"确定", null);
									}
								} catch (Exception e) {
									showAlert("提示", "解析json报错 ", "确定", null);
								}
							} else {
								AppUtils.showError(MortgageActivity.this, error);
							}
						}
					});
		}
	}

	/**
	 * Builds the request body from credentials, the saved applyId and pawn, and the current
	 * selections, and saves some of those selections back to preferences.
	 */
	private RequestParams buildSubmitParams() {
		RequestParams params = new RequestParams();
		params.put("userId", getPref("userId"));
		params.put("token", getPref("token"));
		params.put("submitType", "D0501");
		String applyId = getPref("applyId");
		// An applyId that is empty or the literal text "null" is omitted.
		if (applyId != null && !applyId.equals("") && !applyId.equals("null")) {
			params.put("applyId", getPref("applyId"));
		}
		params.put("pawn", getPref("pawn"));
		// Sends the one-based position, so the first entry, "1年", sends 1.
		params.put("havingYear", ""
				+ (yearsSpinner.getPosition() + 1));
		params.put("loanProvince", ((CityItem) areaSpinner.getT()).getCode());
		if (citySpinner.getT() != null) {
			params.put("loanCity",
					((CityItem) citySpinner.getT()).getCode());
		} else {
			params.put("loanCity", "");
		}
		if (isHouseMortgage) {
			params.put("houseMortgageMode",
					((SpinnerItem) modernSpinner.getT()).getCode());
			SpinnerItem square = (SpinnerItem) areaOrBrandSpinner.getT();
			// The G9999 option is the one refreshForm leaves without a unit, so its name goes as
			// it is. Every other name has "平米" cut off, so "90平米" sends 90.
			if ("G9999".equals(square.getCode()))
				params.put("square", square.getName());
			else
				params.put("square", square.getName().split("平米")[0]);

			// The displayed name is saved with its suffix so refreshForm can reselect it by name.
			putPref("square", square.getName());
			// House mortgages always send loanType D0303, whatever the papers spinner shows.
			params.put("loanType", "D0303");
		} else {
			params.put("loanType",
					((SpinnerItem) papersSpinner.getT()).getCode());
			BrandItem brand = (BrandItem) areaOrBrandSpinner.getT();
			params.put("brand", brand.getCode());

			putPref("brand", brand.getCode());
		}

		// The H9999 and I9999 names carry no unit and are sent whole. Other names drop "万元", so
		// "150万元" sends 150.
		if ("H9999".equals(((SpinnerItem) priceSpinner.getT()).getCode()) || "I9999".equals(((SpinnerItem) priceSpinner.getT()).getCode())) {
			params.put("price", ((SpinnerItem) priceSpinner.getT()).getName());
		} else {
			params.put("price", ((SpinnerItem) priceSpinner.getT()).getName().split("万元")[0]);
		}
		putPref("price", ((SpinnerItem) priceSpinner.getT()).getName());
		params.put("finishPawn", "1");
		return params;
	}

	/**
	 * Switches the form between the house layout (pawn "D0202") and the car layout, then restores
	 * saved choices from preferences.
	 */
	private void refreshForm() {
		isHouseMortgage = getPref("pawn").equals("D0202");
		if (isHouseMortgage) {
			modernLabel.setText("抵押模式");
			modernSpinner.setVisibility(View.VISIBLE);
			modernSpinner.setData(modernOptions);
			papersSpinner.setData(housePapers);
			areaOrBrandLabel.setText("房屋面积");
			priceLabel.setText("房屋总价");
			// 选项名称加上单位，"其他"类选项除外
			List<SpinnerItem> squares = ConfigStore.getInstance(context).getSquares();
			for (SpinnerItem square : squares){
				if (!"G9999".equals(square.getCode())){
					square.setName(square.getName() + "平米");
				}
			}
			List<SpinnerItem> houseprices = ConfigStore.getInstance(context).getHousePrices();
			for (SpinnerItem houseprice : houseprices){
				if (!"H9999".equals(houseprice.getCode())){
					houseprice.setName(houseprice.getName() + "万元");
				}
			}
			areaOrBrandSpinner.setData(squares);
			priceSpinner.setData(houseprices);

			// Square and price are matched by their saved names, which include the suffix.
			// Mortgage mode, papers and province are matched by their saved codes.
			areaOrBrandSpinner.setSelectT(new SpinnerItem(getPref("square"),
					""));
			modernSpinner.setSelectT(new SpinnerItem("",
					getPref("houseMortgageMode")));
		} else {
			papersSpinner.setVisibility(View.VISIBLE);
			modernLabel.setText("抵押形式");
			areaOrBrandLabel.setText("车辆品牌");
			priceLabel.setText("车辆价格");
			papersSpinner.setData(carPapers);
			areaOrBrandSpinner.setData(BrandStore.getInstance(activity).getBrands());
			List<SpinnerItem> carprices = ConfigStore.getInstance(context).getCarPrices();
			for (SpinnerItem carprice : carprices){
				if (!"I9999".equals(carprice.getCode())){
					carprice.setName(carprice.getName() + "万元");
				}
			}
			priceSpinner.setData(carprices);

			areaOrBrandSpinner.setSelectT(new BrandItem(getPref("brand"), "",
					""));
		}
		priceSpinner.setSelectT(new SpinnerItem(getPref("price"), ""));
		papersSpinner.setSelectT(new SpinnerItem("",
				getPref("loanType")));
		// Rebuilds the label from the stored year count, so "3" selects "3年".
		yearsSpinner.setSelectT(getPref("havingYear") + "年");
		CityItem area = new CityItem();
		area.setCode(getPref("loanProvince"));
		areaSpinner.setSelectT(area);

		// The cities are reloaded for the restored province before the saved city is selected from
		// them.
		cities = AreaRepository
				.getInstance(getApplicationContext())
				.getCities(((CityItem) areaSpinner.getT()).getCode());
		citySpinner.setData(cities);

		// A stored city that is empty or the literal text "null" leaves the city spinner's default
		// selection in place.
		if (!TextUtils.isEmpty(getPref("loanCity"))
				&& !"null".equals(getPref("loanCity"))) {
			CityItem city = new CityItem();
			city.setCode(getPref("loanCity"));
			citySpinner.setSelectT(city);
		}
	}
}
