/*
 * Shows a static about page with a titled toolbar and a back listener. setupViews and setupData
 * are empty, and onClick only has a default branch.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // setupViews runs before initToolbar, which is harmless because it is empty.
        setupViews();
        initToolbar();
        setupData();
    }
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("关于我们");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    private void setupViews() {
    }

    private void setupData() {

    }

    @Override
    public void onClick(View view) {
        // Every click falls into default, so no view on this screen reacts to a tap.
        switch (view.getId()) {
            default:
                break;
        }
    }

}
