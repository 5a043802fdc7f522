/*
 * Turns a list of ScoreDetailItem records into list rows, each showing an operate time and an
 * HTML-formatted sentence about points gained or spent. getView reuses recycled rows through a
 * ViewHolder stored in the view tag. It picks a message template from the item's integral way
 * code, and for some codes also from the remark or recommended phone, then parses the template
 * with Html.fromHtml. setList swaps the backing list and calls notifyDataSetChanged so the list
 * redraws.
 */
package com.beldavik.jiaduobao.club;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with the caller's list, which is kept and shared
	 * rather than copied, so callers should pass a non-null list.
	 */
	private List<ScoreDetailItem> mList = new ArrayList<ScoreDetailItem>();

	public ScoreDetailAdapter(Context context, List<ScoreDetailItem> list) {
		this.mContext = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ScoreDetailItem> getList() {
		return mList;
	}

	/**
	 * A null list is ignored and the current list and rows stay as they are.
	 */
	public void setList(List<ScoreDetailItem> list) {
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so IDs do not follow an item when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its two TextViews are looked up
		// once and cached in the holder, and recycled rows read them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_score_detail_item, null);
			holder = new ViewHolder();
			holder.mTextViewShowTime = (TextView) convertView
					.findViewById(R.id.textview_show_time);// 显示时间
			holder.mTextViewShowDetail = (TextView) convertView
					.findViewById(R.id.textview_show_detail);// 显示详情
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// text stays null when the way code is null, or for D0803 when the remark is not 1, 2 or
		// 4, or remark 1 has no real operate time; the detail view is then cleared below so a
		// recycled row never keeps stale text.
		Spanned text = null;
		ScoreDetailItem item = mList.get(position);
		String way = item.getIntegralWay();
		if (way != null) {// 示例：注册送N 个积分
			if (way.equals("D0801")) {
				text = Html.fromHtml("注册获得积分" + "&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "您已注册家多宝成功，您获得<font color='#469aea'><big>"
						+ item.getIntegral() + "</big></font>积分");

			} else if (way.equals("D0802")) {// 示例：推荐获得N 个积分
				// Both a real null and the literal string "null" count as no phone, and the digits
				// are masked as "****".
				if (item.getRecommendedPhone() == null
						|| item.getRecommendedPhone().equals("null")) {
					text = Html
							.fromHtml("推荐获得积分"
									+ "&nbsp;&nbsp;&nbsp;&nbsp;"
									+ "手机尾号为"
									+ "<font color='#469aea'><big>"
									+ "****"
									+ "</big></font>"
									+ "的好友通过您的邀请注册成功，您获得<font color='#469aea'><big>"
									+ item.getIntegral() + "</big></font>积分");
				} else {
					// substring(7) keeps the characters from index 7 on, so an 11-digit number
					// shows its last four digits.
					text = Html
							.fromHtml("推荐获得积分"
									+ "&nbsp;&nbsp;&nbsp;&nbsp;"
									+ "手机尾号为"
									+ "<font color='#469aea'><big>"
									+ item.getRecommendedPhone().substring(7)
									+ "</big></font>"
									+ "的好友通过您的邀请注册成功，您获得<font color='#469aea'><big>"
									+ item.getIntegral() + "</big></font>积分");
				}
			} else if (way.equals("D0803")) {// 示例：提现消费N 个积分
				// The remark decides which kind of points the withdrawal used; only remark 1 also
				// requires a real operate time before any text is built.
				if ("1".equals(item.getRemark())) {
					if (item.getOperateTime() != null
							&& !item.getOperateTime().equals("null")) {
						String strDetailText = "提现消费积分"
								+ "&nbsp;&nbsp;&nbsp;&nbsp;"
								+ "您提取了<font color='#ff0000'><big>"
								+ item.getIntegral() + "</big></font>"
								+ "注册积分";
						text = Html.fromHtml(strDetailText);
					}
				} else if ("2".equals(item.getRemark())) {
					String strDetailText = "提现消费积分"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "您提取了<font color='#ff0000'><big>"
							+ item.getIntegral() + "</big></font>"
							+ "借款积分";
					text = Html.fromHtml(strDetailText);
				} else if ("4".equals(item.getRemark())) {
					String strDetailText = "提现消费积分"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;"
							+ "您提取了<font color='#ff0000'><big>"
							+ item.getIntegral() + "</big></font>"
							+ "邀请积分";
					text = Html.fromHtml(strDetailText);
				}

			} else if (way.equals("D0804")) {// 示例：推荐获得N 个积分
				if (item.getRecommendedPhone() == null
						|| item.getRecommendedPhone().equals("null")) {
					text = Html
							.fromHtml("推荐获得积分"
									+ "&nbsp;&nbsp;&nbsp;&nbsp;"
									+ "手机尾号为"
									+ "<font color='#469aea'><big>"
									+ "****"
									+ "</big></font>"
									+ "的好友通过您的邀请办理贷款成功，您获得<font color='#469aea'><big>"
									+ item.getIntegral() + "</big></font>积分");
				} else {
					text = Html
							.fromHtml("推荐获得积分"
									+ "&nbsp;&nbsp;&nbsp;&nbsp;"
									+ "手机尾号为"
									+ "<font color='#469aea'><big>"
									+ item.getRecommendedPhone().substring(7)
									+ "</big></font>"
									+ "的好友通过您的邀请办理贷款成功，您获得<font color='#469aea'><big>"
									+ item.getIntegral() + "</big></font>积分");
				}
			} else if (way.equals("D0805")) {// 示例：由于你之前提现失败，现返还你上次提现失败Y 个积分
				text = Html.fromHtml("由于您之前提现失败，现返还您上次提现失败"
						+ "<font color='#469aea'><big>" + item.getIntegral()
						+ "</big></font>" + "积分");
			} else if (way.equals("D0806")) {
				text = Html.fromHtml("您成功办理贷款获得" + "<font color='#469aea'><big>"
						+ item.getIntegral() + "</big></font>"
						+ "积分");
			} else if (way.equals("D0807")) {
				text = Html.fromHtml("您成功办理理财获得<font color='#469aea'><big>"
						+ item.getIntegral() + "</big></font>积分。");
			} else if (way.equals("D0808")) {
				text = Html.fromHtml("您成功办理投资理财获得<font color='#469aea'><big>"
						+ item.getIntegral()
						+ "</big></font>积分,此积分系统已为您自动转入您的理财账户，其收益可以取现");
			} else if ("0".equals(item.getIntegral())
					&& !TextUtils.isEmpty(item.getActivityName())) {
				// Reached for any other way code: a points value of "0" with a non-empty activity
				// name means the activity points have expired.
				text = Html.fromHtml("您参与" + item.getActivityName() + "获得的积分已过期。");
			} else {// 示例：参与活动，获得U 个积分，请于活动结束时间前使用，否则该活动积分自动清零
				// String concatenation turns a null activity name or end time into the text "null"
				// inside the message.
				text = Html.fromHtml("您参与" + item.getActivityName()
						+ "获得了<font color='#469aea'><big>"
						+ item.getIntegral() + "</big></font>积分，请于"
						+ item.getActivityEndTime() + "前使用，否则该活动积分自动清零");
			}
		}
		if (text != null) {
			holder.mTextViewShowDetail.setText(text);
		} else {
			holder.mTextViewShowDetail.setText("");
		}
		// The literal "null" is treated as no time, and the time view is cleared so a recycled row
		// does not show the previous row's time.
		if (item.getOperateTime() == null
				|| item.getOperateTime().equals("null")) {
			holder.mTextViewShowTime.setText("");
		} else {
			holder.mTextViewShowTime.setText(mList.get(position)
					.getOperateTime());
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mTextViewShowTime;// 显示时间
		public TextView mTextViewShowDetail;// 显示详情
	}

}
