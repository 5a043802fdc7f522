/*
 * Collects the collateral details of a loan application and submits them to the server. On
 * creation it loads picker option lists from StandardDao and the pending application JSON stored
 * under the "LonApp" preference key, then builds the views. If that application already has
 * collateral filed, it also pre-fills the selections and labels. Tapping a field opens a
 * PhotoPicker over its option list, with a listener that holds this activity. Tapping 完成 checks
 * the selections and posts them with callback flag 10005, and a success response that parses
 * closes the screen.
 */
package com.beldavik.jiaduobao.activity.loan.house;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抵押物信息
 */
public class HouseCollateralActivity extends BaseActivity implements HttpCallback.ResponseListener
{

	private LoanApplication loanApply;// 借款申请
	private UserInfo userInfo;// 用户信息

	TextView formText, regionText, timeText, areaText, priceText;

	List<DBStandardEntity> formOptions, regionOptions, timeOptions, areaOptions, priceOptions;
	/**
	 * Each selected entity carries a code for submission and a name for display; area and price
	 * keep the bare number in shortName instead of a code.
	 */
	DBStandardEntity selectedForm, selectedProvince, selectedCity, selectedYears, selectedArea,
		selectedPrice;

	private List<DBStandardEntity> cachedStandards;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_collateral);
		// Order matters: fillData reads loanApply set by loadData and writes into the TextViews
		// that initView looks up.
		loadData();
		initView();
		fillData();
	}

	private void fillData()
	{
		// Pre-fills only when the stored application's pawn status is "1"; otherwise every
		// selection stays null and 完成 asks for each one. loanApply is null here when loadData
		// failed to parse, because the finish() call there does not stop onCreate.
		if (loanApply != null && "1".equals(loanApply.getPawnStatus()))
		{
			// 抵押模式
			for (DBStandardEntity model : formOptions)
			{
				// A probe with only the stored code and an empty name; matching it relies on
				// DBStandardEntity.equals, and on a match the list's own entity, with its display
				// name, is kept.
				DBStandardEntity code = new DBStandardEntity(loanApply.getHouseMortgageMode(), "");
				if (model.equals(code))
				{
					selectedForm = model;
					break;
				}
			}
			selectedProvince = new DBStandardEntity(loanApply.getLoanProvince(), loanApply.getProvinceName());
			selectedCity = new DBStandardEntity(loanApply.getLoanCity(), loanApply.getCityName());
			// 拥有年限
			selectedYears = new DBStandardEntity(loanApply.getHavingYear(), loanApply.getHavingYear() + "年");
			// 房屋面积
			selectedArea = new DBStandardEntity();
			// The name carries the unit for the label while shortName keeps the bare value that is
			// submitted, e.g. square "120" gives name "120平" and shortName "120".
			selectedArea.setName(loanApply.getSquare() + "平");
			selectedArea.setShortName(loanApply.getSquare());
			// 房屋总价
			selectedPrice = new DBStandardEntity();
			selectedPrice.setName(loanApply.getPrice() + "万");
			selectedPrice.setShortName(loanApply.getPrice());

			formText.setText(selectedForm.getName());
			regionText.setText(loanApply.getProvinceName() + " " + loanApply.getCityName());// 地域
			timeText.setText(selectedYears.getName());
			areaText.setText(selectedArea.getName());
			priceText.setText(selectedPrice.getName());
		}
	}

	private void initView()
	{
		// 标题
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("抵押物信息");
		setSupportActionBar(toolbar);
		// 返回箭头
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
		// 右侧文字
		TextView complete = (TextView)findViewById(R.id.tv_right_arrow);
		complete.setText("完成");
		complete.setOnClickListener(this);
		// 整体View
		findViewById(R.id.ll_whole).setOnClickListener(this);
		// 抵押形式
		formText = (TextView)findViewById(R.id.tv_form);
		formText.setOnClickListener(this);
		// 地域
		regionText = (TextView)findViewById(R.id.tv_region);
		regionText.setOnClickListener(this);
		// 已拥有时间
		timeText = (TextView)findViewById(R.id.tv_time);
		timeText.setOnClickListener(this);
		// 房屋面积
		areaText = (TextView)findViewById(R.id.tv_area);
		areaText.setOnClickListener(this);
		// 房屋总价
		priceText = (TextView)findViewById(R.id.tv_price);
		priceText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_whole:// 空白处
				// Taps on the blank background hide the soft keyboard.
				KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
				break;
			case R.id.tv_form:// 抵押形式
				// Each picker is anchored to the root layout and gets a listener holding this
				// activity; the other four field cases follow the same pattern with their own
				// option list.
				PhotoPicker.getInstance().show(context, formOptions, findViewById(R.id.ll_whole),
					new FormSelectListener(this));
				break;
			case R.id.tv_time:// 拥有时间
				PhotoPicker.getInstance().show(context, timeOptions, findViewById(R.id.ll_whole),
					new TimeSelectListener(this));
				break;
			case R.id.tv_region:// 地域
				PhotoPicker.getInstance().show(context, regionOptions, findViewById(R.id.ll_whole),
					new RegionSelectListener(this));
				break;
			case R.id.tv_price:// 价格
				PhotoPicker.getInstance().show(context, priceOptions, findViewById(R.id.ll_whole),
					new PriceSelectListener(this));
				break;
			case R.id.tv_area:// 面积
				PhotoPicker.getInstance().show(context, areaOptions, findViewById(R.id.ll_whole),
					new AreaSelectListener(this));
				break;
			case R.id.tv_right_arrow:// 完成
				// Checks run in a fixed order and only the first missing selection is reported by
				// a toast.
				if (selectedForm == null)
				{
					Toast.makeText(context, "请选择抵押模式！", Toast.LENGTH_SHORT).show();
				}
				else if (selectedProvince == null)
				{
					Toast.makeText(context, "请选择地域！", Toast.LENGTH_SHORT).show();
				}
				else if (selectedYears == null)
				{
					Toast.makeText(context, "请选择拥有年限！", Toast.LENGTH_SHORT).show();
				}
				else if (selectedArea == null)
				{
					Toast.makeText(context, "请选择房屋面积！", Toast.LENGTH_SHORT).show();
				}
				else if (selectedPrice == null)
				{
					Toast.makeText(context, "请选择房屋总价！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						// If reading the user info throws, the break leaves the switch and nothing
						// is sent.
						userInfo = getUserInfo();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						break;
					}
					// 抵押信息
					RequestParams params = new RequestParams();
					params.put("userId", userInfo.getUserId());
					params.put("token", userInfo.getToken());
					params.put("applyId", loanApply.getApplyId());
					params.put("submitType", AppConstants.SUBMIT_TYPE_PAWN);
					params.put("pawn", "D0202");// 抵押物
					params.put("havingYear", selectedYears.getCode());// 拥有年限
					params.put("loanProvince", selectedProvince.getCode());// 省
					params.put("loanCity", selectedCity.getCode());// 市
					params.put("houseMortgageMode", selectedForm.getCode());// 房屋抵押方式
					params.put("square", selectedArea.getShortName());// 面积，减去“平”
					params.put("loanType", AppConstants.LOAN_TYPE);// 贷款类型
					params.put("price", selectedPrice.getShortName());// 总价，减去“万”
					params.put("finishPawn", "1");// 已完成抵押物信息填写，传1
					// Flag 10005 tags this request so its response is matched in onSuccess.
					sendRequest("https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
						new HttpCallback(context, this, 10005));
				}
				break;
		}
	}

	private void loadData()
	{
		formOptions = StandardDao.getInstance(context).getMortgageModes();
		regionOptions = StandardDao.getInstance(context).getRegions();
		timeOptions = StandardDao.getInstance(context).getHavingYears();
		areaOptions = StandardDao.getInstance(context).getAreas();
		priceOptions = StandardDao.getInstance(context).getPrices();
		try
		{
			// The pending application is read as JSON from the "LonApp" preference, the same key
			// HouseStepActivity reads to choose its step.
			String loanApp = SpUtils.getString(context, "LonApp");
			loanApply = LoanJsonParser.parseLoanApplication(new JSONObject(loanApp));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A parse failure closes the screen, but onCreate still goes on to run initView and
			// fillData.
			finish();
		}
	}

	@Override
	public void onStart(int flag)
	{

	}

	@Override
	public void onSuccess(int status, Header[] headers, String response, int flag)
	{
		switch (flag)
		{
			case 10005:// 提交抵押物信息
				try
				{
					// The screen closes only if the response parses; on JSONException it stays
					// open and the error is only logged.
					LoanJsonParser.parseSubmitResult(response, context);
					finish();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Failures are not shown to the user; the screen stays open with the current selections.
	 */
	@Override
	public void onFailure(int status, Header[] headers, String response, Throwable arg3, int flag)
	{

	}

	@Override
	public void onFinish(int flag)
	{

	}

}
