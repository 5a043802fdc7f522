/*
 * Shows the luxury-item upload layout under a toolbar titled 民品信息. The back arrow closes the
 * screen, and the 完成 text is wired to this activity's click handler. Both setupViews and onClick
 * are empty, so closing through the back arrow is the only action this screen takes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.luxury;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;

/**
 * 民品上传界面
 */
public class LuxuryUploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury_upload);
        setupViews();
        initToolbar();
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
        // The click reaches the empty onClick below, so tapping 完成 has no effect.
        tvNext.setOnClickListener(this);
    }

    private void setupViews() {

    }

    @Override
    public void onClick(View v) {

    }
}
