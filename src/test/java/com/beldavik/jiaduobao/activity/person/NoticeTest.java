/*
 * Opens the notice list from main's notice icon and checks paging: the first load gives five
 * items, and scrolling to the last of them loads the rest, seven in all, while the newest stays at
 * index 0. The controller is kept so the test can take the screen through its lifecycle between
 * the two pages.
 */
package com.beldavik.jiaduobao.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notices: from Main's notice icon, five a page, more on scrolling. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTestSupport {

    @Test
    public void theNoticeIconListsTheNewestNoticesAndScrollingBringsTheRestEvenAfterLeavingTheScreen() throws Exception {
        logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so main's start-up work has run before the icon is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.img_warming).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PersonNoticeActivity> controller = Robolectric.buildActivity(PersonNoticeActivity.class, intent).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(android.R.id.list);
        // The first page holds five items.
        waitFor(5000, () -> list.getAdapter().getItemCount() == 5);
        assertEquals("客服时间调整", title(list, 0));
        // the screen is left and shown again before the next page
        controller.pause().stop().restart().start().resume();
        // Scrolling to index 4, the last of the first page, loads the next page; the total becomes
        // 7, so the second page added two.
        list.scrollToPosition(4);
        waitFor(5000, () -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first title is unchanged after the second page, so the new rows were added after the
        // existing ones.
        assertEquals("客服时间调整", title(list, 0));
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("家多宝上线公告", title(list, 6));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
     * callers scroll and idle before reading.
     */
    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_notice_title)).getText().toString();
    }
}
