/*
 * Shows the loan application's progress as one of four images chosen by the int extra "progress",
 * with back and right-image handling on the title bar.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;

public class LoanProgressActivity extends BaseActivity
{
    private TextView titleText;
    private ImageView rightImage;
    private ImageView progressImage;
    private ImageView leftImage;

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.textview_top_title);
        titleText.setText("借款申请");
        progressImage = (ImageView)findViewById(R.id.imageview_progress);
        rightImage = (ImageView) findViewById(R.id.imageview_right);
        rightImage.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.imageview_left);
        leftImage.setOnClickListener(this);
       // A missing extra defaults to 0, which shows the first image.
       int  state = getIntent().getIntExtra("progress",0);
        switch (state)
        {
            // Values outside 0 to 3 match no case, so the image the layout defines stays in place.
            case 0:
            {
                progressImage.setImageResource(R.mipmap.jindu_img01);
                break;
            }
            case 1:
            {
                progressImage.setImageResource(R.mipmap.jindu_img02);
                break;
            }
            case 2:
            {
                progressImage.setImageResource(R.mipmap.jindu_img03);
                break;
            }
            case 3:
            {
                progressImage.setImageResource(R.mipmap.jindu_img04);
                break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageview_left:
            {
                finish();
                break;
            }
            case R.id.imageview_right:
            {
                onRightImageClick();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_progress);
        initViews();
    }
}
