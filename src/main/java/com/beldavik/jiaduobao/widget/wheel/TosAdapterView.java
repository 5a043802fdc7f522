/*
 * ListView that keeps its own selected index: row clicks, through the item-click listener set in
 * the constructor, and setSelection both reach select, which stores the index and calls the custom
 * OnItemSelectedListener. getSelectedItemPosition reads that stored index, so selection survives
 * touch mode.
 */
package com.beldavik.jiaduobao.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可选中一项的竖直列表：点一行或 setSelection 选中它，并通知 OnItemSelectedListener。
 * 选中位置自己保存（触摸模式下 ListView 不保留选中项）。
 */
public abstract class TosAdapterView<T extends ListAdapter> extends ListView {

	private OnItemSelectedListener mListener;
	private int mSelected;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A later setOnItemClickListener call replaces this listener, and row clicks would then
		// stop updating the selection.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getAdapter() {
		return (T) super.getAdapter();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/** 选中并滚动到 position */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		// Called after scrolling so the listener sees the rows as they are after the jump.
		select(position);
	}

	/** 选中的位置；数据变少后越界时为 0 */
	@Override
	public int getSelectedItemPosition() {
		// With 5 stored and 3 rows this returns 0; a negative stored index is returned as it is.
		return mSelected < getCount() ? mSelected : 0;
	}

	private void select(int position) {
		// Stored even when out of range or when no listener is set.
		mSelected = position;
		if (mListener == null) {
			return;
		}
		if (position >= 0 && position < getCount()) {
			// getChildAt works on on-screen children, so the view is null when the row is scrolled
			// out or not yet laid out.
			mListener.onItemSelected(this, getChildAt(position - getFirstVisiblePosition()),
					position, getItemIdAtPosition(position));
		} else {
			mListener.onNothingSelected(this);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}
}
