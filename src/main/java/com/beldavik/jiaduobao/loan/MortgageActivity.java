/*
 * Collects the collateral details for a loan application, either a car or a house depending on the
 * saved "pawn" value, and posts them to the same endpoint that LoanStepActivity uses for final
 * submission. onCreate first runs initViews, which also runs initData to load the code lists,
 * province list and year lists. It then runs readAllInfo, which sets isHouse, relabels the form
 * and restores earlier choices from shared preferences. On "next", creatRequestParams turns the
 * spinner selections into request fields and saves the values readAllInfo needs for restoring. On
 * a successful response the server's copy of the fields, including finishPawn, is written to
 * preferences and the screen closes.
 */
package com.beldavik.jiaduobao.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.managermoney.bean.CarBrandBean;
import com.beldavik.jiaduobao.managermoney.bean.CarBrandManager;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.register.AreaBean;
import com.beldavik.jiaduobao.register.AreaDataManager;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageActivity extends BaseActivity {

	/**
	 * The code lists come from StandardCodeManager once in initData and feed the papers spinner
	 * for the chosen collateral kind.
	 */
	private List<StandardCodeBean> mGoods,mHousePapers,mCarPapers;
	private List<String> mCarYears;
	
	private TextView mTextViewTitle;

	private SpinnerEx<StandardCodeBean> mSpinnerExPapers;
	private SpinnerEx<String> mSpinnerExYears;
	private SpinnerEx<StandardCodeBean> mSpinnerPrice;
	//房产时为房屋面积，车辆时为车辆品牌
	 private SpinnerEx mSpinnerAreaOrBrand;
	 private List<String> mHouseYears;
	/**
	 * 地区列表
	 */
	private List<AreaBean> mAreas;
	/**
	 * 城市列表
	 */
	private List<AreaBean> mCitys;
	private SpinnerEx<AreaBean> mSpinnerExArea;
	private SpinnerEx<AreaBean> mSpinnerExCity;
	private Button mButtonNext;
	private ImageView mImageView_right;
	private Button mButtonPrevious;

	private TextView mTextViewAreaOrBrand;
	private TextView mTextViewPrice;
	//房产时显示
	private SpinnerEx<StandardCodeBean> spinnerex_mortgage_modern;
	private List<StandardCodeBean> houseDateList;
	private TextView tv_modern;  //房产模式
	/**
	 * Set only in readAllInfo, true when pawn is "D0202". creatRequestParams reads it to choose
	 * the house or car fields.
	 */
	private boolean isHouse;
	private TextView textview_topTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage);
		// The order matters: readAllInfo uses the lists and spinners that initViews and initData
		// fill in.
		initViews();
		readAllInfo();
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.imageview_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionCall();
					}
				});
	}

	private void initViews() {
		mTextViewTitle=(TextView) findViewById(R.id.textview_top_title);
		mTextViewTitle.setText("借款申请");
		mButtonNext = (Button) findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(this);
		mImageView_right = (ImageView) findViewById(R.id.imageview_right);
		mImageView_right.setOnClickListener(this);
		mSpinnerAreaOrBrand=(SpinnerEx) findViewById(R.id.spinnerex_area_or_brand);
		mSpinnerPrice=(SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_mortgage_price);

		mTextViewAreaOrBrand=(TextView) findViewById(R.id.textview_area_or_brand);
		mTextViewPrice=(TextView) findViewById(R.id.textview_price);

		mButtonPrevious = (Button) findViewById(R.id.button_previous);
		mButtonPrevious.setOnClickListener(this);
		mSpinnerExPapers = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_mortgage_papers);
		mSpinnerExArea = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_mortgage_area);
		mSpinnerExCity = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_mortgage_city);
		mSpinnerExYears = (SpinnerEx<String>) findViewById(R.id.spinnerex_mortgage_years);
		//房产模式
		tv_modern= (TextView) findViewById(R.id.tv_modern);
		spinnerex_mortgage_modern= (SpinnerEx) findViewById(R.id.spinnerex_mortgage_modern);
		
		initData();
		mSpinnerExArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a province reloads the city spinner with that province's cities, so a
				// city chosen earlier is dropped.
				mCitys = AreaDataManager.getInstance(getApplicationContext()).queryAllCity(mSpinnerExArea.getT().getId());
				mSpinnerExCity.setData(mCitys);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		 
		//根据是否之前选了车，决定是车辆还是房产
		if(getStringSharedPerferences("pawn").equals("D0201")){
			mSpinnerExPapers.setData(mCarPapers);
		 mSpinnerExYears.setData(mCarYears);
		}else{
			mSpinnerExPapers.setData(mHousePapers);
		 mSpinnerExYears.setData(mHouseYears);
		}
	}

	/**
	 * 初始化下拉列表数据
	 */
	private void initData() {
		mGoods=StandardCodeManager.getInstance(mApplication).getAllMortgageGoods();
		mCarPapers=StandardCodeManager.getInstance(mApplication).getAllMortgageCarTypes();
		mHousePapers=StandardCodeManager.getInstance(mApplication).getAllMortgageHouseTypes();
		mAreas = AreaDataManager.getInstance(getApplicationContext()).queryAllProvince();
		
		// i runs from 1 to 9, giving the nine entries "1年" to "9年".
		mCarYears = new ArrayList<String>();
		for (int i = 1; i < 10; i++) {
			mCarYears.add(i + "年");
		}
		mHouseYears=new ArrayList<>();
		// i runs from 1 to 20, giving the twenty entries "1年" to "20年".
		for (int i = 1; i < 21; i++) {
			mHouseYears.add(i + "年");
		}
		// These two mortgage-mode options are shown only in house mode, and their code is sent as
		// houseMortgageMode.
		houseDateList= new ArrayList<StandardCodeBean>();
		houseDateList.add(new StandardCodeBean("第一次抵押","B3601"));
		houseDateList.add(new StandardCodeBean("第二次抵押","B3602"));
		// Car lists are loaded as defaults here; initViews and readAllInfo then replace them
		// according to pawn.
		mSpinnerExYears.setData(mCarYears);
		mSpinnerExPapers.setData(mCarPapers);
		mSpinnerExArea.setData(mAreas);
		
		// The cities are loaded for whichever province the area spinner holds right after its data
		// is set.
		mCitys = AreaDataManager.getInstance(getApplicationContext()).queryAllCity((mSpinnerExArea.getT().getId()));
		mSpinnerExCity.setData(mCitys);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:
			commitApply();
			break;
		case R.id.button_previous:
			MortgageActivity.this.finish();
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		default:
			break;
		}
	}

	private void commitApply() {
		// loanType is saved before the connectivity check, so it is kept even when the request is
		// never sent.
		saveSharedPreferences("loanType", mSpinnerExPapers.getT().getCode());
		
		if (!Tools.isConnectingToInternet()) {
			createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
		} else {
			createProgressDialog("正在提交数据，请稍后");
			RequestParams params = creatRequestParams();
			AsyncHttpsClient.post("https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] arg2) {
							dismissProgress();
							try {
								JSONObject response = new JSONObject(
										new String(arg2));
								if (response.has("code")) {
									if (response.getString("code").equals(
											"success")) {
										// These keys are copied from the response's data object
										// into preferences. A key missing from data leaves its old
										// saved value unchanged.
										String[] form = new String[7];
										form[0] = "houseMortgageMode";
										form[1] = "applyId";
										form[2] = "loanType";
										form[3] = "havingYear";
										form[4] = "loanProvince";
										form[5] = "loanCity";
										form[6] = "finishPawn";
										if (response.has("data")) {
											JSONObject data = response
													.getJSONObject("data");
											for (int i = 0; i < form.length; i++) {
												if (data.has(form[i])) {
													String save = data
															.getString(form[i]);
													// An empty value or the literal text "null" is
													// stored as "", which keeps later non-empty checks
													// on these preferences simple.
													if (save == null
															|| save.equals("")
															|| save.equals("null"))
														saveSharedPreferences(
																form[i], "");
													else
														saveSharedPreferences(
																form[i], save);
												}
											}
										}
										// Closing returns to the previous screen. The finishPawn
										// saved above is what LoanStepActivity's onResume checks
										// to mark this step done.
										MortgageActivity.this.finish();
									} else if (response.getString("code")
											.equals("000001")) {
										createDialog("提示", "登录信息出错,请重新登录",
												"确定", new OnClick() {
													@Override
													public void onClick() {
														mApplication.finishPartActivity();
														startTheActivity(LoginActivity.class);
													}
												});
									} else {
										createDialog(
												"提示",
												response.getString("message"),
												"确定", null);
									}
								}
							} catch (JSONException e) {
								// A body that cannot be parsed is reported to the user the same
								// way as a network failure.
								createDialog("提示", "网络连接错误，请重试", "确定",
										null);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] arg2, Throwable arg3) {
							dismissProgress();
							createDialog("提示", "网络连接错误，请重试", "确定", null);
						}
					});
		}
	}

	/**
	 * Builds the collateral request from the current spinner selections and also saves square or
	 * brand, and price, for readAllInfo to restore later.
	 */
	private RequestParams creatRequestParams() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.add("submitType", "D0501");
		// 申请ID
		String applyId = getStringSharedPerferences("applyId");
		// applyId is sent only when a real value is saved. An empty or "null" value leaves it out
		// of the request.
		if (applyId != null && !applyId.equals("") && !applyId.equals("null"))
			params.add("applyId", getStringSharedPerferences("applyId"));
		//车或者房子
		params.add("pawn", getStringSharedPerferences("pawn"));
		// 已使用年限
		params.add("havingYear", "" + (mSpinnerExYears.getPosition() + 1));
		// 地区
		params.add("loanProvince", mSpinnerExArea.getT().getId());
		// A province with no selectable city still sends loanCity, as an empty string.
		if (mSpinnerExCity.getT() != null) {
			params.add("loanCity", mSpinnerExCity.getT().getId());
		} else {
			params.add("loanCity", "");
		}
		//根据选的不同，上传不同数据
		if (isHouse) {
			params.add("houseMortgageMode", spinnerex_mortgage_modern.getT().getCode());//抵押模式
			 StandardCodeBean bean = (StandardCodeBean) mSpinnerAreaOrBrand.getT();
			 // The G9999 item has no "平米" suffix and is sent as its name. Any other item loses the
			 // suffix, so "90平米" splits to "90".
			 if("G9999".equals(bean.getCode())){
				 params.add("square", bean.getName());//房屋面积
			 }else{
				 params.add("square", bean.getName().split("平米")[0]);//房屋面积
			 }
			 // The full display name, unit included, is saved because readAllInfo restores the
			 // selection by that name.
			 saveSharedPreferences("square", bean.getName());
			 // House mode always sends "D0303" as loanType, whatever the papers spinner shows.
			 params.add("loanType", "D0303");
		}else{
			params.add("loanType", mSpinnerExPapers.getT().getCode());//抵押物类型
			
			 CarBrandBean bean=(CarBrandBean) mSpinnerAreaOrBrand.getT();
    		params.add("brand", bean.getId());
    		saveSharedPreferences("brand", bean.getId());
		}
		//price去掉单位
		if("H9999".equals(mSpinnerPrice.getT().getCode())||"I9999".equals(mSpinnerPrice.getT().getCode())){
			 params.add("price", mSpinnerPrice.getT().getName());
		}else{
			 params.add("price", mSpinnerPrice.getT().getName().split("万元")[0] );
		}
		 saveSharedPreferences("price", mSpinnerPrice.getT().getName());

		// Sending finishPawn "1" asks the server to mark this step done. The value returned in
		// data is then what gets saved locally.
		params.add("finishPawn", "1");
		return params;
	}
	
	/**
	 * 在初始化时读取以前输入的全部参数
	 */
	private void readAllInfo(){
		// Any pawn value other than "D0202" takes the car branch, including an empty one.
		isHouse=getStringSharedPerferences("pawn").equals("D0202");
		if(isHouse){
			tv_modern.setText("抵押模式");
			spinnerex_mortgage_modern.setVisibility(View.VISIBLE);
			spinnerex_mortgage_modern.setData(houseDateList);
			mSpinnerExPapers.setData(mHousePapers);
			mTextViewAreaOrBrand.setText("房屋面积");
			mTextViewPrice.setText("房屋总价");
		
			// Units are added to the names for display. creatRequestParams strips them again,
			// except from the G9999 and H9999 items, which never get one.
			List<StandardCodeBean> list = StandardCodeManager.getInstance(mApplication).getInvestHouseArea();
			for(StandardCodeBean bean:list){
				//G9999项不加单位
				if(!"G9999".equals(bean.getCode())){
					bean.setName(bean.getName()+"平米");
				}
			}
			List<StandardCodeBean> list2=StandardCodeManager.getInstance(mApplication).getInvestHousePrice1();
			for(StandardCodeBean bean:list2){
				//H9999项不加单位
				if(!"H9999".equals(bean.getCode())){
					bean.setName(bean.getName()+"万元");
				}
			}
			mSpinnerAreaOrBrand.setData(list);
			mSpinnerPrice.setData(list2);
			//设置spinner选项,原来保存的是不取整的
			mSpinnerAreaOrBrand.setSelectT(new StandardCodeBean(getStringSharedPerferences("square"), ""));
	        //抵押模式
			spinnerex_mortgage_modern.setSelectT(new StandardCodeBean("", getStringSharedPerferences("houseMortgageMode")));
		}else
		{
			mSpinnerExPapers.setVisibility(View.VISIBLE);
			tv_modern.setText("抵押形式");
			mTextViewAreaOrBrand.setText("车辆品牌");
			mTextViewPrice.setText("车辆价格");
			mSpinnerExPapers.setData(mCarPapers);
			mSpinnerAreaOrBrand.setData(CarBrandManager.getInstance(mActivity).queryAllBrand());
			List<StandardCodeBean> list = StandardCodeManager.getInstance(mApplication).getInvestCarPrice();
			for(StandardCodeBean bean:list){
				//I9999项不加单位
				if(!"I9999".equals(bean.getCode())){
					bean.setName(bean.getName()+"万元");
				}
			}
			mSpinnerPrice.setData(list);
				// The car brand is restored from the saved brand id, which is the value
				// creatRequestParams stored.
				CarBrandBean bean=new CarBrandBean(getStringSharedPerferences("brand"),"","");
				mSpinnerAreaOrBrand.setSelectT(bean);		
			
		}
		// Price is restored by its full display name with unit, matching what creatRequestParams
		// saved.
		mSpinnerPrice.setSelectT(new StandardCodeBean(getStringSharedPerferences("price"),""));
		mSpinnerExPapers.setSelectT(new StandardCodeBean("", getStringSharedPerferences("loanType")));
		// A saved havingYear of "3" becomes "3年", matching the year list entries.
		mSpinnerExYears.setSelectT(getStringSharedPerferences("havingYear")+"年");
		
		// The province is restored by name. The cities are then reloaded for whatever province the
		// spinner ends up holding.
		AreaBean province = new AreaBean();
		province.setName(getStringSharedPerferences("loanProvince"));
		mSpinnerExArea.setSelectT(province);
		mCitys = AreaDataManager.getInstance(getApplicationContext()).queryAllCity(mSpinnerExArea.getT().getId());
		mSpinnerExCity.setData(mCitys);
		// The city is restored only when a real value was saved; otherwise the first city of the
		// reloaded list stays selected.
		if(!TextUtils.isEmpty(getStringSharedPerferences("loanCity"))&&!"null".equals(getStringSharedPerferences("loanCity")))
		{
			AreaBean city = new AreaBean();
			city.setName(getStringSharedPerferences("loanCity"));
			mSpinnerExCity.setSelectT(city);
		}
	}
}
