package com.beldavik.jiaduobao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：每页一张图，点一下看下一页，点最后一页进入主界面
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List pages;

    public GuidePagerAdapter(Activity activity) {
        // Delegates first so both fields are set, then appends to the list it just created.
        this(activity, new ArrayList());
        int[] images = { R.mipmap.welcome1, R.mipmap.welcome2, R.mipmap.welcome3, R.mipmap.welcome4 };
        for (int image : images) {
            pages.add("drawable://" + image);
        }
    }

    public GuidePagerAdapter(Activity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((BaseApplication) activity.getApplication()).showImage((String) pages.get(position), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With four pages, taps on pages 0 to 2 advance and a tap on page 3 leaves the
                // guide. The cast below assumes the container passed in is the ViewPager itself.
                if (position < pages.size() - 1) {
                    ((ViewPager) container).setCurrentItem(position + 1);
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    // Finishing removes the guide from the back stack, so pressing Back on the
                    // main screen does not return here.
                    activity.finish();
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
