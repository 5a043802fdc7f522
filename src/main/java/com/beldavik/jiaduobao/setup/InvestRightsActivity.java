/*
 * Shows the liability records matched to one holding order. The order comes in as a serialized
 * HadInInvest under the "HoldInvest" extra. Its order number is posted with the stored userId and
 * token, and the JSON reply is turned into InvestRightsBean objects that are handed to the
 * adapter. The progress dialog opens in onStart and closes in onFinish. A "000001" code sends the
 * user to login, and any other code except "success" shows the server's message.
 */
package com.beldavik.jiaduobao.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.managermoney.adapter.InvestRightsAdapter;
import com.beldavik.jiaduobao.myinvest.bean.HadInInvest;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.setup.bean.InvestRightsBean;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The refresh and load-more callbacks come from XListView's listener interface, but the list here
 * is a plain ListView.
 */
public class InvestRightsActivity extends BaseActivity implements XListView.IXListViewListener{

	private ListView listView;
	/**
	 * The adapter starts empty and gets rows only through setData after a successful reply.
	 */
	private InvestRightsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_rights);
		initTitle();
		initView();
	}
	
	private void initTitle() {
		findViewById(R.id.imageview_left).setOnClickListener(this);
		TextView textViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		textViewTopTitle.setText("债权匹配信息");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}
	
	private void initView(){
		
		// The caller must put a HadInInvest under "HoldInvest", because getOrderNo is called on it
		// below with no null check.
		HadInInvest hadInInvest = (HadInInvest) getIntent().getSerializableExtra("HoldInvest");
		
		listView = (ListView) findViewById(R.id.lv_invest_rights);
		adapter = new InvestRightsAdapter(InvestRightsActivity.this);
		listView.setAdapter(adapter);
		
		RequestParams params = new RequestParams();
		// The userId and token are read with getStringSharedPerferences and sent with every
		// request to identify the session.
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.add("orderNo", hadInInvest.getOrderNo());
		
		// The request runs asynchronously, so initView returns at once and the list fills in
		// later, from inside the handler.
		AsyncHttpsClient.post("https://invest-api.example:9047/mortgage_app/investment!myLiabilityInfo.action", params, new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				createProgressDialog("正在加载数据，请稍等...");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A failed request only shows a toast, and the list keeps whatever it showed
				// before.
				mActivity.showToast("网络加载失败！");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("TAG", "投资理财债权信息"+arg2);
				try {
					JSONObject object = new JSONObject(arg2);
					// Both default to empty. A reply with no "code" matches neither known code and
					// falls to the final branch, which toasts an empty message.
					String code ="";
					String message = "";
					if(object.has("code")){
						code = object.getString("code");
					}
					if(object.has("message")){
						message = object.getString("message");
					}
					if("success".equals(code)){
						if(object.has("data")){
							// The beans go to the adapter only after every entry has been parsed,
							// so a JSONException partway through leaves the adapter unchanged.
							List<InvestRightsBean> beans = new ArrayList<InvestRightsBean>();
							String dataStr = object.getString("data");
							// A "data" value that is not a JSON object makes getJSONObject throw;
							// the catch below logs it and shows a message, and the list keeps its
							// previous contents.
							if(!TextUtils.isEmpty(dataStr)&&!"".equals(dataStr)){
								JSONObject data = object.getJSONObject("data");
								// If "liabilityInfo" is missing, setData is never called and the
								// old rows stay.
								if(data.has("liabilityInfo")){
									JSONArray dataJSON = data.getJSONArray("liabilityInfo");
									// Each key is copied only if present, so a missing key leaves
									// that bean field unset rather than throwing.
									for(int i = 0 ; i<dataJSON.length(); i++){
										InvestRightsBean bean = new InvestRightsBean();
										JSONObject object2 = dataJSON.getJSONObject(i);
										if(object2.has("orderNo")){
											bean.setOrderNo(object2.getString("orderNo"));
										}
										if(object2.has("bName")){
											bean.setbName(object2.getString("bName"));
										}
										if(object2.has("bId")){
											bean.setbId(object2.getString("bId"));
										}
										if(object2.has("bIdCard")){
											bean.setbIdCard(object2.getString("bIdCard"));
										}
										if(object2.has("useTo")){
											bean.setUseTo(object2.getString("useTo"));
										}
										if(object2.has("backDate")){
											bean.setBackDate(object2.getString("backDate"));
										}
										if(object2.has("backLimit")){
											bean.setBackLimit(object2.getString("backLimit"));
										}
										if(object2.has("wishEarning")){
											bean.setWishEarning(object2.getString("wishEarning"));
										}
										if(object2.has("loanId")){
											bean.setLoanId(object2.getString("loanId"));
										}
										if(object2.has("bMoney")){
											bean.setbMoney(object2.getString("bMoney"));
										}
										if(object2.has("loanMatchDetailsId")){
											bean.setLoanMatchDetailsId(object2.getString("loanMatchDetailsId"));
										}
										if(object2.has("agreementUrl")){
											bean.setAgreementUrl(object2.getString("agreementUrl"));
										}
										beans.add(bean);
									}
									
									// An empty "liabilityInfo" array still reaches here and passes
									// an empty list.
									adapter.setData(beans);
								}
								
							}
							
						}
					}else if("000001".equals(code)){//失效 需要重新登录
						//用户信息失效
						createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
							
							@Override
							public void onClick() {
								// This runs only when the user confirms the dialog, and only then
								// is the login screen opened.
								mApplication.finishPartActivity();
								startTheActivity(LoginActivity.class);
							}
						});
					}else{
						mActivity.showToast(message);
					}
				} catch (JSONException e) {
					// Any malformed reply lands here, including a "data" value that is not an
					// object or an array entry that is not an object.
					Log.e("json", "str2json失败");
					e.printStackTrace();
					mActivity.showToast("数据加载失败！");
				}

			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both onSuccess and onFailure, so the dialog opened in onStart
				// is dismissed either way.
				dismissProgress();
			}
		});
	}

	
	/**
	 * Only the back arrow is routed here, because initTitle registers this activity as its
	 * listener.
	 */
	@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_left://回退
                finish();
                break;
        }
    }

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
