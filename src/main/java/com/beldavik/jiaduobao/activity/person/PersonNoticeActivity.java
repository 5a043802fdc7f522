/*
 * Lists notices in an endless-scrolling view that asks for the next page as the user nears the
 * end. initViews sends the first request from offset 0, and loadNextPage asks from the adapter's
 * data count. Each reply is appended to notices, and the whole list is handed to the adapter. The
 * loading flag keeps requests from overlapping, and hasMore stops paging once a reply brings fewer
 * than five items.
 */
package com.beldavik.jiaduobao.activity.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.adapter.NoticeAdapter;
import com.beldavik.jiaduobao.bean.Notice;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpCallback.ResponseListener;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.parser.BankCardParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 个人消息界面
 * 
 */
public class PersonNoticeActivity extends BaseActivity implements
		EndlessRecyclerView.Pager, ResponseListener
{
	private EndlessRecyclerView recyclerView;
	private boolean loading = false;
	private boolean hasMore = true;
	/**
	 * Never changed in this class, so onSuccess always takes the page == 1 message.
	 */
	private int page = 1;
	private View emptyView;			//空布局
	private TextView warningView;	//错误提示
	/**
	 * Grows with each page and is never cleared or de-duplicated, so a repeated reply is appended
	 * again.
	 */
	private List<Notice> notices = new ArrayList<Notice>();
	private NoticeAdapter noticeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_notice);
		initToolbar();
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/** 设置标题栏 */
	private void initToolbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("公告");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PersonNoticeActivity.this.finish();
			}
		});
	}
	
	private void requestNotices(String notifyType, int start) {
		RequestParams params = new RequestParams();
		// The type is always "2" here. The end value is start plus five, so start 5 sends end 10.
		params.put("articleType", notifyType);
		params.put("start", start);
		params.put("end", start + 5);
		HttpClient.request("https://api.example:9047/news_List/newsList!checkNewsList.action", params,
	                new HttpCallback(context, this, TAG_NOTICE));
	}

	/** 初始化控件 */
	private void initViews()
	{
		
		emptyView = findViewById(R.id.notice_empty);		//空布局
		warningView = (TextView) findViewById(R.id.tv_warming);
		recyclerView = (EndlessRecyclerView) findViewById(android.R.id.list);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setProgressView(R.layout.item_progress);
		noticeAdapter = new NoticeAdapter(context);
		recyclerView.setAdapter(noticeAdapter);
		recyclerView.setPager(this);
		// Set before the first request so that shouldLoad refuses a second request while this one
		// runs.
		loading = true;
		requestNotices("2", 0);
	}
	
	final static int TAG_NOTICE = 10036;
	@Override
	public void onClick(View v)
	{
	    //点击事件
	}

	/** 是否可以加载下一页 */
	@Override
	public boolean shouldLoad() {
		return !loading && hasMore;
	}
	/** 加载下一页 */
	@Override
	public void loadNextPage() {
		// Set before sending and cleared when the request succeeds or fails, so pages never overlap.
		loading = true;
		// The next offset is the count the adapter reports for the data it was given.
		requestNotices("2", noticeAdapter.getDataCount());
		
	}
	/** 请求开始 */
	@Override
	public void onStart(int tag) {}
	/** 请求成功 */
	@Override
	public void onSuccess(int code, Header[] headers, String responseString, int tag) 
	{
		switch (tag)
		{
			case TAG_NOTICE:
				try
				{
					recyclerView.setRefreshing(false);
					// The flag is cleared before parsing, so even after a JSON error the pager can
					// ask again.
					loading = false;
					List<Notice> mNotics = BankCardParser.parseNotices(responseString);
					// Example: a reply of 3 items sets hasMore to false and stops paging, while 5
					// or more keep it on.
					hasMore = mNotics.size() >= 5;
					notices.addAll(mNotics);
					if (notices.size() == 0){
						recyclerView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						if (page == 1) {
							warningView.setText("您暂时没有公告哦~~");
						}else {
							warningView.setText("您暂时没有提醒哦~~");
						}
					} else
					{
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						noticeAdapter.setData(notices);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
		}
	}
	/** 请求失败 */
	@Override
	public void onFailure(int code, Header[] headers, String responseString,
			Throwable error, int tag) {
		// Clearing only the flag lets the pager retry the same offset on the next scroll; hasMore
		// stays as it was.
		loading = false;
	}
	
	/** 请求完成 */
	@Override
	public void onFinish(int tag) {}

}
