/*
 * TextView that works as a drop-down: it holds a list and a selected index, and shows the selected
 * item's toString(). setData, setSelectT and a tap on a popup row all go through select, which
 * stores the index, rewrites the text and notifies both kinds of listener. A new PopupWindow and
 * adapter are built on every click from the current list, so changes to the list show the next
 * time it opens.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下拉选择框：显示选中项的 toString()，点击后在下方弹出列表（布局 spinnerex / spinnerex_item）。
 * setData 后选中第一项；选中项变化时通知监听器。
 */
public class SpinnerEx<T> extends TextView implements View.OnClickListener {

	/**
	 * Never null: setData swaps a null list for a new empty one. The caller's list is kept by
	 * reference, not copied.
	 */
	private List<T> mData = new ArrayList<T>();
	/**
	 * -1 means nothing is selected; getT treats any index outside the list as no selection.
	 */
	private int mPosition = -1;
	private AdapterView.OnItemSelectedListener mListener;
	private OnItemSelectedListener mExListener;

	public SpinnerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		// A list of 3 items selects index 0 and fires the listeners; an empty list sets -1, clears
		// the text and reports nothing selected.
		select(mData.isEmpty() ? -1 : 0);
	}

	public void setData(T[] data) {
		// Copies the fixed-size view that Arrays.asList returns into an ArrayList, detaching it
		// from the array.
		setData(new ArrayList<T>(Arrays.asList(data)));
	}

	/** 选中的项，没有数据时为 null */
	public T getT() {
		// The range check also covers a caller's list that shrank after the selection was made.
		return mPosition >= 0 && mPosition < mData.size() ? mData.get(mPosition) : null;
	}

	public int getPosition() {
		return mPosition;
	}

	/** 选中与 t 相等（equals）的项；没有时不变 */
	public void setSelectT(T t) {
		// indexOf compares with equals and returns the first match, so with duplicates the
		// earliest one is chosen.
		int position = mData.indexOf(t);
		if (position >= 0) {
			select(position);
		}
	}

	/**
	 * The framework-style listener and the SpinnerEx listener are kept apart, and both are called
	 * when both are set.
	 */
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mExListener = listener;
	}

	@Override
	public void onClick(View v) {
		// No popup for an empty list.
		if (mData.isEmpty()) {
			return;
		}
		View content = LayoutInflater.from(getContext()).inflate(R.layout.spinnerex, null);
		// The popup is as wide as the spinner; the last argument makes it focusable, so it takes
		// touch and back-key input while open.
		final PopupWindow popup = new PopupWindow(content, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView list = (ListView) content.findViewById(R.id.my_spinner_list);
		// Rows show each item's toString() in the item layout's text view, read from mData
		// directly.
		list.setAdapter(new ArrayAdapter<T>(getContext(), R.layout.spinnerex_item, R.id.my_spinner_item_text, mData));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before select, so listeners run after the popup has closed.
				popup.dismiss();
				select(position);
			}
		});
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(this);
	}

	private void select(int position) {
		mPosition = position;
		T t = getT();
		// String.valueOf calls the item's toString().
		setText(t == null ? "" : String.valueOf(t));
		if (mListener != null) {
			if (t == null) {
				// The parent argument is null here and below, so listeners must not use it.
				mListener.onNothingSelected(null);
			} else {
				// The position is passed as the row id too.
				mListener.onItemSelected(null, this, position, position);
			}
		}
		// Called only for a real selection; this listener gets no callback when the selection
		// becomes empty. Picking the same row again still fires both listeners, since select never
		// compares with the old index.
		if (mExListener != null && t != null) {
			mExListener.onItemSelected(this, this, position);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(SpinnerEx spinner, View view, int position);
	}
}
