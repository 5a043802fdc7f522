/*
 * Shows a list of application progress entries passed in by intent and lets the user refresh it
 * from the server. The initial list arrives under the "GoodBeans" extra and is bound to a
 * ProgressAdapter that also receives the saved pawn preference. The button queries the server for
 * that same pawn. When the reply has flg "1" and a positive pmCount, its businessList is parsed
 * into ProgressItem objects that replace the shown list.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.ProgressAdapter;
import com.beldavik.jiaduobao.bean.ProgressItem;
import com.beldavik.jiaduobao.net.ApiClient;
import com.beldavik.jiaduobao.net.ResultError;
import com.beldavik.jiaduobao.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度查询
 */
public class LuxuryProgressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury_progress);
		ArrayList infos = getIntent().getParcelableArrayListExtra("GoodBeans");
		initTitleBar();
		showProgressList(infos);
	}



	/**
	 * Each call creates a new adapter and rebinds the button, and queryProgress calls it again to
	 * swap in fresh data.
	 */
	private void showProgressList(List loans) {
		ListView lv = (ListView) findViewById(R.id.lv_progress);
		ProgressAdapter adapter = new ProgressAdapter(mActivity, getStringSharedPerferences("pawn"));
		lv.setAdapter(adapter);
		adapter.setData(loans);
        Button btn = (Button) findViewById(R.id.btn_apply);
        btn.setOnClickListener(this);
	}

	private void initTitleBar() {
		View lButton = findViewById(R.id.imageview_left);
		lButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		TextView tv = (TextView) findViewById(R.id.textview_top_title);
		tv.setText("进度查询");
		View rButton = findViewById(R.id.imageview_right);
		rButton.setVisibility(View.GONE);
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                queryProgress(getStringSharedPerferences("pawn"));
                break;
        }
    }

	private void queryProgress(String pawn) {
		// When offline, any open progress dialog is dismissed and a dialog offers to open the
		// system wireless settings instead of sending.
		if (!AppUtils.isNetworkAvailable()) {
			dismissProgress();
			createDialog("提示", "没有网络连接，请您打开网络连接", "取消",
					"设置网络",
					null, new OnClick() {

						@Override
						public void onClick() {
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
			return;
		}
		createProgressDialog("正在加载数据，请稍后");
		String url = "https://api.lender.example:9047/mortgage_app/enterApp!haveTLonApplication.action";
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		params.put("pawn", pawn);
		params.put("continueTyping", "true");

		ApiClient.request(url, params,
				new ApiClient.Callback() {

					@Override
					public void onLoadFinished(boolean successed,
											   ResultError error, Object obj) {
						LuxuryProgressActivity.this.dismissProgress();
						if (error == null) {
							JSONObject json = (JSONObject) obj;
							try {
								String flag = json.getString("flg");
								// With flg "1" and a pmCount of 0, the current list stays as it
								// is. Any other flag shows the server's msg.
								if (flag.equals("1")) {
									int pmCount = json.getInt("pmCount");
									if (pmCount > 0) {
										List loans = parseProgressList(json.getJSONArray("businessList"));
										showProgressList(loans);
									}
								} else {
									String msg = json.getString("msg");
									createDialog("提示", msg,
											"确定", null);
								}
							} catch (Exception e) {
								Toast.makeText(LuxuryProgressActivity.this, "解析数据失败", 0).show();
							}
						} else {
							AppUtils.showError(LuxuryProgressActivity.this, error);
						}
					}
				});
	}

	/**
	 * Turns each businessList entry into a ProgressItem, where every key is optional and an absent
	 * key leaves its field unset. Only the first of pm, watch, luxury and other that is present
	 * gets read: pm supplies the full metal details, and the others supply just an id. A
	 * JSONException goes to the caller, whose catch shows a toast.
	 */
	private List parseProgressList(JSONArray businessList) throws JSONException {
		List loans = new ArrayList();
		for (int i = 0; i < businessList.length(); i++) {
			JSONObject business = businessList.getJSONObject(i);
			ProgressItem info = new ProgressItem();
			if (business.has("appStatus")) {
				info.setAppStatus(business.getString("appStatus"));
			}
			if (business.has("time")) {
				info.setTime(business.getString("time"));
			}
			if (business.has("appId")) {
				info.setAppId(business.getString("appId"));
			}
			if (business.has("busappStatus")) {
				info.setBusappStatus(business.getString("busappStatus"));
			}
			if (business.has("pm")) {
				JSONObject pm = business.getJSONObject("pm");
				if (pm.has("id")) {
					info.setId(pm.getString("id"));
				}
				if (pm.has("metalType")) {
					info.setMetalType(pm.getString("metalType"));
				}
				if (pm.has("applyId")) {
					info.setApplyId(pm.getString("applyId"));
				}
				if (pm.has("weight")) {
					info.setWeight(pm.getString("weight"));
				}
				if (pm.has("brandCode")) {
					info.setBrandCode(pm.getString("brandCode"));
				}
				if (pm.has("remark")) {
					info.setRemark(pm.getString("remark"));
				}
				if (pm.has("purity")) {
					info.setPurity(pm.getString("purity"));
				}
				if (pm.has("brand")) {
					info.setBrand(pm.getString("brand"));
				}
			} else if (business.has("watch")) {
				JSONObject watch = business.getJSONObject("watch");
				if (watch.has("id")) {
					info.setId(watch.getString("id"));
				}
			} else if (business.has("luxury")) {
				JSONObject luxury = business.getJSONObject("luxury");
				if (luxury.has("id")) {
					info.setId(luxury.getString("id"));
				}
			} else if (business.has("other")) {
				JSONObject other = business.getJSONObject("other");
				if (other.has("id")) {
					info.setId(other.getString("id"));
				}
			}
			loans.add(info);
		}
		return loans;
	}
}
