/*
 * Detail screen for a house investment: the left title image closes it, the right one calls
 * actionCall, and the next button opens SelectInvestProductActivity.
 */
package com.beldavik.jiaduobao.managermoney;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

/**
 * 房产投资详情
 *
 */
public class HouseInvestDetailActivity extends BaseActivity
{
    private ImageView mImageviewLeft,mImageviewRight;
    private Button mButtonNext;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseinvest_detail);
        initTitle();
    }
    private void initTitle() {
        mImageviewLeft = (ImageView) findViewById(R.id.imageview_left);
        mImageviewRight = (ImageView) findViewById(R.id.imageview_right);
        // The activity itself is the click listener, so all three views are routed through
        // onClick, which switches on the view id.
        mImageviewRight.setOnClickListener(this);
        mImageviewLeft.setOnClickListener(this);
        mButtonNext = (Button) findViewById(R.id.button_next);
        mButtonNext.setOnClickListener(this);
        ((TextView) findViewById(R.id.textview_top_title))
                .setText("我的理财");
    }
    @Override
    public void onClick(View v)
    {
        // Any other id falls through the switch and does nothing.
        switch(v.getId()){
            case R.id.button_next:
                startTheActivity(SelectInvestProductActivity.class);
                break;
            case R.id.imageview_left:
                finish();
                break;
            case R.id.imageview_right:
                actionCall();
                break;
        }
    }
    
    
}
