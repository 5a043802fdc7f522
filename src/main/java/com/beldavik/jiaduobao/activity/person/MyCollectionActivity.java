/*
 * Shows the collection screen with a titled toolbar and a right-hand checkbox labelled "编辑".
 * setupViews, setupData and onClick do nothing. None of the shown methods sends a request, so the
 * empty HttpCallback methods receive nothing from here.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import cz.msebera.android.httpclient.Header;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.http.HttpCallback;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements HttpCallback.ResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setupViews();
        initToolbar();
        setupData();
    }


    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("收藏");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        // Only the label is set here and no listener is attached, so tapping the checkbox only
        // toggles its own checked state.
        CheckBox mRightArrow = (CheckBox) findViewById(R.id.chkb_right_arrow);
        mRightArrow.setText("编辑");
    }

    private void setupViews() {
    }

    private void setupData() {

    }

    @Override
    public void onClick(View view) {
        // Every click falls into default, so no view reacts through this method.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
