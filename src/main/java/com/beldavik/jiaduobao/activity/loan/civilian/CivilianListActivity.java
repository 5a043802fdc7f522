/*
 * Shows four tappable rows (ll_gold, ll_watch, ll_luxury, ll_other), each tied to a fixed loan
 * code, and opens CivilianStepActivity for the tapped code once the server replies. A tap sends
 * the user to LoginActivity when there is no stored user; otherwise requestLoanType sends a
 * request for that code. Each reply goes through an anonymous listener that puts the request's own
 * code back into loanCode and then forwards to this activity's callbacks. Only the success path
 * does anything: it checks that the reply is JSON, hands it to LoanJsonParser, and passes the code
 * on as the LOAN_CODE extra.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CivilianListActivity extends BaseActivity implements HttpCallback.ResponseListener {
	/**
	 * Read again from getUserInfo on every tap; null means no stored user, and the tap then opens
	 * the login screen.
	 */
	private UserInfo user;
	/**
	 * Set on each tap, and set again to the code its request carried before each reply is handled
	 * in onSuccess, where it is read to choose the extra to pass on.
	 */
	private String loanCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_civilian_list);
		initToolbar();

		initLoanButtons();
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("民品贷");
		setToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
	}

	/**
	 * All four rows use this activity as their listener, so onClick tells them apart by view id.
	 */
	private void initLoanButtons() {
		LinearLayout goldLl = (LinearLayout) findViewById(R.id.ll_gold);
		LinearLayout watchLl = (LinearLayout) findViewById(R.id.ll_watch);
		LinearLayout luxuryLl = (LinearLayout) findViewById(R.id.ll_luxury);
		LinearLayout otherLl = (LinearLayout) findViewById(R.id.ll_other);
		goldLl.setOnClickListener(this);
		watchLl.setOnClickListener(this);
		luxuryLl.setOnClickListener(this);
		otherLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every case runs the same steps with a different code. For example, tapping ll_watch sets
		// loanCode to D0205 and, when a user exists, requests D0205.
		switch (v.getId()) {
		case R.id.ll_gold:
			loanCode = "D0206";
			try {
				user = getUserInfo();
				if (null == user) {
					// Returning here skips the request, so nothing further happens for this tap
					// apart from the login screen opening.
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				requestLoanType(loanCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_watch:
			loanCode = "D0205";
			try {
				user = getUserInfo();
				if (null == user) {
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				requestLoanType(loanCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_luxury:
			loanCode = "D0207";
			try {
				user = getUserInfo();
				if (null == user) {
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				requestLoanType(loanCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_other:
			loanCode = "D0208";
			try {
				user = getUserInfo();
				if (null == user) {
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				requestLoanType(loanCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Callers return before this when user is null. Request code 10028 routes the reply to its
	 * case in onSuccess.
	 */
	private void requestLoanType(final String code) {
		// The final parameter is captured by this listener, so each reply still knows the code it
		// was sent for even if later taps have changed the field.
		requestLoanApp(code, new HttpCallback.ResponseListener() {
			@Override
			public void onStart(int reqCode) {
				CivilianListActivity.this.onStart(reqCode);
			}

			@Override
			public void onSuccess(int status, Header[] headers, String content, int reqCode) {
				// Example: tap gold and then watch before the first reply arrives. loanCode is now
				// D0205, but the first reply sets it back to D0206, so the step screen opens with
				// the gold code.
				loanCode = code;
				CivilianListActivity.this.onSuccess(status, headers, content, reqCode);
			}

			@Override
			public void onFailure(int status, Header[] headers, String content, Throwable error,
					int reqCode) {
				CivilianListActivity.this.onFailure(status, headers, content, error, reqCode);
			}

			@Override
			public void onFinish(int reqCode) {
				CivilianListActivity.this.onFinish(reqCode);
			}
		});
	}

	@Override
	public void onStart(int reqCode) {
	}

	@Override
	public void onSuccess(int code, Header[] headers, String content, int reqCode) {
		switch (reqCode) {
		case 10028:
			try {
				// throws if the response is not valid JSON
				new JSONObject(content);
				// If this throws JSONException, no screen opens and the net_fail toast is shown
				// instead.
				LoanJsonParser.parseSubmitResult(content, context);
				// Each case passes on exactly the code it matched, so the extra always equals
				// loanCode; any other value opens nothing.
				switch (loanCode) {
				case "D0206":
					Intent it = new Intent(context, CivilianStepActivity.class);
					it.putExtra("LOAN_CODE", "D0206");
					startActivity(it);
					break;
				case "D0205":
					Intent it1 = new Intent(context, CivilianStepActivity.class);
					it1.putExtra("LOAN_CODE", "D0205");
					startActivity(it1);
					break;
				case "D0207":
					Intent it2 = new Intent(context, CivilianStepActivity.class);
					it2.putExtra("LOAN_CODE", "D0207");
					startActivity(it2);
					break;
				case "D0208":
					Intent it3 = new Intent(context, CivilianStepActivity.class);
					it3.putExtra("LOAN_CODE", "D0208");
					startActivity(it3);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Failures, start and finish events, and reply codes other than 10028 are ignored.
	 */
	@Override
	public void onFailure(int code, Header[] headers, String content, Throwable error,
			int reqCode) {
	}

	@Override
	public void onFinish(int reqCode) {
	}

}
