/*
 * Drives MainActivity's bottom tab bar. Each checked radio button puts its fragment into the
 * content container, sets the title, records the tab number and shows or hides the notice icon.
 * All four changes go through show, so they always change together.
 */
package com.beldavik.jiaduobao.activity.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.beldavik.jiaduobao.R;

/**
 * 底部标签切换：标签对应的页面放进 fl_content，同时换标题；公告图标只在首页和个人页显示
 */
public class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final MainActivity activity;

    public MainTabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the four tabs leaves everything unchanged.
        switch (checkedId) {
            case R.id.rb_home:
                show(activity.homeFragment, "家多宝", 1, View.VISIBLE);
                break;
            case R.id.rb_club:
                show(activity.clubFragment, "俱乐部", 2, View.GONE);
                break;
            case R.id.rb_supermarket:
                show(activity.supermarketFragment, "金融超市", 3, View.GONE);
                break;
            case R.id.rb_person:
                show(activity.personFragment, "个人", 4, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void show(Fragment fragment, String title, int tab, int warmingVisibility) {
        // replace removes the previous tab's fragment; the title doubles as the fragment tag, so
        // the club tab is tagged "俱乐部".
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment, title).commit();
        activity.titleView.setText(title);
        // currentTab numbers the tabs 1 to 4, from home to person.
        activity.currentTab = tab;
        activity.warmingImage.setVisibility(warmingVisibility);
    }
}
