/*
 * Edits the precious-metal details of a civilian-goods application and saves them to the server.
 * initData loads the brand and type lists and the saved application and metal details from
 * SpUtils, initView wires up the fields, and initExistingData then fills them from the saved
 * details, so this order in onCreate matters. Picks come back through the select listeners, which
 * receive this activity. A successful submit stores the returned details under "pm" and closes the
 * page, and CivilianStepActivity reads that key on resume to mark the item step done.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.gold;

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
import com.beldavik.jiaduobao.bean.PreciousMetalInfo;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.StandardDao;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.KeyboardUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for the precious-metal details of a civilian-goods application. Brand, kind and purity are
 * picked from lists read through StandardDao, and weight is typed in. "完成" submits the form.
 */
public class GoldMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {

    List<DBStandardEntity> brandList;
    List<DBStandardEntity> kindList;
    /**
     * Purities depend on the kind, so this list is loaded from the chosen kind's code rather than
     * in initData.
     */
    List<DBStandardEntity> purityList;
    /**
     * Current choices, null until picked or restored; submitting requires all three.
     */
    DBStandardEntity brand;
    DBStandardEntity kind;
    DBStandardEntity purity;
    TextView tvBrand;
    TextView tvKinds;
    TextView tvPurity;
    EditText etWeight;
    private UserInfo user;
    private LoanApplication loanApp;
    /**
     * Metal details saved under "pm", used to pre-fill the form and to supply the record id on
     * submit.
     */
    private PreciousMetalInfo metalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_msg);
        initData();
        initToolbar();
        initView();
        initExistingData();
    }

    /**
     * 初始化已有数据
     */
    private void initExistingData() {
        // Pre-filling needs both saved details and an application marked as item-done; initData
        // sets that mark whenever "pm" is present.
        if (metalInfo == null || !"1".equals(loanApp.getCivilianStatus())) {
            return;
        }
        //扩展信息
        brand = new DBStandardEntity(metalInfo.getBrandCode(), metalInfo.getBrandName());
        tvBrand.setText(brand.getName());
        for (DBStandardEntity entity : kindList) {
            // The saved type is matched against an entity with an empty name, so the match depends
            // on how DBStandardEntity.equals treats the name.
            if (entity.equals(new DBStandardEntity(metalInfo.getMetalType(), ""))) {
                kind = entity;
                break;
            }
        }
        if (kind != null) {
            // If no kind matched, purity is never looked up and stays null, which leaves both
            // fields blank while the weight is still filled in.
            purityList = StandardDao.getInstance(context).getPurities(kind.getCode());
            for (DBStandardEntity entity : purityList) {
                if (entity.equals(new DBStandardEntity(metalInfo.getPurity(), ""))) {
                    purity = entity;
                    break;
                }
            }
            tvKinds.setText(kind.getName());
        }
        if (purity != null) {
            tvPurity.setText(purity.getName());
        }
        etWeight.setText(metalInfo.getWeight());
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("民品信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        TextView textView = (TextView) findViewById(R.id.tv_right_arrow);
        textView.setText("完成");
        textView.setOnClickListener(this);
    }

    private void initView() {
        findViewById(R.id.ll_whole).setOnClickListener(this);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvBrand.setOnClickListener(this);
        tvKinds = (TextView) findViewById(R.id.tv_kinds);
        tvKinds.setOnClickListener(this);
        tvPurity = (TextView) findViewById(R.id.tv_purity);
        tvPurity.setOnClickListener(this);
        etWeight = (EditText) findViewById(R.id.et_weight);
        etWeight.addTextChangedListener(new WeightTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_brand:
                //品牌
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // The picker is anchored on the root layout, and the chosen item is delivered to
                // the listener.
                PhotoPicker.getInstance().show(context, brandList, findViewById(R.id.ll_whole), new BrandSelectListener(this));
                break;
            case R.id.tv_kinds:
                //种类
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, kindList, findViewById(R.id.ll_whole), new KindSelectListener(this));
                break;
            case R.id.tv_purity:
                //纯度
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                if (purity == null) {
                    Toast.makeText(context, "请选择贵金属纯度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoPicker.getInstance().show(context, purityList, findViewById(R.id.ll_whole), new PuritySelectListener(this));
                break;
            case R.id.tv_right_arrow:
                // The checks run brand, kind, purity in that order and show one toast for the
                // first missing choice; weight is sent as typed, without a check.
                if (brand == null) {
                    Toast.makeText(context, "请选择贵金属品牌！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (kind == null) {
                    Toast.makeText(context, "请选择贵金属种类！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (purity == null) {
                    Toast.makeText(context, "请选择贵金属纯度！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        user = getUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (user == null) {
                        break;
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", user.getUserId());
                    params.put("token", user.getToken());
                    if (null != loanApp) {
                        params.put("applyId", loanApp.getApplyId());
                    }
                    // The record id is sent only when the saved details carry a real one, so a
                    // first submission goes without it.
                    if (metalInfo != null && !TextUtils.isEmpty(metalInfo.getId()) && !"null".equals(metalInfo.getId())) {
                        params.put("id", metalInfo.getId());
                    }

                    //接口附加
                    params.put("brand", brand.getName());
                    params.put("brandCode", brand.getCode());
                    params.put("metalType", kind.getCode());
                    params.put("weight", etWeight.getText().toString());
                    params.put("purity", purity.getCode());
                    sendRequest("https://api.loanapp.example:9047/mortgage_app/enterApp!addPawnPmDetail.action", params, new HttpCallback
                            (context, this, 10009));
                }
                break;
        }
    }

    private void initData() {
        // Both lists are read once, when the activity is created.
        brandList = StandardDao.getInstance(context).getMetalBrands();
        kindList = StandardDao.getInstance(context).getMetalTypes();

        try {
            String lonApp = SpUtils.getString(context, "LonApp");
            String pm = SpUtils.getString(context, "pm");

            if (!TextUtils.isEmpty(lonApp) && !"null".equals(lonApp)) {
                loanApp = LoanJsonParser.parseLoanApplication(new JSONObject(lonApp));
            }
            if (!TextUtils.isEmpty(pm) && !"null".equals(pm)) {
                // Saved metal details alone count as completing the item step, as in
                // CivilianStepActivity.loadStep.
                loanApp.setCivilianStatus("1");
                metalInfo = LoanJsonParser.parsePreciousMetal(new JSONObject(pm));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onSuccess(int reqCode, Header[] headers, String content, int tag) {
        switch (tag) {
            case 10009:
                try {
                    JSONObject root = new JSONObject(content);
                    // The reply's "data" field replaces the saved "pm" value, which
                    // CivilianStepActivity and the next opening of this form read back; a reply
                    // without that field is only logged, and the page stays open.
                    SpUtils.putString(context, "pm", root.getString("data"));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onFailure(int reqCode, Header[] headers, String content, Throwable t, int tag) {

    }

    @Override
    public void onFinish(int reqCode) {

    }
}
