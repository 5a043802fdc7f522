/*
 * Shows bottom-anchored list popups built by one shared popup helper, plus a single static loading
 * dialog. Each public show variant passes popup its items and a click handler, and popup closes
 * the window before that handler runs, so a handler can open the next popup. The area picker
 * chains two list popups, looking up the chosen province's cities in StandardDao in between.
 * showLoading dismisses any previous dialog first, so the static field holds at most one dialog.
 */
package com.beldavik.jiaduobao.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.DBStandardEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从页面底部弹出的选择列表：拍照/相册菜单、选项列表、省市两级选择；以及加载提示
 */
public class PhotoPicker {

    private static PhotoPicker instance;
    /**
     * Set back to null after every dismiss, so a later dismissLoading call does nothing.
     */
    private static ProgressDialog loading;

    public static synchronized PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    public static void showLoading(Context context, String message) {
        // Closes the old dialog before its reference is replaced; otherwise it would stay on
        // screen with nothing left to dismiss it.
        dismissLoading();
        loading = ProgressDialog.show(context, null, message);
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    /** 拍照 / 从相册选择 / 取消 */
    public void show(Context context, View parent, final OnPhotoMenuListener listener) {
        popup(context, parent, Arrays.asList("拍照", "从相册选择", "取消"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                // Positions 0 and 1 are camera and album; tapping cancel (position 2) only closes
                // the popup, and the listener is not called.
                if (position < 2) {
                    listener.onPhotoMenu(position == 0);
                }
            }
        });
    }

    /** 从 list 中选一项；选项还没有（如期限要先选还款方式、分部要先选大区）时不弹出 */
    public void show(Context context, final List<DBStandardEntity> list, View parent,
                     final OnItemSelectedLinstener listener) {
        // A non-null but empty list still opens an empty popup.
        if (list == null) {
            return;
        }
        popup(context, parent, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                // The position indexes list directly because popup copies the items into the
                // adapter in the same order.
                listener.OnItemSelected(list.get(position));
            }
        });
    }

    /** 先从 provinces 中选省份，再选该省的城市 */
    public void show(final Context context, List<DBStandardEntity> provinces, final View parent,
                     final OnAreaSelectedListener listener) {
        show(context, provinces, parent, new OnItemSelectedLinstener() {
            @Override
            public void OnItemSelected(final DBStandardEntity province) {
                // The province code is matched against up_area; a province with no cities gives an
                // empty list, which still opens an empty second popup.
                List<DBStandardEntity> cities = StandardDao.getInstance(context).getCities(province.getCode());
                show(context, cities, parent, new OnItemSelectedLinstener() {
                    @Override
                    public void OnItemSelected(DBStandardEntity city) {
                        // Reports only after the second pick; closing the city popup without a
                        // choice reports nothing.
                        listener.onAreaSelected(province, city);
                    }
                });
            }
        });
    }

    /**
     * Shows each item as a text row, using the item's toString, in a full-width, content-high,
     * focusable popup at the bottom of parent.
     */
    private void popup(Context context, View parent, List<?> items, final AdapterView.OnItemClickListener onItem) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<Object>(context, R.layout.spinnerex_item, R.id.my_spinner_item_text,
                new ArrayList<Object>(items)));
        final PopupWindow popup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                // Dismissed before the handler runs, so the province popup is already gone when
                // the city popup appears.
                popup.dismiss();
                onItem.onItemClick(p, v, position, id);
            }
        });
        // A background set together with outside-touchable lets a tap outside the list close the
        // popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** 选中了列表中的一项 */
    public interface OnItemSelectedLinstener {
        void OnItemSelected(DBStandardEntity entity);
    }

    /** 选中了省份和城市 */
    public interface OnAreaSelectedListener {
        void onAreaSelected(DBStandardEntity province, DBStandardEntity city);
    }

    /** 选了拍照（fromCamera 为 true）或从相册选择 */
    public interface OnPhotoMenuListener {
        void onPhotoMenu(boolean fromCamera);
    }
}
