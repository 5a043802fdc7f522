/*
 * Turns the house-investment list reply into InvestHouse objects through JsonUtil and passes them
 * to HouseInvestActivity.requestSuccess 200 ms later, posted on the activity's list view. Failures
 * show a toast, and the progress indicator is dismissed once the request ends.
 */
package com.beldavik.jiaduobao.asyncresponsehandler;

import android.text.TextUtils;

import com.beldavik.jiaduobao.managermoney.HouseInvestActivity;
import com.beldavik.jiaduobao.managermoney.bean.InvestHouse;
import com.beldavik.jiaduobao.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseInvestAsyReHandler extends BaseAsynHttpResponse{

	private HouseInvestActivity activity;
	
	public HouseInvestAsyReHandler(HouseInvestActivity activity){
		this.activity = activity;
	}
	
	
	/**
	 * 网络请求结束
	 */
	@Override
	public void onFinish() {
		// Runs after success or failure alike, so the progress indicator never stays on screen
		// after a reply.
		super.onFinish();
		activity.dismissProgress();
	}
	
	/**
	 * 网络请求失败
	 */
	@Override
	public void onFailer() {
		activity.showToast("数据请求错误");
	}

	/**
	 * 网络请求成功
	 */
	@Override
	public void onSuccess(String result) {

		// An empty body only shows a toast, and the else branch keeps it away from the JSON
		// parser.
		if(TextUtils.isEmpty(result)){
			activity.showToast("无网络数据！");
		}else{
			try {
				ArrayList<InvestHouse> houseDatas = JsonUtil.JsonInvestHouse(new JSONObject(result), activity);
				activity.mXListView.postDelayed(new delayRunnable(houseDatas), 200);
			} catch (JSONException e) {
				// A parse error is only printed, so the list is left unchanged and no toast
				// appears.
				e.printStackTrace();
			}
		}
	}

	private class delayRunnable implements Runnable
    {
		private ArrayList<InvestHouse> houseDatas = new ArrayList<InvestHouse>();
		
		public delayRunnable(ArrayList<InvestHouse> houseDatas){
			// The constructor copies the parsed items into this runnable's own list, so later
			// changes to the list passed in do not reach requestSuccess.
			this.houseDatas.clear();
			this.houseDatas.addAll(houseDatas);
		}
        @Override
        public void run()
        {
            activity.requestSuccess(houseDatas);
        }
    }
	
}
