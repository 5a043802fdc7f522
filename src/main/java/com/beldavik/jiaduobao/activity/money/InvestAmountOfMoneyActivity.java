/*
 * Takes an investment amount for the product passed in the intent, previews the expected profit
 * and expiry date, and forwards a valid amount to InvestPayActivity. onCreate reads termDays and
 * yearRate from the product before initViews uses them to prefill the amount and profit fields. On
 * the invest button, onClick first checks for a stored memberId, then accepts only whole multiples
 * of 100 up to 500000.
 */
package com.beldavik.jiaduobao.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.InvestmentInfo;
import com.beldavik.jiaduobao.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InvestAmountOfMoneyActivity extends BaseActivity
{
	
	private TextView rateText; // 利率
	
	TextView profitText; // 收益
	
	private TextView timeText; // 到期时间
	
	EditText amountEdit; // 投资金额
	
	Button investButton; // 投资按钮
	
	private InvestmentInfo product;
	
	int termDays;
	
	/**
	 * Annual rate as a fraction: a product rate of "6" gives 0.06.
	 */
	float yearRate;
	
	private void initViews()
	{
		rateText = (TextView) findViewById(R.id.textview_interestrate);
		rateText.setText(product.getRate() + "%");
		profitText = (TextView) findViewById(R.id.textview_profit);
		timeText = (TextView) findViewById(R.id.textview_time);
		SimpleDateFormat formatter = new SimpleDateFormat("预计到期时间：yyyy年MM月dd日");
		Calendar calendar = Calendar.getInstance();
		// The expiry date is today plus termDays; with 30 term days it is 30 days from today.
		calendar.add(Calendar.DAY_OF_YEAR, termDays);
		String expireDate = formatter.format(calendar.getTime());
		timeText.setText("" + expireDate);
		amountEdit = (EditText) findViewById(R.id.edittext_amount_money);
		investButton = (Button) findViewById(R.id.button_invest);
		String price = product.getAmount();
		if (!TextUtils.isEmpty(price))
		{
			double amountValue = Double.valueOf(product.getAmount()).doubleValue();
			amountEdit.setText(AppUtils.formatDecimal(amountValue, "##################0.00"));
			
			float amount = Float.parseFloat(price);
			// Simple interest: 10000 at 0.06 for 365 days gives 10000 * 0.06 * 365 / 365 = 600,
			// shown as "600.00".
			Float earnings = Float.valueOf((amount * yearRate * termDays) / 365);
			profitText.setText(AppUtils.formatDecimal(earnings.floatValue(), "##################0.00"));
			
			// The button is enabled here only for a preset amount above 1000; otherwise it keeps
			// the state from the layout.
			if (amount > 1000)
			{
				investButton.setEnabled(true);
			}
			
		}

		investButton.setOnClickListener(this);
		amountEdit.addTextChangedListener(new InvestAmountTextWatcher(this));

	}
	
	private void initTopBar()
	{
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new InvestAmountBackListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("投资金额");
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_invest:
			String memberId = getPreference("memberId");
			// A stored literal "null" also counts as having no member id.
			if (TextUtils.isEmpty(memberId) || "null".equals(memberId))
			{
				
				showAlertDialog("提示", "您尚未身份认证未能投资，是否立即认证", "确定", new InvestAmountCertifyListener(this));
			}
			else
			{

				// The text may carry decimals, such as the prefilled preset amount. Text that is
				// not a number is treated like any other invalid amount.
				double amount;
				try
				{
					// Empty or non-numeric text throws NumberFormatException and ends at the toast
					// below.
					amount = Double.parseDouble(amountEdit.getText().toString());
				}
				catch (NumberFormatException e)
				{
					activity.showToast("投资金额为100的整数倍");
					break;
				}

				// Decimal text is accepted: "1500.00" parses to 1500 and passes, while "150.5"
				// fails.
				if (amount % 100 == 0)
				{

					// Exactly 500000 is allowed; anything above it is rejected and the field is
					// cleared.
					if (amount > 500000)
					{
						showAlertDialog("提示", "投资上限50万", "确定", null);
						amountEdit.getText().clear();
					}
					else
					{
						// The typed text is stored on the product as it was entered, not the
						// parsed number.
						product.setAmount(amountEdit.getText().toString());

						Intent intent = new Intent(context, InvestPayActivity.class);
						intent.putExtra("invest", product);
						intent.putExtra("EARNING", profitText.getText().toString().trim());
						startActivity(intent);
					}
				}
				else
				{
					activity.showToast("投资金额为100的整数倍");

				}

			}

			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_amount_money);
		
		product = getIntent().getParcelableExtra("invest");
		
		// Needs the "invest" extra with numeric term days and rate. Both fields must be set before
		// initViews reads them.
		termDays = Integer.parseInt(product.getTermDays());
		yearRate = Float.parseFloat(product.getRate()) / 100;
		initTopBar();
		initViews();
	}
	

}
