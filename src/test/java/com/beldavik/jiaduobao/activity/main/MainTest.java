/*
 * Tests MainActivity with Robolectric: each bottom tab swaps the fragment in fl_content and sets
 * the page title and the notice icon's visibility. The notice icon sends a visitor to login and a
 * logged-in user to the notices. The first-run overlay closes after two taps and stays closed for
 * a new instance. Two back presses in a row close the screen. Each test builds a fresh activity
 * and runs the main looper until idle after every action, so posted work such as fragment changes
 * is finished before the assertions.
 */
package com.beldavik.jiaduobao.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.fragment.ClubFragment;
import com.beldavik.jiaduobao.activity.main.fragment.HomeFragment;
import com.beldavik.jiaduobao.activity.main.fragment.PersonFragment;
import com.beldavik.jiaduobao.activity.main.fragment.SupermarketFragment;
import com.beldavik.jiaduobao.activity.person.PersonNoticeActivity;
import com.beldavik.jiaduobao.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, notice icon, first-run overlay, back twice to close. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestSupport {

    /**
     * Idling after setup runs work posted during creation, so the first tab is in place before any
     * check.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Idling lets the fragment switch triggered by the click complete.
     */
    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * warming is a View visibility constant, View.VISIBLE or View.GONE here.
     */
    private static void assertTab(MainActivity main, Class<?> fragment, String title, int warming) {
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fl_content)));
        assertEquals(title, ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(warming, main.findViewById(R.id.img_warming).getVisibility());
    }

    @Test
    public void eachTabShowsItsPageTitleAndNoticeIcon() {
        MainActivity main = main();
        assertTab(main, HomeFragment.class, "家多宝", View.VISIBLE);
        tap(main, R.id.rb_club);
        assertTab(main, ClubFragment.class, "俱乐部", View.GONE);
        tap(main, R.id.rb_supermarket);
        assertTab(main, SupermarketFragment.class, "金融超市", View.GONE);
        tap(main, R.id.rb_person);
        assertTab(main, PersonFragment.class, "个人", View.VISIBLE);
        tap(main, R.id.rb_home);
        assertTab(main, HomeFragment.class, "家多宝", View.VISIBLE);
    }

    @Test
    public void theNoticeIconOpensLoginWithoutAUserAndTheNoticesWithOne() throws Exception {
        MainActivity main = main();
        tap(main, R.id.img_warming);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        logIn("13800000001");
        tap(main, R.id.img_warming);
        assertEquals(PersonNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstRunOverlayGoesAfterItsTwoTapsAndStaysAway() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_guide).getVisibility());
        tap(main, R.id.img_guide_1);
        // The first tap only advances to the second guide image.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_guide_2).getVisibility());
        tap(main, R.id.img_guide_2);
        assertEquals(View.GONE, main.findViewById(R.id.rl_guide).getVisibility());
        assertEquals(View.GONE, main().findViewById(R.id.rl_guide).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity main = main();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出家多宝", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
