/*
 * Four-step checklist for the loan application. onResume marks each finished step from its
 * preference flag and adds 25% per step, and the apply button is enabled only at 100%. Tapping a
 * step opens that step's screen. Apply posts submitType D0502 for the saved applyId, and
 * LoanStep4ApplyHandler handles the reply.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.net.HttpClient;
import com.loopj.android.http.RequestParams;

public class LoanStep4Activity extends BaseActivity
{
    private Button button_apply;
    private TextView stepText;
    private ImageButton step2Button;
    private ImageButton step3Button;
    private ImageButton step4Button;
    private ImageView step1Image;
    private void initViews()
    {
        stepText = (TextView) findViewById(R.id.textview_step);
        // The view is cast to ImageButton but held in an ImageView field.
        step1Image = (ImageButton) findViewById(R.id.imageView1);
        step1Image.setOnClickListener(this);
        step2Button = (ImageButton)findViewById(R.id.imageView2);
        step2Button.setOnClickListener(this);
        step3Button = (ImageButton) findViewById(R.id.imageView3);
        step3Button.setOnClickListener(this);
        step4Button = (ImageButton) findViewById(R.id.imageView4);
        step4Button.setOnClickListener(this);
        button_apply = (Button) findViewById(R.id.button_apply);
        button_apply.setOnClickListener(this);
    }

    private void initTitleBar()
    {
        findViewById(R.id.imageview_left).setOnClickListener(new LoanStep4LeftClickListener(this));
        findViewById(R.id.imageview_right).setOnClickListener(new LoanStep4RightClickListener(this));
        ((TextView)findViewById(R.id.textview_top_title)).setText("借款申请");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_apply:
            {
                // The request is sent on click without checking progress, so the rule that all
                // steps must be done rests on the button's enabled state.
                RequestParams params=new RequestParams();
                params.put("userId",getPreference("userId"));
                params.put("token",getPreference("token"));
                params.put("applyId",getPreference("applyId"));
                params.put("submitType","D0502");
                params.put("submitClient","F8302");
                HttpClient.request("https://app.example:9047/mortgage_app/enterApp!addAppDetail.action",params,new LoanStep4ApplyHandler(this));
                break;
            }
            case R.id.imageView1:
            {
                openActivity(Loan4MoneyActivity.class);
                break;
            }
            case R.id.imageView2:
            {
                // Only pawns D0203 and D0204 have a step-two screen; for any other pawn the tap
                // does nothing.
                if("D0203".equals(getPreference("pawn")))
                {
                    openActivity(MortgagePolicyActivity.class);
                }else if("D0204".equals(getPreference("pawn")))
                {
                    openActivity(MortgageLoanActivity.class);
                }
                break;
            }
            case R.id.imageView3:
            {
                openActivity(BindingBankcardActivity.class);
                break;
            }
            case R.id.imageView4:
            {
                openActivity(ApplyForLoanActivity.class);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_step_new);
        initTitleBar();
        initViews();
    }

    /**
     * Re-evaluated on every resume so returning from a step screen refreshes its mark. Flags map
     * to buttons in reverse order, with finishPerson lighting step 4 and finishLoan lighting step
     * 1.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        int percentage = 0;
        if(getPreference("finishPerson").equals("1"))
        {
            step4Button.setImageResource(R.drawable.loan_step4_red4);
            percentage += 25;
        }

        if(getPreference("finishBankcard").equals("1"))
        {
            step3Button.setImageResource(R.drawable.loan_step4_red3);
            percentage += 25;
        }

        if(getPreference("finishAttach").equals("1"))
        {
            step2Button.setImageResource(R.drawable.loan_step4_red2);
            percentage += 25;
        }

        if(getPreference("finishLoan").equals("1"))
        {
            step1Image.setImageResource(R.drawable.loan_step4_red1);
            percentage += 25;
        }
        // This only ever enables the button, so its starting state comes from the layout. Three
        // finished steps give 75% and leave it as it was.
        if(percentage == 100)
        {
            button_apply.setEnabled(true);
        }
        stepText.setText(percentage+"%");
    }
}
