/*
 * Collects a luxury item's brand, material, function and color for a loan application, prefills
 * them from saved preferences, and posts them to the server. onCreate must load the pick-lists and
 * stored JSON first, then bind the views, then restore, because restoring writes into the bound
 * views and searches the loaded lists. Brand, material and function are chosen from StandardDao
 * lists shown through PhotoPicker, and color is typed. On a successful reply, the server's data
 * field is stored under the "luxury" preference key, which is the key read on the next launch, and
 * the screen closes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.luxury;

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
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LuxuryInfo;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpCallback.ResponseListener;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 民品填写界面
 */
public class LuxuryMsgActivity extends BaseActivity implements ResponseListener {

    /**
     * Labels that show the chosen picker items; tapping each one opens the matching picker.
     */
    TextView tvBrand;
    TextView tvMaterial;
    TextView tvFunction;
    private EditText colorEdit;

    /**
     * Option lists filled by loadLocalData; they must be set before any picker opens or any saved
     * code is looked up.
     */
    List<DBStandardEntity> brandList;
    List<DBStandardEntity> materialList;
    List<DBStandardEntity> functionList;

    /**
     * Current choices; each stays null until the user picks one or restoreSavedData finds a match,
     * and the completion check refuses to submit while any is null.
     */
    DBStandardEntity selectedBrand;
    DBStandardEntity selectedMaterial;
    DBStandardEntity selectedFunction;

    private UserInfo userInfo;
    /**
     * Parsed from the "luxury" preference and null when nothing was saved; its id, when present,
     * is sent with the request.
     */
    private LuxuryInfo luxuryInfo;
    /**
     * Parsed from the "LonApp" preference; supplies applyId for the request and carries the filled
     * flag set during loading.
     */
    private LoanApplication applyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury_msg);
        // 加载数据库中的值
        loadLocalData();

        initToolbar();
        bindViews();
        // Runs last because it writes into the views bound above and relies on the lists loaded at
        // the start.
        restoreSavedData();
    }

    private void restoreSavedData() {
        // Prefills only when a saved record exists and loadLocalData marked the application as
        // filled; otherwise the form starts empty.
        if (luxuryInfo == null || !"1".equals(applyInfo.getFilled())) {
            return;
        }
        // The brand is rebuilt directly from the saved code and name rather than searched in
        // brandList, so it is restored even if the list lacks that code.
        selectedBrand = new DBStandardEntity(luxuryInfo.getBrandCode(), luxuryInfo.getBrand());
        tvBrand.setText(selectedBrand.getName());
        // 遍历查找索引材质
        for (DBStandardEntity entity : materialList) {
            // A probe entity holding only the saved code and an empty name is compared with each
            // option, and the first equal option becomes the selection. With no match, the
            // selection stays null and the label keeps its layout text, so the user must pick
            // again before submitting.
            if (entity.equals(new DBStandardEntity(luxuryInfo.getTextureCode(), ""))) {
                selectedMaterial = entity;
                break;
            }
        }
        if (selectedMaterial != null) {
            tvMaterial.setText(selectedMaterial.getName());
        }
        // 遍历查找索引功能
        for (DBStandardEntity entity : functionList) {
            if (entity.equals(new DBStandardEntity(luxuryInfo.getFunctionCode(), ""))) {
                selectedFunction = entity;
                break;
            }
        }
        if (selectedFunction != null) {
            tvFunction.setText(selectedFunction.getName());
        }
        colorEdit.setText(luxuryInfo.getColor());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle("民品信息");
        this.setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toolbar's right-hand text acts as the submit button; its clicks reach onClick under
        // tv_right_arrow.
        TextView tvNext = (TextView) findViewById(R.id.tv_right_arrow);
        tvNext.setText("完成");
        tvNext.setOnClickListener(this);
    }

    private void bindViews() {
        // Tapping the page background only dismisses the keyboard.
        findViewById(R.id.ll_whole).setOnClickListener(this);

        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvMaterial = (TextView) findViewById(R.id.tv_material);
        tvFunction = (TextView) findViewById(R.id.tv_function);
        colorEdit = (EditText) findViewById(R.id.et_color);

        tvBrand.setOnClickListener(this);
        tvMaterial.setOnClickListener(this);
        tvFunction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 收起键盘
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            // 选择品牌
            case R.id.tv_brand:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // Each picker writes its choice straight into the matching field and label. The
                // keyboard is hidden first so it does not cover the picker.
                PhotoPicker.getInstance().show(context, brandList, findViewById(R.id.ll_whole), new PhotoPicker.OnItemSelectedLinstener() {
                    @Override
                    public void OnItemSelected(DBStandardEntity standardEntity) {
                        selectedBrand = standardEntity;
                        tvBrand.setText(selectedBrand.getName());
                    }
                });
                break;
            // 选择材料
            case R.id.tv_material:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, materialList, findViewById(R.id.ll_whole), new PhotoPicker.OnItemSelectedLinstener() {
                    @Override
                    public void OnItemSelected(DBStandardEntity standardEntity) {
                        selectedMaterial = standardEntity;
                        tvMaterial.setText(selectedMaterial.getName());
                    }
                });
                break;
            // 选择功能
            case R.id.tv_function:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, functionList, findViewById(R.id.ll_whole), new PhotoPicker.OnItemSelectedLinstener() {
                    @Override
                    public void OnItemSelected(DBStandardEntity standardEntity) {
                        selectedFunction = standardEntity;
                        tvFunction.setText(selectedFunction.getName());
                    }
                });
                break;
            case R.id.tv_right_arrow:
                // 收起键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // 校验输入
                if (selectedBrand == null) {
                    Toast.makeText(context, "请选择品牌！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedMaterial == null) {
                    Toast.makeText(context, "请选择材质！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedFunction == null) {
                    Toast.makeText(context, "请选择功能！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks run in form order and stop at the first gap, so each tap shows at most
                // one toast. Color is rejected only when empty; whitespace alone passes.
                if (TextUtils.isEmpty(colorEdit.getText().toString())) {
                    Toast.makeText(context, "请输入颜色！", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // A JSONException from getUserInfo is only logged, and the null check below
                    // then ends the tap with no message and no request.
                    userInfo = getUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userInfo == null) {
                    break;
                }

                RequestParams params = new RequestParams();
                params.put("userId", userInfo.getUserId());
                params.put("token", userInfo.getToken());
                params.put("applyId", applyInfo.getApplyId());
                // The saved record's id is sent only when it is non-empty and not the literal text
                // "null", so a first submission goes without an id.
                if (luxuryInfo != null && !TextUtils.isEmpty(luxuryInfo.getId()) && !("null".equals(luxuryInfo.getId()))) {
                    params.put("id", luxuryInfo.getId());
                }
                // Brand is sent by both name and code, while material and function are sent by
                // code only, under texture and functionL.
                params.put("brand", selectedBrand.getName());
                params.put("brandCode", selectedBrand.getCode());
                params.put("texture", selectedMaterial.getCode());
                params.put("color", colorEdit.getText().toString());
                params.put("functionL", selectedFunction.getCode());
                // Request code 10011 is the value onSuccess switches on, so the two must match.
                sendRequest("https://loan.example:9047/mortgage_app/enterApp!addPawnLuxuryDetail.action", params,
                        new HttpCallback(context, this, 10011));
                break;

            default:
                break;
        }
    }

    private void loadLocalData() {
        brandList = StandardDao.getInstance(context).getLuxuryBrandList();
        materialList = StandardDao.getInstance(context).getLuxuryMaterialList();
        functionList = StandardDao.getInstance(context).getLuxuryFunctionList();
        String applyInfoLocal;
        String luxuryInfoLocal;
        try {
            applyInfoLocal = SpUtils.getString(context, "LonApp");
            luxuryInfoLocal = SpUtils.getString(context, "luxury");
            // An empty string or the literal "null" counts as no saved application and leaves
            // applyInfo null.
            if (!TextUtils.isEmpty(applyInfoLocal) && !"null".equals(applyInfoLocal)) {
                applyInfo = LoanJsonParser.parseLoanApplication(new JSONObject(applyInfoLocal));
            }
            if (!TextUtils.isEmpty(luxuryInfoLocal) && !"null".equals(luxuryInfoLocal)) {
                // 标记已有保存的民品信息
                applyInfo.setFilled("1");
                luxuryInfo = LoanJsonParser.parseLuxuryInfo(new JSONObject(luxuryInfoLocal));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The start, finish and failure callbacks are empty, so a failed request shows nothing and
     * leaves the form open for another try.
     */
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response, int requestCode) {
        JSONObject registerResult;
        switch (requestCode) {
            case 10011:
                try {
                    registerResult = new JSONObject(response);
                    // The reply's data field replaces the "luxury" preference, so reopening the
                    // screen prefills from what the server returned, including its id. If the
                    // reply is not JSON or lacks data, nothing is stored and the screen stays
                    // open.
                    SpUtils.putString(context, "luxury", registerResult.getString("data"));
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
    public void onFailure(int statusCode, Header[] headers, String response, Throwable e, int requestCode) {

    }
}
