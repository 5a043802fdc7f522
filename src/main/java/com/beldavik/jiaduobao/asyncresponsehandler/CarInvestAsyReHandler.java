/*
 * Turns the car-investment list reply into InvestCar objects through JsonUtil and hands them to
 * CarInvestActivity. Failures show a toast, and the progress indicator is dismissed when the
 * request ends. Delivery is delayed 200 ms by posting to the activity's list view, so
 * requestSuccess runs later on that view's thread.
 */
package com.beldavik.jiaduobao.asyncresponsehandler;

import android.text.TextUtils;

import com.beldavik.jiaduobao.managermoney.CarInvestActivity;
import com.beldavik.jiaduobao.managermoney.bean.InvestCar;
import com.beldavik.jiaduobao.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInvestAsyReHandler extends BaseAsynHttpResponse{

	private CarInvestActivity activity;
	
	

	public CarInvestAsyReHandler(CarInvestActivity activity){
		this.activity = activity;
	}

	/**
	 * 网络失败
	 */
	@Override
	public void onFailer() {
		activity.showToast("数据请求错误");
	}

	@Override
	public void onSuccess(String result) {

		if(TextUtils.isEmpty(result)){
			activity.showToast("无网络数据！");
		}
		
		try {
			ArrayList<InvestCar> carDatas = JsonUtil.JsonInvestCar(new JSONObject(result), activity);
			// The parsed list is captured in delayRunnable so it is still held when the 200 ms
			// delay elapses.
			activity.mXListView.postDelayed(new delayRunnable(carDatas), 200);
		
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	 
	}
	
	private class delayRunnable implements Runnable
    {
		private ArrayList<InvestCar> carDatas;
		
		public delayRunnable(ArrayList<InvestCar> carDatas){
			this.carDatas = carDatas;
		}
        @Override
        public void run()
        {
            activity.requestSuccess(carDatas);
        }
    }
	
	/**
	 * 请求结束的
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		// Called after either the success or the failure callback, so the progress indicator is
		// dismissed in both cases.
		activity.dismissProgress();
	}
	
	
	
}
