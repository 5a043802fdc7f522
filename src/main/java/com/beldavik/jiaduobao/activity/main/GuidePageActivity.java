/*
 * Shows guide pages in a ViewPager built from GuidePagerAdapter and, on create, commits a true
 * flag under "com.beldavik.jiaduobao.isNotFirst" in the "GuidePage" preferences, marking that the
 * guide has been shown.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.GuidePagerAdapter;

public class GuidePageActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        initViewPager();

        // 保存存储
        getSharedPreferences("GuidePage", Context.MODE_PRIVATE).edit()
                .putBoolean("com.beldavik.jiaduobao.isNotFirst", true)
                .commit();
    }

    private void initViewPager()
    {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        viewPager.setAdapter(new GuidePagerAdapter(this));

    }
}
