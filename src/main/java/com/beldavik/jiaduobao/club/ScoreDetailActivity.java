/*
 * Shows score records of one category in an XListView, loaded a page at a time. onCreate reads the
 * category from the intent, binds mAllData to the adapter and requests the first page. Each
 * pull-up then calls initData again with the id of the last record held. Records from each
 * successful response are appended to mAllData, and a page of fewer than 20 records stops further
 * loading.
 */
package com.beldavik.jiaduobao.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//积分明细
public class ScoreDetailActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView mListViewDetail;
	private ImageView mImageViewRight;
	/**
	 * Backing list shared with the adapter; rows are only ever appended to it, never removed.
	 */
	private List<ScoreDetailItem> mAllData;
	private ScoreDetailAdapter adapter;
	//积分类别
	private String scoreType;
	
	/**
	 * Id of the last record received, sent as the paging key on the next load. It stays null until
	 * a non-empty page arrives, so a load before then repeats the first-page request.
	 */
	private String mIntegralId = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		initViews();
		// Read before initData so the first request carries the category; a missing extra gives
		// null.
		scoreType = getIntent().getStringExtra("IntegralCategory");
		((TextView)findViewById(R.id.textview_top_title)).setText("积分明细");
		// The list and adapter must exist before the first request, since its callback appends
		// into them.
		mAllData = new ArrayList<ScoreDetailItem>();
		adapter = new ScoreDetailAdapter(ScoreDetailActivity.this, mAllData);
		mListViewDetail.setAdapter(adapter);
		initData(null);
		
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScoreDetailActivity.this.finish();
			}
			
		});
	}
 
	/**
	 * A null integralId leaves that parameter out of the request, which the first load and any
	 * load before a record arrives rely on.
	 */
	private void initData(String integralId) {
		//网络判断
		if(!Tools.isConnectingToInternet()){
			// Offline: no request is made, and the dialog's second button opens the system
			// settings screen.
			this.dismissProgress();
			createDialog("提示", "没有网络连接，请您打开网络连接", "取消", "设置网络",null,new OnClick() {
				
				@Override
				public void onClick() {
					Intent intent = new Intent("android.settings.SETTINGS");
					ScoreDetailActivity.this.startActivity(intent);
				}
			});
			mListViewDetail.stopNoMore();
		}else{
		this.createProgressDialog("正在加载数据，请稍后");
		RequestParams params = new RequestParams();
		params.add("userId", this.getStringSharedPerferences("userId"));
		params.add("token", this.getStringSharedPerferences("token"));
		params.add("IntegralCategory", scoreType);
		if(integralId != null){
			params.add("integralId", integralId);
		}
		
		AsyncHttpsClient.post("https://api.example:9047/mortgage_app/integral!queryIntegralHQ.action", params, new AsyncHttpResponseHandler() {
			// These handler fields only hold the latest parsed value between loop iterations; each
			// item gets its own values through the setters.
			private String score = "";
			private String integralType = "";
			private String integralWay = "";
			private String userId = "";
			private String remark = "";
			private String integralId = "";
			private String total = "";
			private String scoreOfThis = "";
			private String scoreWay = "";
			private String phone = "";
			private String time = "";
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ScoreDetailActivity.this.dismissProgress();
				try {
					JSONObject response = new JSONObject(new String(arg2));
					
					if(response.has("code")){
						if(response.getString("code").equals("success")){
							if(response.has("data")){
								JSONArray jsonData = (JSONArray) response.getJSONArray("data");
								List<ScoreDetailItem> list = new ArrayList<ScoreDetailItem>();
								for(int i = 0; i < jsonData.length(); i ++){
									JSONObject data = (JSONObject) jsonData.get(i);
									ScoreDetailItem item = new ScoreDetailItem();
									if(data.has("operateTime")){
										time = data.getString("operateTime");
										item.setOperateTime(time);
									}
									if(data.has("recommendedPhone")){
										phone = data.getString("recommendedPhone");
										item.setRecommendedPhone(phone);
									}
									if(data.has("integralWay")){
										scoreWay = data.getString("integralWay");
										item.setIntegralWay(scoreWay);
									}
									if(data.has("integral")){
										scoreOfThis = data.getString("integral");
										item.setIntegral(scoreOfThis);
									}
									if(data.has("totalintegral")){
										total = data.getString("totalintegral");
										item.setTotalintegral(total);
									}
									if(data.has("integralId")){
										// Assigns the handler's own integralId field, which
										// shadows the method parameter of the same name.
										integralId = data.getString("integralId");
										item.setIntegralId(integralId);
									}
									if(data.has("remark")){
										remark = data.getString("remark");
										item.setRemark(remark);
									}
									if(data.has("userId")){
										userId = data.getString("userId");
										item.setUserId(userId);
									}
									if(data.has("integralWay")){
										integralWay = data.getString("integralWay");
										item.setIntegralWay(integralWay);
									}
									if(data.has("integralType")){
										integralType = data.getString("integralType");
										item.setIntegralType(integralType);
									}
									if(data.has("activityName")){
										item.setActivityName(data.getString("activityName"));
									}
									if(data.has("activityEndTime")){
										item.setActivityEndTime(data.getString("activityEndTime"));
									}
									list.add(item);
								}
								// A page shorter than 20 records is taken as the last one: for
								// example, 7 rows stop further loading, while exactly 20 leave it
								// enabled.
								if(list.size()<20){
									mListViewDetail.stopNoMore();
								}
								if(list.size() > 0){
									// The old size is the index of the first appended row. With 20
									// rows held and 7 arriving, position is 20, mIntegralId takes
									// the id of the seventh new row, and setSelection receives 20.
									int position = mAllData.size();
									mIntegralId = list.get(list.size()-1).getIntegralId();
									mAllData.addAll(list);
									adapter.notifyDataSetChanged();
									mListViewDetail.setSelection(position);
								}
								
							}
						}else if(response.getString("code").equals("000001")){
							// Code 000001 is handled as an invalid login: after confirming,
							// finishPartActivity is called on the application and LoginActivity is
							// started.
							ScoreDetailActivity.this.createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
								
								@Override
								public void onClick() {
									mApplication.finishPartActivity();
									ScoreDetailActivity.this.startTheActivity(LoginActivity.class);
								}
							});
						}else{
							// Any other code shows the server's message; getString throws if
							// message is absent, which lands in the catch below.
							ScoreDetailActivity.this.createDialog("提示", response.getString("message"), "确定", null);
						}
					}
				} catch (JSONException e) {
					ScoreDetailActivity.this.createDialog("提示", "解析错误", "确定", null);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A transport failure or non-2xx status ends the progress dialog and shows a retry
				// notice.
				ScoreDetailActivity.this.dismissProgress();
				ScoreDetailActivity.this.createDialog("提示", "连接网络失败，请稍后重试", "确定", null);
			}
		});
		}
		
	}

	private void initViews() {
		mListViewDetail = (XListView) findViewById(R.id.listview_detail);
 		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
 		mImageViewRight.setOnClickListener(this);
 		// Only pull-up loading is enabled, so onLoadMore drives paging and onRefresh stays empty.
 		mListViewDetail.setPullRefreshEnable(false);
 		mListViewDetail.setPullLoadEnable(true);
 		mListViewDetail.setXListViewListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview_right:
			actionCall();
			break;
		}
		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// Passes the last received record id, or null if none has arrived yet.
		initData(mIntegralId);
	}

}
