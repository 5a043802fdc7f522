/*
 * Shows notices in a RecyclerView, one row each with a title, creation time and content taken
 * straight from the Notice. setData replaces the list and redraws. getDataCount reports the same
 * size as getItemCount for code that holds the adapter.
 */
package com.beldavik.jiaduobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.Holder> {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so both count methods return 0 before setData is first called.
     */
    private List<Notice> notices = new ArrayList<Notice>();

    public NoticeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Notice> notices) {
        // Keeps the caller's list reference and redraws all rows; both count methods then report
        // its size.
        this.notices = notices;
        notifyDataSetChanged();
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getDataCount() {
        return notices.size();
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Notice notice = notices.get(position);
        holder.title.setText(notice.getTitle());
        holder.time.setText(notice.getCreateTime());
        holder.content.setText(notice.getContent());
    }

    /**
     * Holds the three text views found once at creation, so binding only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView content;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_notice_title);
            time = (TextView) view.findViewById(R.id.tv_notice_time);
            content = (TextView) view.findViewById(R.id.tv_notice_content);
        }
    }
}
