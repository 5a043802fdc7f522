/*
 * Collects a free-text brand, a kind picked from a StandardDao list and an optional remark for a
 * loan application, prefills them from saved preferences, and posts them to the server. onCreate
 * loads the list and stored JSON, binds the views, then restores, and that order matters because
 * restoring fills the bound views from the loaded data. A successful reply's data field is stored
 * under the "other" preference key, which loadLocalData reads on the next launch, and the screen
 * closes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.other;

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
import com.beldavik.jiaduobao.bean.OtherInfo;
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
 * 其他填写界面
 */
public class OtherMsgActivity extends BaseActivity implements ResponseListener {

    /**
     * Free-text brand; it must be non-empty before submitting.
     */
    private EditText brandEdit;
    TextView tvKinds;
    /**
     * Free-text remark; it is never checked and is sent even when empty.
     */
    private EditText remarkEdit;

    /**
     * Kind options from StandardDao; they are used both by the picker and to look up a saved type
     * code.
     */
    List<DBStandardEntity> kindsList;

    /**
     * Null until the user picks a kind or a saved code matches, and submission is refused while it
     * is null.
     */
    DBStandardEntity selectedKind;

    private UserInfo userInfo;
    /**
     * Parsed from the "other" preference and null when nothing was saved.
     */
    private OtherInfo otherInfo;
    /**
     * Parsed from the "LonApp" preference; supplies applyId and the filled flag.
     */
    private LoanApplication applyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_msg);
        // 加载数据库中的值
        loadLocalData();

        initToolbar();
        bindViews();
        restoreSavedData();
    }

    private void restoreSavedData() {
        // Prefills only when a saved record exists and the application was marked filled during
        // loading.
        if (otherInfo == null || !"1".equals(applyInfo.getFilled())) {
            return;
        }
        brandEdit.setText(otherInfo.getBrand());
        // 遍历查找索引种类
        for (DBStandardEntity entity : kindsList) {
            // A probe entity holding only the saved type code and an empty name is compared with
            // each option. With no match, the kind stays unselected and must be picked again.
            if (entity.equals(new DBStandardEntity(otherInfo.getTypeCode(), ""))) {
                selectedKind = entity;
                break;
            }
        }
        if (selectedKind != null) {
            tvKinds.setText(selectedKind.getName());
        }
        remarkEdit.setText(otherInfo.getRemark());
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
        TextView tvNext = (TextView) findViewById(R.id.tv_right_arrow);
        tvNext.setText("完成");
        tvNext.setOnClickListener(this);
    }

    private void bindViews() {
        // Tapping the page background only dismisses the keyboard.
        findViewById(R.id.ll_whole).setOnClickListener(this);

        brandEdit = (EditText) findViewById(R.id.et_brand);
        tvKinds = (TextView) findViewById(R.id.tv_kinds);
        tvKinds.setOnClickListener(this);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 收起键盘
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            // 选择种类
            case R.id.tv_kinds:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // The chosen kind goes straight into selectedKind and its label. The keyboard is
                // hidden first so it does not cover the picker.
                PhotoPicker.getInstance().show(context, kindsList, findViewById(R.id.ll_whole), new PhotoPicker.OnItemSelectedLinstener() {
                    @Override
                    public void OnItemSelected(DBStandardEntity standardEntity) {
                        selectedKind = standardEntity;
                        tvKinds.setText(selectedKind.getName());
                    }
                });
                break;
            case R.id.tv_right_arrow:
                // 收起键盘
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                // 校验输入
                if (TextUtils.isEmpty(brandEdit.getText().toString())) {
                    Toast.makeText(context, "请输入品牌！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedKind == null) {
                    Toast.makeText(context, "请选择种类！", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // A JSONException is only logged, and a null user then ends the tap silently
                    // with no request.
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
                // The saved id is sent only when it is non-empty and not the literal "null", so a
                // first submission has no id.
                if (otherInfo != null && !TextUtils.isEmpty(otherInfo.getId()) && !("null".equals(otherInfo.getId()))) {
                    params.put("id", otherInfo.getId());
                }
                params.put("brand", brandEdit.getText().toString());
                // The kind is sent by code only, under the type key.
                params.put("type", selectedKind.getCode());
                params.put("remark", remarkEdit.getText().toString());
                // Request code 10013 is the value onSuccess switches on, so the two must match.
                sendRequest("https://loan.example:9047/mortgage_app/enterApp!addPawnOtherDetail.action", params,
                        new HttpCallback(context, this, 10013));
                break;

            default:
                break;
        }
    }

    private void loadLocalData() {
        kindsList = StandardDao.getInstance(context).getOtherKindList();
        String applyInfoLocal;
        String otherInfoLocal;
        try {
            applyInfoLocal = SpUtils.getString(context, "LonApp");
            otherInfoLocal = SpUtils.getString(context, "other");
            // An empty string or the literal "null" counts as no saved application and leaves
            // applyInfo null.
            if (!TextUtils.isEmpty(applyInfoLocal) && !"null".equals(applyInfoLocal)) {
                applyInfo = LoanJsonParser.parseLoanApplication(new JSONObject(applyInfoLocal));
            }
            if (!TextUtils.isEmpty(otherInfoLocal) && !"null".equals(otherInfoLocal)) {
                // 标记已有保存的其他信息
                applyInfo.setFilled("1");
                otherInfo = LoanJsonParser.parseOtherInfo(new JSONObject(otherInfoLocal));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The start, finish and failure callbacks are empty, so a failed request shows nothing and the
     * form stays open.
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
            case 10013:
                try {
                    registerResult = new JSONObject(response);
                    // The reply's data field replaces the "other" preference, so the next launch
                    // prefills from the server's copy. A parse failure stores nothing and keeps
                    // the screen open.
                    SpUtils.putString(context, "other", registerResult.getString("data"));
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
