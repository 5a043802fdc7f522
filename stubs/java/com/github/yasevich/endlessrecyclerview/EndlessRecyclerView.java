// Stand-in for the EndlessRecyclerView library (not served by any registry): a RecyclerView that asks
// its Pager for the next page when the list is scrolled to its last rows.
package com.github.yasevich.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EndlessRecyclerView extends RecyclerView {

    public interface Pager {
        boolean shouldLoad();

        void loadNextPage();
    }

    private Pager pager;
    private int progressView;
    private boolean refreshing;

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                if (pager == null || refreshing || !(manager instanceof LinearLayoutManager) || getAdapter() == null) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (getAdapter().getItemCount() > 0 && last >= getAdapter().getItemCount() - 1 && pager.shouldLoad()) {
                    pager.loadNextPage();
                }
            }
        });
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    /** The layout shown for the row that is loading. */
    public void setProgressView(int layout) {
        progressView = layout;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
