/*
 * Person tab with six buttons: loan records, investment records, settings, an update check, the
 * about page and sign-out. Most entries navigate through BaseActivity helpers; the investment
 * entry builds its own intent.
 */
package com.beldavik.jiaduobao.activity.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.about.AboutActivity;
import com.beldavik.jiaduobao.activity.main.SettingActivity;
import com.beldavik.jiaduobao.activity.main.SettingVersionCallback;
import com.beldavik.jiaduobao.activity.main.SignOutConfirmListener;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.setup.MyInvestActivity;
import com.beldavik.jiaduobao.setup.MyLoanMoneyActivity;
import com.beldavik.jiaduobao.util.AppUtils;
import com.loopj.android.http.RequestParams;

/**
 * 个人中心
 */
public class PersonFragment extends Fragment implements View.OnClickListener {

    public static PersonFragment newInstance(String title) {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        for (int id : new int[] {R.id.imagebutton_borrowmoney, R.id.imagebutton_investment, R.id.imagebutton_setting,
                R.id.imagebutton_updateversion, R.id.imagebutton_about, R.id.imagebutton_exitlogin}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        switch (v.getId()) {
            case R.id.imagebutton_borrowmoney:
                activity.startTheActivity(MyLoanMoneyActivity.class);
                break;
            // Unlike the other entries, this one starts the activity through the fragment's own
            // startActivity.
            case R.id.imagebutton_investment:
                // 我的投资
                startActivity(new Intent(activity, MyInvestActivity.class));
                break;
            case R.id.imagebutton_setting:
                activity.startTheActivity(SettingActivity.class);
                break;
            case R.id.imagebutton_updateversion:
                // 与启动页相同的版本检测
                activity.createProgressDialog("正在检查更新,请稍候!");
                // The progress dialog shown just above is dismissed by SettingVersionCallback on
                // both success and failure.
                RequestParams params = new RequestParams();
                // The current version name is the only parameter sent.
                params.put("version", AppUtils.getVersionName(activity));
                HttpClient.request("https://app.example:9047/mortgage_app/appVersion!getVersion.action", params,
                        new SettingVersionCallback(activity));
                break;
            case R.id.imagebutton_about:
                activity.startTheActivity(AboutActivity.class);
                break;
            case R.id.imagebutton_exitlogin:
                // Signing out only happens when the dialog's confirm button runs
                // SignOutConfirmListener; no action is attached to cancel.
                activity.createDialog("提示", "是否退出当前账号", "确定", "取消", new SignOutConfirmListener(activity), null);
                break;
        }
    }
}
