/*
 * Turns a list of investment records into rows whose layout is fixed per adapter by mCountentType:
 * 1 shows held investments, 2 shows exited ones and 3 shows unpaid orders. For type 3, a remark of
 * "noTime" gives an expired row with a delete button; any other remark starts a countdown. When
 * that countdown ends, TimeCompleteListener switches the row to the same expired buttons. The pay
 * button puts the order id in Config.OrderNum and opens InvestAmountOfMoneyActivity. The delete
 * button confirms with a dialog, posts the credentials and investId, and on a "success" code drops
 * the row. The delete path requires context to be a BaseActivity.
 */
package com.beldavik.jiaduobao.managermoney.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.managermoney.InvestAmountOfMoneyActivity;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.myinvest.bean.ExitViewHolder;
import com.beldavik.jiaduobao.myinvest.bean.HadInInvest;
import com.beldavik.jiaduobao.myinvest.bean.HadinViewHolder;
import com.beldavik.jiaduobao.myinvest.bean.PayOrNoInvest;
import com.beldavik.jiaduobao.myinvest.bean.PayViewHolder;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.Anticlockwise;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MyInvestAdapter
 * @Description: 我的投资adapter
 * 
 */
public class MyInvestAdapter extends BaseAdapter {



	/**
	 * Owned by the adapter: the constructor fills it, and a successful delete removes from it.
	 */
	private List<Object> list = new ArrayList<Object>();
	private int mCountentType;// 内容类型
	private Activity context;
	private String INVESTID = "investId";// 投资id参数

	/**
	 * Copies the element references into the adapter's own list, so later add or remove calls on
	 * the caller's list do not change the rows. Elements must be HadInInvest for types 1 and 2 and
	 * PayOrNoInvest for type 3, or the casts in getView throw.
	 */
	public MyInvestAdapter(List<Object> list, int mCountentType, Activity context) {
		this.list.clear();
		this.list.addAll(list);
		this.mCountentType = mCountentType;
		this.context = context;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any type other than 1, 2 or 3 returns the incoming convertView unchanged, which may be
		// null.
		if (mCountentType == 1) {

			convertView = getHadInVestView(position, convertView, parent);

		} else if (mCountentType == 2) {

			convertView = getExitInVestView(position, convertView, parent);

		} else if (mCountentType == 3) {

			convertView = getNoPayInVestView(position, convertView, parent);
		}

		return convertView;
	}

	/**
	 * 
	 * @Title: getHadInVestView
	 * @Description: 已投资
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	private View getHadInVestView(int position, View convertView, ViewGroup parent) {

		final HadInInvest hadInInvest = (HadInInvest) list.get(position);
		// A recycled view is reused as is. The cast below relies on its tag being a
		// HadinViewHolder, which holds because one adapter only ever builds one row type.
		if (convertView == null) {

			convertView = HadinViewHolder.getView(context);
		}
		final HadinViewHolder holder = (HadinViewHolder) convertView.getTag();
		holder.invest_num_txt.setText(hadInInvest.getAmount() + "元");
		holder.rate_txt.setText(hadInInvest.getRate() + "%");
		holder.time_txt.setText(hadInInvest.getTimeLong() + "天");
		// The earnings value goes through a string, is parsed as a double and is formatted with a
		// two-decimal pattern before 元 is appended. A non-numeric value throws
		// NumberFormatException.
		holder.earning_txt.setText(Tools.formatFloatNumber(Double.parseDouble(hadInInvest.getOutPutMonery() + ""), "##################0.00") + "元");
		holder.buy_time_txt.setText(hadInInvest.getStartTime() + "");
		holder.expire_time_txt.setText(hadInInvest.getEndTime() + "");

		return convertView;
	}

	/**
	 * 
	 * @Title: getExitInVestView
	 * @Description: 已退出
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	private View getExitInVestView(int position, View convertView, ViewGroup parent) {

		HadInInvest hadInInvest = (HadInInvest) list.get(position);
		if (convertView == null) {

			convertView = ExitViewHolder.getView(context);
		}
		ExitViewHolder holder = (ExitViewHolder) convertView.getTag();
		holder.earning_txt.setText(Tools.formatFloatNumber(Double.parseDouble(hadInInvest.getOutPutMonery() + ""), "##################0.00") + "元");
		holder.num_txt.setText(hadInInvest.getAmount() + "元");
		holder.rate_txt.setText(hadInInvest.getRate() + "%");
		holder.time_txt.setText(hadInInvest.getTimeLong() + "天");

		return convertView;
	}

	/**
	 * 
	 * @Title: getNoPayInVestView
	 * @Description: 未支付
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	private View getNoPayInVestView(final int position, View convertView, ViewGroup parent) {

		final PayOrNoInvest hadInInvest = (PayOrNoInvest) list.get(position);
		if (convertView == null) {

			convertView = PayViewHolder.getView(context);
		}
		final PayViewHolder holder = (PayViewHolder) convertView.getTag();
		holder.num_txt.setText(hadInInvest.getAmount() + "元");
		holder.rate_txt.setText(hadInInvest.getRate() + "%");
		holder.time_txt.setText(hadInInvest.getInvestLimit() + "天");
		Tools.formatFloatNumber(Double.parseDouble(hadInInvest.getEarnings()), "##################0.00");
		// getEarnings is parsed directly, so an unparsable string throws here.
		holder.earning_txt.setText(Tools.formatFloatNumber(Double.parseDouble(hadInInvest.getEarnings()), "##################0.00") + "元");

		// 倒计时
		if (hadInInvest.getRemark().equals("noTime")) {
			// 付款到时间
			holder.countdown_linear.setVisibility(View.GONE);
			// Expired state. Both branches set all three of countdown_linear, delete_btn and
			// pay_btn, so a recycled row never keeps the previous row's buttons.
			holder.delete_btn.setVisibility(View.VISIBLE);
			holder.title_name.setText("过期产品");
			holder.pay_btn.setVisibility(View.GONE);

		} else {
			// 没有到时间
			holder.title_name.setText("未支付");
			holder.countdown_linear.setVisibility(View.VISIBLE);
			holder.delete_btn.setVisibility(View.GONE);
			holder.pay_btn.setVisibility(View.VISIBLE);
			// Any remark other than "noTime" must parse as a long. A non-numeric remark throws
			// NumberFormatException.
			holder.countdown_txt.initTime(Long.valueOf(hadInInvest.getRemark()));
			holder.countdown_txt.reStart();

		}
		// A new listener is created on every bind, so completion always updates the holder of the
		// row just bound.
		holder.countdown_txt.setOnTimeCompleteListener(new TimeCompleteListener(holder));
		holder.pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The order id travels through the static Config.OrderNum rather than through the
				// intent.
				Config.OrderNum = hadInInvest.getInvestId();
				Intent intent = new Intent(context, InvestAmountOfMoneyActivity.class);
				// The product id, rate and limit are converted to strings. The amount is set
				// separately because the constructor does not take it.
				InvestProduct investProduct = new InvestProduct(hadInInvest.getProductId() + "", hadInInvest.getRate() + "", hadInInvest.getInvestLimit() + "", false, hadInInvest.getProductName());
				investProduct.setAmount(hadInInvest.getAmount());
				intent.putExtra("invest", investProduct);
				context.startActivity(intent);

			}
		});
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((BaseActivity) context).createDialog("理财订单删除", "确定删除此订单吗", "确定", "取消", new BaseActivity.OnClick() {
					@Override
					public void onClick() {

						RequestParams params = new RequestParams();
						// The user id and token come from the BaseActivity's shared preferences.
						params.add("userId", ((BaseActivity) context).getStringSharedPerferences("userId"));
						params.add("token", ((BaseActivity) context).getStringSharedPerferences("token"));

						params.add(INVESTID, String.valueOf(hadInInvest.getInvestId()));
						Log.e("MyInvestAdapter--->", String.valueOf(hadInInvest.getInvestId()));
						AsyncHttpsClient.post("https://jdb.example:9047/mortgage_app/investment!deleteInvestApp.action", params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

								try {
									JSONObject obj = new JSONObject(new String(responseBody));
									// A response without a "code" key changes nothing and shows no
									// message.
									if (obj.has("code")) {

										// "success" removes the row. "000001" means a login error:
										// the current activity is finished and LoginActivity is
										// opened. Any other code shows the server's message field.
										if (obj.getString("code").equals("success")) {

											// This is the item captured when the row was
											// bound.
											list.remove(hadInInvest);
											// Needed because getCount reads list.size(); without
											// it the view would keep showing the deleted row.
											notifyDataSetChanged();
											((BaseActivity) context).showToast("删除成功");
										} else if (obj.getString("code").equals("000001")) {
											((BaseActivity) context).createDialog("提示", "登录信息出错,请重新登录", "确定", new BaseActivity.OnClick() {

												@Override
												public void onClick() {
													((BaseActivity) context).finish();
													((BaseActivity) context).startTheActivity(LoginActivity.class);
												}
											});

										} else {
											((BaseActivity) context).createDialog("提示", obj.getString("message"), "确定", null);
										}
									}

								}

								catch (Exception e) {
									((BaseActivity) context).showToast("信息错误");
								}
							}

							// A network failure shows the same toast as an unparsable response.
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								((BaseActivity) context).showToast("信息错误");
							}
						});

					}
				}, new BaseActivity.OnClick() {

					// Cancelling the dialog only closes it.
					@Override
					public void onClick() {

					}
				});

			}
		});

		return convertView;
	}

	// 实现时间完成接口
	private class TimeCompleteListener implements Anticlockwise.OnTimeCompleteListener {
		/**
		 * Holder of the row this listener was attached to in getNoPayInVestView.
		 */
		private PayViewHolder holder;

		public TimeCompleteListener(PayViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onTimeComplete() {
			// Uses the same button states as the "noTime" branch, but title_name keeps the "未支付"
			// text set at bind time.
			holder.countdown_linear.setVisibility(View.GONE);
			holder.delete_btn.setVisibility(View.VISIBLE);
			holder.pay_btn.setVisibility(View.GONE);

		}
	}

}
