/*
 * Share result callback for the umeng social library: each outcome shows a short toast that begins
 * with the platform value's text form.
 */
package com.beldavik.jiaduobao.activity.main.fragment;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果提示
 */
public class ShareListener implements UMShareListener {

    private ShareUmengActivity activity;

    public ShareListener(ShareUmengActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // The toast uses the listener's activity as its context.
        Toast.makeText(activity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, platform + " 分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
    }
}
