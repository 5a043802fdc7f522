/*
 * Five-step checklist for the loan application. onResume reads the finish flags, marks each
 * finished step and adds 20% per step, and the apply button is enabled only at 100%. Pawn D0209
 * swaps in its own step-one icon and routes steps one to three to its own screens; other pawns
 * open the mortgage screens according to the pawn type. Apply posts submitType D0502 for the saved
 * applyId, and LoanStepApplyHandler handles the response.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.net.HttpClient;
import com.loopj.android.http.RequestParams;

public class LoanStepActivity extends BaseActivity
{
    private Button applyButton;
    private TextView stepText;
    private ImageButton step1Button;
    private ImageButton step2Button;
    private ImageButton step3Button;
    private ImageButton step4Button;
    private ImageButton step5Button;

    private void initViews()
    {
        stepText = (TextView) findViewById(R.id.textview_step);
        step1Button = (ImageButton) findViewById(R.id.imageView1);
        // The step-one icon depends on pawn, and onResume later swaps it for the matching finished
        // icon.
        if("D0209".equals(getPreference("pawn")))
        {
            step1Button.setImageResource(R.drawable.car_msg);
        }else
        {
            step1Button.setImageResource(R.drawable.loan_step_white1);
        }
        step1Button.setOnClickListener(this);
        step2Button = (ImageButton)findViewById(R.id.imageView2);
        step2Button.setOnClickListener(this);
        step3Button = (ImageButton) findViewById(R.id.imageView3);
        step3Button.setOnClickListener(this);
        step4Button = (ImageButton) findViewById(R.id.imageView4);
        step4Button.setOnClickListener(this);
        step5Button = (ImageButton) findViewById(R.id.imageView5);
        step5Button.setOnClickListener(this);
        applyButton = (Button) findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);
    }

    private void initTitleBar()
    {
        findViewById(R.id.imageview_left).setOnClickListener(new LoanStepLeftClickListener(this));
        findViewById(R.id.imageview_right).setOnClickListener(new LoanStepRightClickListener(this));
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
                HttpClient.request("https://app.example:9047/mortgage_app/enterApp!addAppDetail.action",params,new LoanStepApplyHandler(this));
                break;
            }
            case R.id.imageView1:
            {
                // For D0209, step one requires finishPerson first; other pawns open
                // MortgageActivity with no precondition.
                if("D0209".equals(getPreference("pawn")))
                {
                    if("1".equals(getPreference("finishPerson")))
                    {
                        openActivity(CarDownMsgActivity.class);
                    }else
                    {
                        showAlert("提示","请先录入个人信息","确定",null);
                    }
                }else
                {
                    openActivity(MortgageActivity.class);
                }
                break;
            }
            case R.id.imageView2:
            {
                // For D0209, step two opens directly; other pawns must have finishPawn set before
                // the loan amount screen opens.
                if("D0209".equals(getPreference("pawn")))
                {
                    openActivity(CarDownLoanMsgActivity.class);
                }else
                {
                    if(getPreference("finishPawn").equals("1"))
                    {
                        openActivity(LoanMoneyActivity.class);
                    }else
                    {
                        showAlert("提示","请您先录入抵押物信息","确定",null);
                    }
                }
                break;
            }
            case R.id.imageView3:
            {
                // Routes by pawn to the car, house or D0209 upload screen; for any other pawn the
                // tap does nothing.
                if(getPreference("pawn").equals("D0201"))
                {
                    openActivity(MortgageCarActivity.class);
                }else if(getPreference("pawn").equals("D0202"))
                {
                    openActivity(MortgageHousingActivity.class);
                }else if("D0209".equals(getPreference("pawn")))//车下贷
                {
                    openActivity(CarDownLoanUploadActivity.class);
                }
                break;
            }
            case R.id.imageView4:
            {
                openActivity(BindingBankcardActivity.class);
                break;
            }
            case R.id.imageView5:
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
        setContentView(R.layout.activity_loan_step);
        initTitleBar();
        initViews();
    }

    /**
     * Re-evaluated on every resume so a step just finished shows at once. The flags do not follow
     * button order: finishPawn lights step 1 and finishPerson lights step 5.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        int percentage = 0;
        if(getPreference("finishAttach").equals("1"))
        {
            step3Button.setImageResource(R.drawable.loan_step_red3);
            percentage += 20;
        }

        if(getPreference("finishBankcard").equals("1"))
        {
            step4Button.setImageResource(R.drawable.loan_step_red4);
            percentage += 20;
        }

        if(getPreference("finishLoan").equals("1"))
        {
            step2Button.setImageResource(R.drawable.loan_step_red2);
            percentage += 20;
        }

        // The finished step-one icon follows the same D0209 split as initViews.
        if(getPreference("finishPawn").equals("1"))
        {
            if("D0209".equals(getPreference("pawn")))
            {
                step1Button.setImageResource(R.drawable.car_msg_pre);
            }else
            {
                step1Button.setImageResource(R.drawable.loan_step_red1);
            }
            percentage += 20;
        }
        if(getPreference("finishPerson").equals("1"))
        {
            step5Button.setImageResource(R.drawable.loan_step_red5);
            percentage += 20;
        }

        // This only ever enables the button, so its starting state comes from the layout. For
        // example, four finished steps give 80% and leave it unchanged.
        if(percentage == 100)
        {
            applyButton.setEnabled(true);
        }
        stepText.setText(percentage+"%");
    }
}
