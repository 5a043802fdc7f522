// Stand-in for the Umeng social share SDK (a share service, not served by any registry): the share panel
// that open() would show is not had here, so open() only records what the app asked to share (last).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    /** The share last opened. */
    public static ShareAction last;

    public final Activity activity;
    public SHARE_MEDIA[] displayList;
    public String text;
    public String title;
    public UMImage media;
    public UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        last = this;
    }
}
