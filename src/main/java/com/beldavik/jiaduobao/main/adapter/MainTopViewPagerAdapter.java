/*
 * Feeds a banner that seems to swipe without end. getCount reports Integer.MAX_VALUE, and three
 * inflated item views are reused by position % 3. The ad shown on each page is chosen by position
 * % ad count. Tapping an image opens that ad's URL in BeldavikWebActivity.
 */
package com.beldavik.jiaduobao.main.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.main.bean.AdPagerBean;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;

import java.util.ArrayList;
import java.util.List;

/** 首页顶部横幅的轮播组件的适配器。 */
public class MainTopViewPagerAdapter extends PagerAdapter {
	
	private List<AdPagerBean> mList;
	private List<View> mViews;
	private BaseApplication mApplication;
	private LayoutInflater mInflater;
	
	public MainTopViewPagerAdapter(List<AdPagerBean> mList, 
			BaseApplication mApplication, LayoutInflater mInflater) {
		super();
		this.mList = mList;
		this.mApplication = mApplication;
		this.mInflater = mInflater;
		// Three views suffice with ViewPager's default of one page kept on each side: positions
		// p-1, p and p+1 always map to three different views.
		mViews = new ArrayList<View>();
		mViews.add(mInflater.inflate(R.layout.main_viewpager_item, null));
		mViews.add(mInflater.inflate(R.layout.main_viewpager_item, null));
		mViews.add(mInflater.inflate(R.layout.main_viewpager_item, null));
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViews.get(position % 3));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = mViews.get(position % 3);
		((ViewPager) container).addView(view);
		
		ImageView iv = (ImageView) view.findViewById(R.id.main_imageview);
		// The ad list must not be empty, or the modulo divides by zero. Example with two ads at
		// position 5: view 5 % 3 = 2, ad 5 % 2 = 1.
		mApplication.showImage(mList.get(position % mList.size()).getImgUrl(), iv);
		// A new listener replaces the old one whenever a view is reused, so the captured position
		// always matches the ad on screen.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdPagerBean adPagerBean = mList.get(position % mList.size());
				if(null != adPagerBean.getUrl()){
					Intent intent = new Intent(mApplication, BeldavikWebActivity.class);
					intent.putExtra("com.beldavik.jiaduobao.web", adPagerBean.getUrl());
					// Needed because the activity is started from the application context, not
					// from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mApplication.startActivity(intent);
				}
			}
		});
		return view;
	}

}
