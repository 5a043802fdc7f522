/*
 * Collects the details of a watch offered as loan collateral and posts them to the server.
 * loadData pulls seven option lists from StandardDao, and the saved loan application and watch
 * JSON from SpUtils. fillForm then restores earlier choices into the views that bindViews has
 * found, so onCreate must run these three in that order. Each option TextView opens a PhotoPicker
 * list whose listener records a choice in the matching selected field. The toolbar's 完成 action
 * validates those fields and sends them with request code 10012; on success the returned data is
 * saved under the "watch" key, which loadData reads on the next visit, and the screen closes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.bean.WatchDetail;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {
	/**
	 * Display views for the seven pickable attributes; each is a click target that opens its
	 * option list in onClick.
	 */
	TextView brandView, abradabilityView, shelfLifeView, mechanismView,
			partsView, watchBandView, styleView;
	private EditText modelInput;
	/**
	 * Option lists loaded once in loadData; fillForm searches them and onClick hands them to
	 * PhotoPicker.
	 */
	List<DBStandardEntity> brandList, abradabilityList, shelfLifeList,
			mechanismList, partsList, watchBandList, styleList;
	/**
	 * Current choice per attribute, null until picked or restored; the submit branch of onClick
	 * refuses to send while any of them is null.
	 */
	DBStandardEntity selectedBrand, selectedAbradability, selectedShelfLife,
			selectedMechanism, selectedParts, selectedWatchBand, selectedStyle;
	private LoanApplication loanApplication;
	private UserInfo userInfo;
	/**
	 * Saved watch record, non-null only when the "watch" preference held JSON; its id decides
	 * whether the request carries an id parameter.
	 */
	private WatchDetail watchDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_msg);
		// Must precede fillForm, which reads the lists and watchDetail set here as well as the
		// views that bindViews finds.
		loadData();
		initToolbar();
		bindViews();
		fillForm();
	}

	private void fillForm() {
		// Restores only when saved details exist and the flag is "1", which loadData sets whenever
		// it parses a saved watch.
		if (watchDetail != null && "1".equals(loanApplication.getDetailFlag())) {
			// The brand is rebuilt from the stored code and name rather than looked up in
			// brandList, so it shows even if the list lacks that code.
			selectedBrand = new DBStandardEntity(watchDetail.getBrandCode(), watchDetail.getBrand());
			brandView.setText(selectedBrand.getName());
			modelInput.setText(watchDetail.getModel());
			// A probe entity holding only the saved code is compared with each entry through
			// DBStandardEntity.equals, and the first match becomes the selection. If none matches,
			// the field stays null and the view keeps its default text, so the user must pick
			// again before submitting.
			for (DBStandardEntity dbStandardEntity : abradabilityList) {
				if (dbStandardEntity.equals(new DBStandardEntity(watchDetail.getDegreeOfWear(), ""))) {
					selectedAbradability = dbStandardEntity;
					break;
				}
			}
			if (selectedAbradability != null) {
				abradabilityView.setText(selectedAbradability.getName());
			}
			// Same lookup for warranty period; the loops below differ only in list, saved field
			// and target view.
			for (DBStandardEntity dbStandardEntity : shelfLifeList) {
				if (dbStandardEntity.equals(new DBStandardEntity(watchDetail.getWarrantyPeriod(), ""))) {
					selectedShelfLife = dbStandardEntity;
					break;
				}
			}
			if (selectedShelfLife != null) {
				shelfLifeView.setText(selectedShelfLife.getName());
			}
			for (DBStandardEntity dbStandardEntity : mechanismList) {
				if (dbStandardEntity.equals(new DBStandardEntity(watchDetail.getMovement(), ""))) {
					selectedMechanism = dbStandardEntity;
					break;
				}
			}
			if (selectedMechanism != null) {
				mechanismView.setText(selectedMechanism.getName());
			}
			for (DBStandardEntity dbStandardEntity : partsList) {
				if (dbStandardEntity.equals(new DBStandardEntity(watchDetail.getAccessory(), ""))) {
					selectedParts = dbStandardEntity;
					break;
				}
			}
			if (selectedParts != null) {
				partsView.setText(selectedParts.getName());
			}
			for (DBStandardEntity dbStandardEntity : watchBandList) {
				if (dbStandardEntity.equals(new DBStandardEntity(watchDetail.getWatchband(), ""))) {
					selectedWatchBand = dbStandardEntity;
					break;
				}
			}
			if (selectedWatchBand != null) {
				watchBandView.setText(selectedWatchBand.getName());
			}
			for (DBStandardEntity dbStandardEntity : styleList) {
				if (dbStandardEntity.equals(new DBStandardEntity(watchDetail.getStyle(), ""))) {
					selectedStyle = dbStandardEntity;
					break;
				}
			}
			if (selectedStyle != null) {
				styleView.setText(selectedStyle.getName());
			}
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("民品信息");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
		TextView rightArrow = (TextView) findViewById(R.id.tv_right_arrow);
		rightArrow.setText("完成");
		rightArrow.setOnClickListener(this);
	}

	private void bindViews() {
		findViewById(R.id.tv_brand).setOnClickListener(this);
		brandView = (TextView) findViewById(R.id.tv_brand);
		brandView.setOnClickListener(this);
		modelInput = (EditText) findViewById(R.id.et_model);
		abradabilityView = (TextView) findViewById(R.id.tv_abradability);
		abradabilityView.setOnClickListener(this);
		shelfLifeView = (TextView) findViewById(R.id.tv_shelf_life);
		shelfLifeView.setOnClickListener(this);
		mechanismView = (TextView) findViewById(R.id.tv_mechanism);
		mechanismView.setOnClickListener(this);
		partsView = (TextView) findViewById(R.id.tv_parts);
		partsView.setOnClickListener(this);
		watchBandView = (TextView) findViewById(R.id.tv_watch_band);
		watchBandView.setOnClickListener(this);
		styleView = (TextView) findViewById(R.id.tv_style);
		styleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch hides the soft keyboard against the ll_whole root before acting.
		switch (v.getId()) {
		case R.id.ll_whole:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			break;
		case R.id.tv_brand:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			// PhotoPicker shows the option list anchored to ll_whole; the picked entry reaches
			// BrandPickListener, which holds this activity.
			PhotoPicker.getInstance().show(context, brandList, findViewById(R.id.ll_whole),
					new BrandPickListener(this));
			break;
		case R.id.tv_abradability:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, abradabilityList,
					findViewById(R.id.ll_whole), new AbradabilityPickListener(this));
			break;
		case R.id.tv_shelf_life:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, shelfLifeList, findViewById(R.id.ll_whole),
					new ShelfLifePickListener(this));
			break;
		case R.id.tv_mechanism:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, mechanismList, findViewById(R.id.ll_whole),
					new MechanismPickListener(this));
			break;
		case R.id.tv_parts:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, partsList, findViewById(R.id.ll_whole),
					new PartsPickListener(this));
			break;
		case R.id.tv_watch_band:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, watchBandList, findViewById(R.id.ll_whole),
					new WatchBandPickListener(this));
			break;
		case R.id.tv_style:
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			PhotoPicker.getInstance().show(context, styleList, findViewById(R.id.ll_whole),
					new StylePickListener(this));
			break;
		case R.id.tv_right_arrow:// 完成
			KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
			// Checks run in on-screen order and stop at the first gap with one toast naming it:
			// brand, model text, wear, warranty, movement, accessory, band, style.
			if (null == selectedBrand) {
				Toast.makeText(context, "请选择品牌！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(modelInput.getText().toString())) {
				Toast.makeText(context, "请输入型号！", Toast.LENGTH_SHORT).show();
			} else if (null == selectedAbradability) {
				Toast.makeText(context, "请选择磨损度！", Toast.LENGTH_SHORT).show();
			} else if (null == selectedShelfLife) {
				Toast.makeText(context, "请选择保期！", Toast.LENGTH_SHORT).show();
			} else if (null == selectedMechanism) {
				Toast.makeText(context, "请选择机芯！", Toast.LENGTH_SHORT).show();
			} else if (null == selectedParts) {
				Toast.makeText(context, "请选择配件！", Toast.LENGTH_SHORT).show();
			} else if (null == selectedWatchBand) {
				Toast.makeText(context, "请选择表带！", Toast.LENGTH_SHORT).show();
			} else if (null == selectedStyle) {
				Toast.makeText(context, "请选择款式！", Toast.LENGTH_SHORT).show();
			} else {
				// userInfo is re-read from storage on each submit; if parsing throws, the stack
				// trace is printed and the earlier value is kept.
				try {
					userInfo = getUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.put("userId", userInfo.getUserId());
				params.put("token", userInfo.getToken());
				params.put("applyId", loanApplication.getApplyId());
				// An id is sent only for a saved record with a real id; a blank id or the literal
				// text "null" is left out of the parameters.
				if (watchDetail != null
						&& !TextUtils.isEmpty(watchDetail.getId())
						&& !"null".equals(watchDetail.getId())) {
					params.put("id", watchDetail.getId());
				}
				// Brand is sent both as display name and as code; every other attribute sends only
				// its code.
				params.put("brand", selectedBrand.getName());
				params.put("brandCode", selectedBrand.getCode());
				params.put("model", modelInput.getText().toString());
				params.put("degreeOfWear", selectedAbradability.getCode());
				params.put("movement", selectedMechanism.getCode());
				params.put("watchband", selectedWatchBand.getCode());
				params.put("warrantyPeriod", selectedShelfLife.getCode());
				params.put("style", selectedStyle.getCode());
				params.put("accessory", selectedParts.getCode());
				// Request code 10012 ties this call to the matching case in onSuccess.
				sendRequest("https://loans.example:9047/mortgage_app/enterApp!addPawnWatchDetail.action",
						params, new HttpCallback(context, this, 10012));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		StandardDao dao = StandardDao.getInstance(context);
		brandList = dao.getWatchBrandList();
		abradabilityList = dao.getAbradabilityList();
		shelfLifeList = dao.getShelfLifeList();
		mechanismList = dao.getMechanismList();
		partsList = dao.getPartsList();
		watchBandList = dao.getWatchBandList();
		styleList = dao.getStyleList();
		try {
			// Both values are JSON strings kept in preferences; an empty string or the text "null"
			// counts as absent.
			String lonApp = SpUtils.getString(context, "LonApp");
			String watch = SpUtils.getString(context, "watch");
			if (!TextUtils.isEmpty(lonApp) && !"null".equals(lonApp)) {
				loanApplication = LoanJsonParser.parseLoanApplication(new JSONObject(lonApp));
			}
			if(!TextUtils.isEmpty(watch) && !"null".equals(watch)){
				// Marks the application as having details so that fillForm restores them.
				loanApplication.setDetailFlag("1");
				watchDetail = LoanJsonParser.parseWatchDetail(new JSONObject(watch));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString, int requestCode) {
		switch (requestCode) {
		case 10012:
			try {
				JSONObject json = new JSONObject(responseString);
				// Stores the reply's data string under "watch" for loadData to read on the next
				// visit; finish runs only when parsing succeeds, so a malformed reply leaves the
				// form open.
				SpUtils.putString(context, "watch", json.getString("data"));
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable, int requestCode) {

	}

	@Override
	public void onFinish(int requestCode) {

	}
}
