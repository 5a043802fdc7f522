/*
 * Starts four person-area screens directly and checks each through its views. About us and
 * favourites show their title and close from the toolbar's back arrow. Help refuses an empty
 * suggestion with a toast and closes after a typed one. The share page hands a fixed text, title,
 * image link and six targets to the share action.
 */
package com.beldavik.jiaduobao.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.fragment.ShareUmengActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About us, help, favourites and share, each started alone as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class PersonPagesTest extends AppTestSupport {

    /** The title of the screen's toolbar after its back arrow was tapped. */
    static String titleThenBack(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton among the toolbar's children, which is how the navigation arrow
        // is reached here; the title is read only afterwards, and the callers then expect the
        // activity to be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        return toolbar.getTitle().toString();
    }

    @Test
    public void aboutUsAndFavouritesShowTheirPagesAndGoBack() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", titleThenBack(about));
        assertTrue(about.isFinishing());
        Activity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Favourites shows 编辑 (edit) on its right-hand control before anything is tapped.
        assertEquals("编辑", ((TextView) collection.findViewById(R.id.chkb_right_arrow)).getText().toString());
        assertEquals("收藏", titleThenBack(collection));
        assertTrue(collection.isFinishing());
    }

    @Test
    public void helpTakesASuggestionOnlyWhenOneIsTyped() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View submit = help.findViewById(R.id.tv_right_arrow);
        // With et_suggest still empty, the tap only raises a toast and the screen stays open; once
        // text is typed, the same tap thanks the user and finishes the screen.
        submit.performClick();
        assertEquals("请输入您的建议！", ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());
        ((EditText) help.findViewById(R.id.et_suggest)).setText("希望增加夜间模式");
        submit.performClick();
        assertEquals("谢谢您的建议，我们正在不断的完善中。", ShadowToast.getTextOfLatestToast());
        assertTrue(help.isFinishing());
    }

    @Test
    public void shareHandsTheAppsTextAndImageLinkToTheShareService() {
        Activity share = Robolectric.buildActivity(ShareUmengActivity.class).setup().get();
        // The tap on tv_share builds the share, and ShareAction.last is then read for the text,
        // title, image URL and display list handed over.
        share.findViewById(R.id.tv_share).performClick();
        assertEquals("来自友盟分享面板", ShareAction.last.text);
        assertEquals("umeng Title", ShareAction.last.title);
        assertEquals("http://www.umeng.com/images/pic/social/integrated_3.png", ShareAction.last.media.toUrl());
        assertEquals(6, ShareAction.last.displayList.length);
    }
}
