/*
 * Shows one image inside a ViewPager with exactly one page; the application's showImage loads it
 * from a fixed address into a PhotoView. initviews must run before showImage and before the
 * adapter is set, since both use the PhotoView it creates.
 */
package com.beldavik.jiaduobao.loan;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailActivity extends BaseActivity {
	
	private ViewPager mViewPager;
	private PhotoView mPhotoView;
	
	String url = "http://203.0.113.10:38084/ossFile/uploadAD.do";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		initviews();
		mApplication.showImage(url, mPhotoView);
		mViewPager.setAdapter(new MyAdapter());
	}
	private void initviews(){
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPhotoView = new PhotoView(this);
		
	}
	@Override
	public void onClick(View v) {
	}
	
	class MyAdapter extends PagerAdapter{
		
		/**
		 * The display size is read once, when the adapter is built in onCreate.
		 */
		int wight = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		
		@Override
		public int getCount() {
			// 向viewPage里添加view的数量
			return 1;
		}

		/**
		 * Wraps the single PhotoView in a centered, full-size layout. It is the same instance each
		 * time, so it can only be added while it has no parent.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout linear = new LinearLayout(ImageDetailActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linear.setGravity(Gravity.CENTER);                    
            linear.setLayoutParams(params);
            linear.addView(mPhotoView);
            container.addView(linear);
            return linear;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the layouts returned by instantiateItem, so comparing identity is enough.
			return view==object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
	}

	
}
