/*
 * ListView with a header showing the last refresh time and a footer that triggers loading more. A
 * load starts from a footer click or from the scroll stopping with the last row visible, and only
 * when loading is enabled, none is running and a listener is set. It ends with stopLoadMore or
 * stopNoMore, or on its own when the adapter reports a data change through the registered
 * observer. setAdapter moves the observer to the new adapter and allows more pages again.
 */
package com.beldavik.jiaduobao.widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

/**
 * 带“加载更多”的列表：点底部（或滑到底部停下）时调用 onLoadMore，页面加载完后调 stopLoadMore，
 * 没有更多数据时调 stopNoMore。顶部显示上次刷新时间（开启下拉刷新时）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderTime;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mLoadEnable;
	private boolean mLoading;
	private boolean mNoMore;
	/**
	 * Any notifyDataSetChanged during a load ends it, keeping the no-more flag as it was.
	 */
	private final DataSetObserver mPageObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mLoading) {
				stopLoadMore();
			}
		}
	};
	/**
	 * Kept so the observer can be removed from the previous adapter when another one is set.
	 */
	private ListAdapter mObservedAdapter;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with the list as parent but not attached, so its layout params fit a list row.
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Not selectable and with no data object.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Header starts visible and the footer hidden: loading more stays off until
		// setPullLoadEnable(true).
		setPullRefreshEnable(true);
		setPullLoadEnable(false);
		// Registers itself as the scroll listener; a caller's setOnScrollListener would replace it
		// and stop loads started by scrolling.
		super.setOnScrollListener(this);
	}

	/** 列表数据变了（新的一页到了）即结束本次加载：老页面只在没有更多时调 stopNoMore */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter allows loading more again.
		mNoMore = false;
		// During a load the footer keeps its loading hint.
		if (!mLoading) {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
		// 同一个 adapter 再设一次（从第一页重新加载）时不重复登记
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mPageObserver);
		}
		mObservedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mPageObserver);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** 本次加载结束 */
	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		// The hint reads no-more only after stopNoMore.
		mFooterHint.setText(mNoMore ? R.string.xlistview_footer_hint_nomore : R.string.xlistview_footer_hint_normal);
	}

	/** 没有更多数据：滑到底部不再自动加载 */
	public void stopNoMore() {
		mNoMore = true;
		stopLoadMore();
	}

	private void startLoadMore() {
		// mLoading blocks a second onLoadMore until stopLoadMore runs; with no listener the footer
		// does nothing.
		if (!mLoadEnable || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		// The footer shows the header's loading text resource.
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so getCount() - 1 is the footer: with 10 items
		// the count is 12 and the load starts when position 11 is visible. mNoMore stops only this
		// path; a footer click still loads.
		if (scrollState == SCROLL_STATE_IDLE && !mNoMore && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 页面实现：刷新与加载更多 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
