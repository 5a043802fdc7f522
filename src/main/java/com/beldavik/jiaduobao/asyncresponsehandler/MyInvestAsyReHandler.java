/*
 * Parses the my-investment reply into a MyInvestBean and passes it to
 * MyInvestActivity.requestSuccess 200 ms later, posted on the total-amount text view. A failed
 * request shows a toast, and the progress indicator is dismissed when the request ends.
 */
package com.beldavik.jiaduobao.asyncresponsehandler;

import android.text.TextUtils;

import com.beldavik.jiaduobao.setup.MyInvestActivity;
import com.beldavik.jiaduobao.setup.bean.MyInvestBean;
import com.beldavik.jiaduobao.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的投资界面数据的回调处理类
 *
 */
public class MyInvestAsyReHandler extends BaseAsynHttpResponse {
	
	private MyInvestActivity activity;
	
	public MyInvestAsyReHandler(MyInvestActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 网络请求失败
	 */
	@Override
	public void onFailer() {
		activity.showToast("网络请求失败！");
	}

	/**
	 * 网络请求成功
	 */
	@Override
	public void onSuccess(String result) {
		// An empty body is ignored without a message, and a parse error is only printed, so the
		// screen keeps its current values.
		if(!TextUtils.isEmpty(result)){
			try {
				MyInvestBean myInvestBean = JsonUtil.JsonMyInvestBean(new JSONObject(result));
				activity.mTextViewAllMoney.postDelayed(new delayRunnable(myInvestBean ), 200);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 网络请求结束
	 */
	@Override
	public void onFinish() {
		// Dismisses the progress indicator whether the request succeeded or failed.
		activity.dismissProgress();
		super.onFinish();
	}
	
	private class delayRunnable implements Runnable
    {
		private MyInvestBean myInvestBean;
		
		public delayRunnable(MyInvestBean myInvestBean){
			this.myInvestBean = myInvestBean;
		}
        @Override
        public void run()
        {
        	// A null bean is dropped here, so requestSuccess never receives null.
        	if(myInvestBean != null){
        		activity.requestSuccess(myInvestBean);
        	}
        }
    }

}
