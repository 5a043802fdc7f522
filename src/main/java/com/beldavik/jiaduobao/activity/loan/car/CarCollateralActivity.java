/*
 * Collects details of a car offered as collateral (form of mortgage, province and city, years
 * owned, brand and price) and submits them against an existing application. loadData fills five
 * option lists from StandardDao and parses the saved application draft stored under "LonApp".
 * populateForm refills the selections from that draft when its finishPawn is "1". Each field view
 * opens a picker over one option list. The toolbar's right text checks that all five choices
 * exist, then sends their codes with the draft's applyId and finishPawn "1". A successful reply
 * for request code 10005 is parsed and then closes the screen.
 */
package com.beldavik.jiaduobao.activity.loan.car;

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
 * 车抵押---抵押物信息
 *
 */
public class CarCollateralActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * One list per picker; formOptions and brandOptions are also searched in populateForm to map
     * stored codes back to named entries.
     */
    List<DBStandardEntity> formOptions;
    List<DBStandardEntity> regionOptions;
    List<DBStandardEntity> timeOptions;
    List<DBStandardEntity> brandOptions;
    List<DBStandardEntity> priceOptions;
    TextView formView;
    TextView regionView;
    TextView timeView;
    TextView brandView;
    TextView priceView;

    DBStandardEntity selectedForm;

    /**
     * Region is held as a province and a city entity; submit checks only selectedProvince for null
     * but sends both codes.
     */
    DBStandardEntity selectedProvince;
    DBStandardEntity selectedCity;
    DBStandardEntity selectedYear;
    DBStandardEntity selectedBrand;
    /**
     * For price, the value sent is the short name, not the code.
     */
    DBStandardEntity selectedPrice;
    private UserInfo userInfo;
    /**
     * Its applyId is sent on every submit, so this screen depends on the draft having been parsed.
     */
    private LoanApplication loanApplication;
    private List<DBStandardEntity> unusedOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_collateral);
        // loadData runs before the views exist. A parse failure there calls finish, but onCreate
        // still goes on to build the toolbar and views.
        this.loadData();


        this.initToolbar();
        this.bindViews();
        this.populateForm();
    }

    private void populateForm() {
        // Only a draft whose collateral section was already submitted (finishPawn "1") refills the
        // form; otherwise all five selections stay null until chosen.
        if (loanApplication == null || !"1".equals(loanApplication.getFinishPawn())) {
            return;
        }
        for (DBStandardEntity entity : formOptions) {
            if (entity.equals(new DBStandardEntity(this.loanApplication.getLoanType(), ""))) {
                selectedForm = entity;
                break;
            }
        }
        if (selectedForm != null) {
            formView.setText(selectedForm.getName());
        }

        // Province and city are rebuilt directly from the draft's codes and names rather than
        // looked up in regionOptions; with names "X" and "Y" the label reads "X Y".
        selectedProvince = new DBStandardEntity(loanApplication.getLoanProvince(), loanApplication.getProvinceName());
        selectedCity = new DBStandardEntity(loanApplication.getLoanCity(), loanApplication.getCityName());
        regionView.setText(loanApplication.getProvinceName() + " " + loanApplication.getCityName());

        // Years owned reuse the code as the name plus the suffix 年, so a stored "3" shows as "3年"
        // and is sent as "3".
        selectedYear = new DBStandardEntity(loanApplication.getHavingYear(), loanApplication.getHavingYear() + "年");
        timeView.setText(selectedYear.getName());

        // Every matching brand is assigned in turn, so the last equal entry in brandOptions is the
        // one kept.
        for (DBStandardEntity entity : brandOptions) {
            if (entity.equals(new DBStandardEntity(this.loanApplication.getBrand(), ""))) {
                selectedBrand = entity;
            }
        }
        if (selectedBrand != null) {
            brandView.setText(selectedBrand.getName());
        }
        // Price is built with the no-argument constructor, with only a name and a short name set:
        // a stored "20" shows as "20万" and is sent back as "20" through getShortName.
        selectedPrice = new DBStandardEntity();
        selectedPrice.setName(loanApplication.getPrice() + "万");
        selectedPrice.setShortName(loanApplication.getPrice());
        priceView.setText(selectedPrice.getName());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("抵押物信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

        TextView rightText = (TextView) findViewById(R.id.tv_right_arrow);
        rightText.setText("完成");
        rightText.setOnClickListener(this);
    }

    private void bindViews() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        this.formView = (TextView) findViewById(R.id.tv_form);
        formView.setOnClickListener(this);
        this.regionView = (TextView) findViewById(R.id.tv_region);
        regionView.setOnClickListener(this);
        this.timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        this.brandView = (TextView) findViewById(R.id.tv_brand);
        brandView.setOnClickListener(this);
        this.priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_form:
                // Each picker branch passes its own option list and listener and anchors on the
                // outer layout; none of them hides the keyboard first.
                PhotoPicker.getInstance().show(context, formOptions, findViewById(R.id.ll_whole), new FormPickerListener(this));
                break;
            case R.id.tv_time:
                PhotoPicker.getInstance().show(context, timeOptions, findViewById(R.id.ll_whole), new TimePickerListener(this));
                break;
            case R.id.tv_region:
                PhotoPicker.getInstance().show(context, regionOptions, findViewById(R.id.ll_whole), new RegionPickerListener(this));
                break;
            case R.id.tv_brand:
                PhotoPicker.getInstance().show(context, brandOptions, findViewById(R.id.ll_whole), new BrandPickerListener(this));
                break;
            case R.id.tv_price:
                PhotoPicker.getInstance().show(context, priceOptions, findViewById(R.id.ll_whole), new PricePickerListener(this));
                break;
            case R.id.tv_right_arrow:
                // Checks stop at the first missing selection and show a toast, in the order form,
                // region, years, brand, price.
                if (selectedForm == null) {
                    Toast.makeText(context, "请选择抵押形式！", Toast.LENGTH_SHORT).show();
                } else if (selectedProvince == null) {
                    Toast.makeText(context, "请选择地域！", Toast.LENGTH_SHORT).show();
                } else if (selectedYear == null) {
                    Toast.makeText(context, "请选择拥有年限！", Toast.LENGTH_SHORT).show();
                } else if (selectedBrand == null) {
                    Toast.makeText(context, "请选择车辆品牌！", Toast.LENGTH_SHORT).show();
                } else if (selectedPrice == null) {
                    Toast.makeText(context, "请选择车辆总价！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        this.userInfo = getUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If no user info could be read, submit stops here and nothing is sent.
                    if (userInfo == null) {
                        break;
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", userInfo.getUserId());
                    params.put("token", userInfo.getToken());
                    params.put("applyId", loanApplication.getApplyId());
                    params.put("submitType", AppConstants.SUBMIT_TYPE);
                    // The pawn value is fixed here rather than taken from an intent extra, as
                    // PersonMsgActivity does.
                    params.put("pawn", "D0201"); //抵押方式
                    params.put("havingYear", selectedYear.getCode()); //拥有年限
                    params.put("loanProvince", selectedProvince.getCode()); //所在地区(省)
                    params.put("loanCity", selectedCity.getCode());       //所在地区(市)
                    params.put("brand", selectedBrand.getCode()); //品牌
                    params.put("loanType", selectedForm.getCode()); //抵押形式
                    params.put("price", selectedPrice.getShortName()); //抵押总价
                    params.put("finishPawn", "1");// 抵押物信息提交完成
                    // Same endpoint and request code 10005 as the personal-details screen;
                    // onSuccess below matches on that code.
                    sendRequest("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new HttpCallback(context, this, 10005));
                }
                break;
            default:
                break;
        }
    }


    private void loadData() {
        // All five lists are loaded before the draft, so they exist by the time populateForm
        // searches them.
        formOptions = StandardDao.getInstance(context).getLoanTypeList();
        regionOptions = StandardDao.getInstance(context).getRegions();
        timeOptions = StandardDao.getInstance(context).getHavingYearList();
        brandOptions = StandardDao.getInstance(context).getBrandList();
        priceOptions = StandardDao.getInstance(context).getPriceList();

        try {
            String mLonApp = SpUtils.getString(context, "LonApp");
            // A parse failure leaves loanApplication null and closes the screen.
            JSONObject obj = new JSONObject(mLonApp);
            loanApplication = LoanJsonParser.parseLoanApplication(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body, int requestCode) {
        switch (requestCode) {
            case 10005:
                try {
                    // finish runs only when parseSubmitResult returns without a JSONException; a
                    // malformed reply keeps the screen open.
                    LoanJsonParser.parseSubmitResult(body, context);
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
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }


}
