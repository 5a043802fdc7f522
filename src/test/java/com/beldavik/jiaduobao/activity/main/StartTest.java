/*
 * Starts the start screen under Robolectric against the test backend and checks where it goes
 * next: the guide on a first start, main afterwards, an update dialog when the Store has an
 * appVersion row, retries while the backend is stopped, and local code tables filled at start. The
 * helpers build the start activity, poll for its next started intent and seed a version row whose
 * minVersion decides whether declining may continue. waitFor polling is needed because the version
 * check and the table sync answer from background work.
 */
package com.beldavik.jiaduobao.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.db.DbOperator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Store;

/** The start: version check, guide, update offer, retry, code-table sync. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    private Activity start() {
        return Robolectric.buildActivity(StartPageActivity.class).setup().get();
    }

    /**
     * Waits for a started intent without consuming it, then consumes and returns it.
     */
    private static Intent next(final Activity activity, long timeoutMs) throws InterruptedException {
        waitFor(timeoutMs, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Offers 1.1.0; with minVersion 1.0.0 a decline lets the start go on, and with minVersion
     * 1.1.0 a decline leaves the app, as the tests below check.
     */
    private static void offer(String minVersion) throws Exception {
        Store.insert("appVersion", new JSONObject().put("version", "1.1.0").put("minVersion", minVersion)
                .put("url", "http://api.example:9046/download/version/JiaDuoBao.apk").put("content", "新版本"));
    }

    private static Dialog updateDialog() throws InterruptedException {
        // Accepts any showing dialog and then asserts that it is the update offer.
        waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有最新版本是否更新", ((TextView) dialog.findViewById(R.id.textview_dialog_message)).getText().toString());
        return dialog;
    }

    @Test
    public void firstStartShowsTheGuideThenMainAndLaterStartsGoStraightToMain() throws Exception {
        Activity startPage = start();
        // On a first start the guide opens and the start screen finishes.
        Intent guide = next(startPage, 5000);
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(startPage.isFinishing());

        Activity guidePage = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guidePage.findViewById(R.id.viewpager_guide);
        // Jumps to the last page without animation and idles so that its page view is attached.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicks every attached page child that has a click listener, so the test does not depend
        // on which child holds the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), shadowOf(guidePage).getNextStartedActivity().getComponent().getClassName());

        // A second start in the same test goes straight to main, so the first run recorded that
        // the guide was seen.
        assertEquals(MainActivity.class.getName(), next(start(), 5000).getComponent().getClassName());
    }

    @Test
    public void anOptionalUpdateDownloadsOnUpdateAndGoesOnOnCancel() throws Exception {
        offer("1.0.0");
        Activity startPage = start();
        // Accepting enqueues one download and the start still goes on to the guide.
        updateDialog().findViewById(R.id.button_right).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(GuidePageActivity.class.getName(), shadowOf(startPage).getNextStartedActivity().getComponent().getClassName());

        // Resetting ShadowDialog keeps the first run's dialog from satisfying updateDialog for the
        // second start.
        ShadowDialog.reset();
        startPage = start();
        // Declining an update whose minVersion is lower than the offer also goes on to the guide.
        updateDialog().findViewById(R.id.button_left).performClick();
        assertEquals(GuidePageActivity.class.getName(), shadowOf(startPage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingAForcedUpdateLeavesTheApp() throws Exception {
        // minVersion equals the offered version, so declining finishes the start screen and starts
        // nothing.
        offer("1.1.0");
        Activity startPage = start();
        updateDialog().findViewById(R.id.button_left).performClick();
        assertTrue(startPage.isFinishing());
        assertEquals(null, shadowOf(startPage).getNextStartedActivity());
    }

    @Test
    public void withTheBackendDownTheStartRetriesUntilItAnswers() throws Exception {
        // While the backend is down, nothing has started after 1.5 s; once the backend is back,
        // the retries reach it within 20 s and the guide opens.
        Backend.stop();
        Activity startPage = start();
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(startPage).peekNextStartedActivity());
        Backend.start();
        assertEquals(GuidePageActivity.class.getName(), next(startPage, 20000).getComponent().getClassName());
    }

    @Test
    public void theCodeTableSyncAtStartFillsTheLocalTables() throws Exception {
        final DbOperator db = DbOperator.getInstance(RuntimeEnvironment.getApplication());
        // Polls until both tables hold rows, since they fill in the background, then compares the
        // standard-code count with the size of the backend's table.
        waitFor(10000, () -> count(db, "t_standard_code") > 0 && count(db, "t_interest_rate") > 0);
        assertEquals(Store.table("t_standard_code").size(), count(db, "t_standard_code"));
    }

    /**
     * Counts rows by running select * and reading the cursor count, closing the cursor afterwards.
     */
    private static int count(DbOperator db, String table) {
        Cursor cursor = db.query("select * from " + table);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
