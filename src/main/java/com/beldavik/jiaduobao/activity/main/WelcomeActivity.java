package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.GuidePagerAdapter;

import java.util.ArrayList;

/**
 * 引导界面
 */
public class WelcomeActivity
extends BaseActivity
{
	private ViewPager guidePager;
	int pageIndex;

	LayoutInflater layoutInflater;

	/**
	 * The array order is the page order shown by the pager.
	 */
	int[] guideImages = { R.mipmap.welcome1, R.mipmap.welcome2, R.mipmap.welcome3, R.mipmap.welcome4 };

	private ArrayList pageViews;
	private boolean firstLaunch = true;

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		setBackEnabled(false);

		layoutInflater = getLayoutInflater();
		pageViews = new ArrayList();

		pageViews.add("drawable://" + guideImages[0]);
		pageViews.add("drawable://" + guideImages[1]);
		pageViews.add("drawable://" + guideImages[2]);
		pageViews.add("drawable://" + guideImages[3]);

		guidePager = (ViewPager) findViewById(R.id.guidePages);
		// The adapter receives the list of strings, not inflated views, despite the field name.
		guidePager.setAdapter(new GuidePagerAdapter(this, pageViews));
		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
