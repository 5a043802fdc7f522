/*
 * Collects a watch's details through seven dictionary-backed spinners and a model text field, then
 * posts them to the server. onCreate loads the option lists from DataManager before bindViews
 * hands each list to its spinner. Only after that does restoreSelections preselect values from
 * stored strings. The apply button checks every field in screen order and calls submitWatchDetail
 * only when all of them are set.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.b.a.SpinnerItem;
import com.beldavik.jiaduobao.d.DataManager;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.g.FormData;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import java.util.List;

/**
 * 手表信息界面
 */
public class WatchMsgActivity extends BaseActivity {
    SpinnerEx brandSpinner;
    EditText modelEdit;
    SpinnerEx abradabilitySpinner, shelfLifeSpinner, mechanismSpinner, partsSpinner, watchbandSpinner, styleSpinner;

    /**
     * Option lists filled by loadDictionaries; they must be loaded before bindViews passes them to
     * setData.
     */
    private List brandList, watchbandList, mechanismList, partsList, styleList, shelfLifeList, abradabilityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_msg);

        loadDictionaries();

        initTitleBar();
        bindViews();

        restoreSelections();
    }

    /**
     * Maps each field to its DataManager list: mechanism takes the movement list, parts the
     * accessory list, shelf life the warranty-period list and abradability the wear-degree list.
     */
    private void loadDictionaries() {
        DataManager dataManager = DataManager.getInstance(context);
        FormData formData = new FormData();
        brandList = dataManager.getBrandList();
        watchbandList = dataManager.getWatchbandList();
        mechanismList = dataManager.getMovementList();
        partsList = dataManager.getAccessoryList();
        styleList = dataManager.getStyleList();
        shelfLifeList = dataManager.getWarrantyPeriodList();
        abradabilityList = dataManager.getWearDegreeList();
    }

    /**
     * Sets the fixed title, wires the back icon and hides the right-hand icon.
     */
    private void initTitleBar() {
        View leftView = findViewById(R.id.imageview_left);
        leftView.setOnClickListener(new BackClickListener3(this));
        TextView textViewTitle = (TextView) findViewById(R.id.textview_top_title);
        textViewTitle.setText("名表");
        View rightView = findViewById(R.id.imageview_right);
        rightView.setVisibility(View.GONE);
    }

    private void bindViews() {
        brandSpinner = (SpinnerEx) findViewById(R.id.sp_brand);
        brandSpinner.setData(brandList);
        modelEdit = (EditText) findViewById(R.id.et_model);
        abradabilitySpinner = (SpinnerEx) findViewById(R.id.sp_abradability);
        abradabilitySpinner.setData(abradabilityList);
        shelfLifeSpinner = (SpinnerEx) findViewById(R.id.sp_shelf_life);
        shelfLifeSpinner.setData(shelfLifeList);
        mechanismSpinner = (SpinnerEx) findViewById(R.id.sp_mechanism);
        mechanismSpinner.setData(mechanismList);
        partsSpinner = (SpinnerEx) findViewById(R.id.sp_parts);
        partsSpinner.setData(partsList);
        watchbandSpinner = (SpinnerEx) findViewById(R.id.sp_watchband);
        watchbandSpinner.setData(watchbandList);
        styleSpinner = (SpinnerEx) findViewById(R.id.sp_style);
        styleSpinner.setData(styleList);
        ((Button) findViewById(R.id.btn_apply)).setOnClickListener(this);
    }

    /**
     * Each spinner is given a SpinnerItem with an empty name and the stored code for its field,
     * and the model text is restored as stored.
     */
    private void restoreSelections() {
        brandSpinner.setSelectT(new SpinnerItem("", getStoredString("brandCode")));
        modelEdit.setText(getStoredString("model"));
        abradabilitySpinner.setSelectT(new SpinnerItem("", getStoredString("degreeOfWear")));
        shelfLifeSpinner.setSelectT(new SpinnerItem("", getStoredString("warrantyPeriod")));
        mechanismSpinner.setSelectT(new SpinnerItem("", getStoredString("movement")));
        partsSpinner.setSelectT(new SpinnerItem("", getStoredString("accessory")));
        watchbandSpinner.setSelectT(new SpinnerItem("", getStoredString("watchband")));
        styleSpinner.setSelectT(new SpinnerItem("", getStoredString("style")));
    }

    /**
     * applyId and id are sent only when stored as non-empty and not the text "null". The brand
     * sends both its name and its code, while every other spinner sends only its code. Relies on
     * onClick having checked that no spinner returns null.
     */
    private void submitWatchDetail() {
        RequestParams params = new RequestParams();
        params.put("userId", getStoredString("userId"));
        params.put("token", getStoredString("token"));
        String applyId = getStoredString("applyId");
        if (!TextUtils.isEmpty(applyId) && !"null".equals(applyId))
            params.put("applyId", getStoredString("applyId"));
        if (!TextUtils.isEmpty(getStoredString("id")) && !"null".equals(getStoredString("id")))
            params.put("id", getStoredString("id"));

        SpinnerItem brandItem = (SpinnerItem) brandSpinner.getT();
        SpinnerItem abradabilityItem = (SpinnerItem) abradabilitySpinner.getT();
        SpinnerItem mechanismItem = (SpinnerItem) mechanismSpinner.getT();
        SpinnerItem watchbandItem = (SpinnerItem) watchbandSpinner.getT();
        SpinnerItem shelfLifeItem = (SpinnerItem) shelfLifeSpinner.getT();
        SpinnerItem styleItem = (SpinnerItem) styleSpinner.getT();
        SpinnerItem partsItem = (SpinnerItem) partsSpinner.getT();
        params.put("brand", brandItem.getName());
        params.put("brandCode", brandItem.getCode());
        params.put("model", modelEdit.getText().toString());
        params.put("degreeOfWear", abradabilityItem.getCode());
        params.put("movement", mechanismItem.getCode());
        params.put("watchband", watchbandItem.getCode());
        params.put("warrantyPeriod", shelfLifeItem.getCode());
        params.put("style", styleItem.getCode());
        params.put("accessory", partsItem.getCode());

        HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addPawnWatchDetail.action", params,
                new SubmitCallback4(this));
    }

    @Override
    public void onClick(View v) {
        // Each check shows an alert and breaks at the first unset field, so one tap shows at most
        // one message; a model made only of spaces still passes the isEmpty check.
        switch (v.getId()) {
            case R.id.btn_apply:
                if (brandSpinner.getT() == null) {
                    showAlert("提示", "请选择品牌。", "确定", null);
                    break;
                }

                if (TextUtils.isEmpty(modelEdit.getText().toString())) {
                    showAlert("提示", "请输入型号。", "确定", null);
                    break;
                }

                if (abradabilitySpinner.getT() == null) {
                    showAlert("提示", "请选择磨损度。", "确定", null);
                    break;
                }

                if (shelfLifeSpinner.getT() == null) {
                    showAlert("提示", "请选择是否在保期。", "确定", null);
                    break;
                }

                if (mechanismSpinner.getT() == null) {
                    showAlert("提示", "请选择机芯。", "确定", null);
                    break;
                }

                if (partsSpinner.getT() == null) {
                    showAlert("提示", "请选择有无配件。", "确定", null);
                    break;
                }

                if (watchbandSpinner.getT() == null) {
                    showAlert("提示", "请选择表带类型。", "确定", null);
                    break;
                }

                if (styleSpinner.getT() == null) {
                    showAlert("提示", "请选择款式。", "确定", null);
                    break;
                }

                // Reached only when all seven spinners have a selection and the model text is
                // non-empty.
                submitWatchDetail();
                break;
        }
    }

}
