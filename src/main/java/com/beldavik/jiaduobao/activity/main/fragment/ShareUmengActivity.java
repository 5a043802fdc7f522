/*
 * Shows a share screen whose tv_share text view opens the Umeng share panel. The panel offers six
 * platforms and carries fixed text, a fixed title and an image loaded by URL. Share results go to
 * a single ShareListener that is built with this activity.
 */
package com.beldavik.jiaduobao.activity.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享 友盟
 *
 */
public class ShareUmengActivity extends BaseActivity {

    private UMShareAPI umShareApi = null;
    /**
     * The listener is created once, when the activity is constructed, and is reused by every panel
     * opened from this screen.
     */
    private UMShareListener shareListener = new ShareListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_umeng);
        initToolbar();
        initShare();
    }
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("分享");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }
    private void initShare() {
        // Called from onCreate after setContentView, so the tv_share lookup finds the inflated
        // view.
        umShareApi = UMShareAPI.get(this);
        TextView shareTxt = (TextView) findViewById(R.id.tv_share);
        shareTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_share:
                //直接在线图片
                UMImage image1 = new UMImage(context, "http://www.umeng.com/images/pic/social/integrated_3.png");

                // A new ShareAction is built on every tap. The display list fixes the order of the
                // six platforms, and open() shows the panel.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT)
                        .withText("来自友盟分享面板")
                        .withTitle("umeng Title")
                        .withMedia(image1)
                        .setCallback(shareListener)
                        .open();

                break;
        }
    }


}
