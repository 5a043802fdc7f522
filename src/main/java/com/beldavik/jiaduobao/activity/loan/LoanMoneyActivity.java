/*
 * Loan amount screen of the application flow. It fills the repayment type, loan term and purpose
 * pickers from ConfigStore and LoanRateStore, and puts back the values saved in preferences. It
 * then checks the typed amount before either posting the form or opening the trial calculation.
 * The term list depends on the pawn preference and the selected repayment type, and the rate text
 * shows the selected term's value. onCreate must run initViews before restoreFields, because
 * restoring picks items out of the lists that initViews loads.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.beldavik.jiaduobao.model.CalculationInfo;
import com.beldavik.jiaduobao.model.option.SpinnerItem;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.util.ConfigStore;
import com.beldavik.jiaduobao.util.LoanRateStore;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class LoanMoneyActivity extends BaseActivity
{
    private TextView titleText;
    private EditText amountEdit;
    private SpinnerEx payingOffTypeSpinner;
    private SpinnerEx loanTimeSpinner;
    private TextView interestRateText;
    private Button nextButton;
    private ImageButton calculationButton;

    /**
     * Raw lists of SpinnerItem handed to the pickers; each load replaces the whole list rather
     * than merging.
     */
    private List payingOffTypeList;
    private List loanTimeList;
    private SpinnerEx useWaySpinner;
    private List useWayList;
    private ImageView rightImage;
    /**
     * Pawn and loan type as last read by loadLoanTimes; loadLoanTimesByHouse reads its own local
     * value and leaves these unchanged.
     */
    private String pawnType;
    private String loanType;

    private void initViews()
    {
        amountEdit = (EditText) findViewById(R.id.edittext_amount);
        titleText = (TextView) findViewById(R.id.textview_top_title);
        titleText.setText("借款申请");
        rightImage = (ImageView) findViewById(R.id.imageview_right);
        // This listener is replaced in onCreate, so clicks on the right image end up in
        // LoanMoneyRightClickListener.
        rightImage.setOnClickListener(this);
        payingOffTypeSpinner = (SpinnerEx) findViewById(R.id.spinnerex_paying_off_type);
        loanTimeSpinner = (SpinnerEx) findViewById(R.id.spinnerex_loan_time);
        useWaySpinner = (SpinnerEx) findViewById(R.id.spinnerex_use_way);
        interestRateText = (TextView) findViewById(R.id.textview_interest_rate);
        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        calculationButton = (ImageButton) findViewById(R.id.button_calculation);
        calculationButton.setOnClickListener(this);

        // Loading here means the pickers already hold data when restoreFields selects the saved
        // items.
        loadData();
    }

    private void loadData()
    {
        //匹配还款方式
        payingOffTypeList = ConfigStore.getInstance(context).getRepaymentTypes();
        payingOffTypeSpinner.setData(payingOffTypeList);

        //匹配借款用途
        useWayList = ConfigStore.getInstance(context).getOptions("useway");
        useWaySpinner.setData(useWayList);

        //加载期限
        if("D0202".equals(getPreference("pawn")))
        {
            // Pawn D0202 takes terms from the house lookup keyed by houseMortgageMode; every other
            // pawn uses the pawn and loanType lookup.
            loadLoanTimesByHouse();
        }else
        {
            loadLoanTimes();
        }
        // The rate comes from the selected term, so it can only be shown once the term list is
        // set.
        updateInterestRate();

        // Listeners are attached after the first data load, so the initial setData calls happen
        // before any listener is registered.
        payingOffTypeSpinner.setOnItemSelectedListener(new PayingOffTypeSelectedListener(this));
        loanTimeSpinner.setOnItemSelectedListener(new LoanTimeSelectedListener(this));
    }

    /**
     * Package-private, so other classes in this package, such as the selection listeners, can call
     * it.
     */
    final void updateInterestRate()
    {
        if(loanTimeSpinner.getT() != null)
        {
            // The term item's value is the rate, so a value of 1.2 is shown as "1.2%"; with no
            // term selected the text is cleared.
            interestRateText.setText(((SpinnerItem) loanTimeSpinner.getT()).getValue()+"%");
        }else
        {
            interestRateText.setText("");
        }
    }


    final void loadLoanTimes()
    {
        pawnType = getPreference("pawn");
        loanType = getPreference("loanType");

        loanTimeList = null;
        // Terms are keyed by the currently selected repayment type, so a repayment type must
        // already be selected.
        loanTimeList = LoanRateStore.getInstance(context).getLoanTerms(pawnType,loanType,((SpinnerItem)payingOffTypeSpinner.getT()).getValue());
        // A null lookup keeps whatever terms the spinner already shows.
        if(loanTimeList != null)
        {
            loanTimeSpinner.setData(loanTimeList);
        }
    }

    final void loadLoanTimesByHouse()
    {
        // This local shadows the pawnType field and holds the house mortgage mode instead.
        String pawnType = getPreference("houseMortgageMode");
        loanTimeList = null;
        loanTimeList = LoanRateStore.getInstance(context).getHouseLoanTerms(((SpinnerItem)payingOffTypeSpinner.getT()).getValue(),pawnType);
        if(loanTimeList != null)
        {
            loanTimeSpinner.setData(loanTimeList);
        }
    }


    /**
     * Builds the loan-detail form from preferences and the three pickers; finishLoan is sent as
     * "1" to mark this step done.
     */
    private RequestParams buildSubmitParams()
    {
        RequestParams params = new RequestParams();
        params.put("userId",getPreference("userId"));
        params.put("token",getPreference("token"));
        params.put("loanAmt",amountEdit.getText().toString());
        params.put("submitType","D0501");
        String appId = getPreference("applyId");
        // Skips applyId when it is null, empty or the literal text "null", so a first submission
        // goes without one.
        if(appId != null && !appId.equals("") && !appId.equals("null"))
        {
            params.put("applyId",getPreference("applyId"));
        }
        params.put("pawn",getPreference("pawn"));
        params.put("interestRule",((SpinnerItem)payingOffTypeSpinner.getT()).getValue());
        // Term names carry the 期 suffix, so a name of "12期" is sent as timeLimit "12".
        params.put("timeLimit",((SpinnerItem)loanTimeSpinner.getT()).getName().replace("期",""));
        params.put("loanPurpose",((SpinnerItem)useWaySpinner.getT()).getValue());
        // The rate sent is the selected term item's value, which is the same value
        // updateInterestRate displays.
        params.put("loanRate",((SpinnerItem)loanTimeSpinner.getT()).getValue());
        params.put("finishLoan","1");
        return params;
    }

    /**
     * Puts back saved answers. The repayment type is selected first and the terms are reloaded for
     * it before the saved term is chosen, since the term list depends on that type.
     */
    private void restoreFields()
    {
        payingOffTypeSpinner.setSelectT(new SpinnerItem("",getPreference("interestRule")));
        if("D0202".equals(getPreference("pawn")))
        {
            loadLoanTimesByHouse();
        }else
        {
            loadLoanTimes();
        }
        updateInterestRate();
        // Rebuilds the term name by appending 期 to the saved timeLimit, the reverse of the
        // stripping in buildSubmitParams.
        loanTimeSpinner.setSelectT(new SpinnerItem(getPreference("timeLimit") + "期",""));
        useWaySpinner.setSelectT(new SpinnerItem("",getPreference("loanPurpose")));
        amountEdit.setText(getPreference("loanAmt"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_previous:
            {
                finish();
                break;
            }
            case R.id.button_next:
            {
                String loanMoney = amountEdit.getText().toString();
                if(TextUtils.isEmpty(loanMoney))
                {
                    showAlert("提示","请输入贷款金额","确定",null);
                    return;
                }
                float money;
                try
                {
                    money = Float.parseFloat(loanMoney);
                }catch(NumberFormatException e)
                {
                    showAlert("提示","请输入有效金额","确定",null);
                    return;
                }
                String type = getPreference("pawn");
                // Shared floor of 20000. Ceilings depend on pawn: for example, 600000 is rejected
                // for D0201 (max 500000) but accepted for D0202 (max 2000000), and other pawns
                // have no upper limit.
                if(money < 20000f)
                {
                    showAlert("提示","最低贷款金额2万","确定",null);
                    return;
                }

                if("D0201".equals(type))
                {
                    if(money > 500000)
                    {
                        showAlert("提示","最高贷款金额50万","确定",null);
                        return;
                    }
                }else if("D0202".equals(type))
                {
                    if(money > 2000000f)
                    {
                        showAlert("提示","最高贷款金额200万","确定",null);
                        return;
                    }
                }
                // The network check happens only on submit; the calculation path below does not
                // need it.
                if(!AppUtils.isNetworkAvailable())
                {
                    showAlert("提示","未打开网络连接，请检查后重试","确定",null);
                    return;
                }
                // The progress dialog is shown before the request; LoanMoneySubmitHandler receives
                // the response.
                showProgress((CharSequence) "正在提交数据，请稍后");
                HttpClient.request("https://app.example:9047/mortgage_app/enterApp!addAppDetail.action",buildSubmitParams(),new LoanMoneySubmitHandler(this));
                break;
            }
            case R.id.button_calculation:
            {
                // Runs the same amount checks as submit, but an empty field gets the "valid
                // amount" message here.
                String loanMoney = amountEdit.getText().toString();
                if(TextUtils.isEmpty(loanMoney))
                {
                    showAlert("提示","请输入有效金额","确定",null);
                    return;
                }
                float money;
                try
                {
                    money = Float.parseFloat(loanMoney);
                }catch(NumberFormatException e)
                {
                    showAlert("提示","请输入有效金额","确定",null);
                    return;
                }
                String type = getPreference("pawn");
                if(money < 20000f)
                {
                    showAlert("提示","最低贷款金额2万","确定",null);
                    return;
                }

                if("D0201".equals(type))
                {
                    if(money > 500000)
                    {
                        showAlert("提示","最高贷款金额50万","确定",null);
                        return;
                    }
                }else if("D0202".equals(type))
                {
                    if(money > 2000000f)
                    {
                        showAlert("提示","最高贷款金额200万","确定",null);
                        return;
                    }
                }
                //跳转试算界面
                CalculationInfo calculation = new CalculationInfo();
                calculation.setLoanAmount(loanMoney);
                // The calculation screen receives display names, such as the term "12期", rather
                // than the codes that are submitted.
                calculation.setLoanTerm(((SpinnerItem)loanTimeSpinner.getT()).getName());
                calculation.setRepaymentType(((SpinnerItem)payingOffTypeSpinner.getT()).getName());
                Intent intent = new Intent(activity, CalculationActivity.class);
                intent.putExtra("Calculate",calculation);
                startActivity(intent);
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
        setContentView(R.layout.activity_loan_money);
        initViews();
        restoreFields();
        // These setOnClickListener calls replace the listeners set in initViews for the right
        // image.
        findViewById(R.id.imageview_left).setOnClickListener(new LoanMoneyLeftClickListener(this));
        findViewById(R.id.imageview_right).setOnClickListener(new LoanMoneyRightClickListener(this));
    }
}
