package com.beldavik.jiaduobao.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;
import com.facebook.drawee.view.SimpleDraweeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Driving the later loan screens: starting them, typing, picking from their pop-up lists, choosing photos. */
public abstract class LoanScreens extends AppTestSupport {

    /** The code tables arrive from the backend after the application starts. */
    static void codeTables() throws InterruptedException {
        waitFor(10000, () -> !StandardDao.getInstance(RuntimeEnvironment.getApplication()).getMarryList().isEmpty());
    }

    static <T extends Activity> T start(Class<T> cls, String loanCode) {
        return hub(cls, loanCode).get();
    }

    static <T extends Activity> ActivityController<T> hub(Class<T> cls, String loanCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (loanCode != null) {
            intent.putExtra("LOAN_CODE", loanCode);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A step page (car, house, credit), once the backend's open application of its product has arrived. */
    static <T extends Activity> ActivityController<T> stepPage(Class<T> cls, String loanCode) throws InterruptedException {
        ActivityController<T> hub = hub(cls, loanCode);
        waitFor(10000, () -> !SpUtils.getString(app(), "LonApp").isEmpty());
        return hub;
    }

    /** Back on the step page from a step screen: it resumes. */
    static void back(ActivityController<?> hub) {
        hub.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row and returns the screen it opened. */
    static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        tap(from, row);
        return next(from, cls);
    }

    /** Taps “完成” and waits until the server's reply closed the screen. */
    static void finish(Activity a) throws InterruptedException {
        tap(a, R.id.tv_right_arrow);
        waitFor(10000, a::isFinishing);
    }

    /** The screen that `from` started, of class cls, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row, then the items of the pop-up lists it opens (a province, then its city). */
    static void pick(Activity a, int id, String... items) {
        tap(a, id);
        for (String item : items) {
            ListView list = popupList();
            int position = 0;
            while (!String.valueOf(list.getItemAtPosition(position)).equals(item)) {
                position++;
            }
            list.performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list of the pop-up shown last (PhotoPicker). */
    static ListView popupList() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            ListView list = root instanceof ViewGroup ? find((ViewGroup) root) : null;
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no pop-up list shown");
    }

    private static ListView find(ViewGroup group) {
        if (group instanceof ListView) {
            return (ListView) group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView list = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Taps the empty photo slot, chooses “从相册选择” and returns a picture from the gallery; waits for the upload. */
    static void photo(Activity a, int slot) throws Exception {
        gallery(a, slot);
        waitFor(10000, () -> ((SimpleDraweeView) a.findViewById(slot)).getController() != null);
    }

    /** Taps the empty photo slot, chooses “从相册选择” and returns a picture file from the gallery. */
    static void gallery(Activity a, int slot) throws Exception {
        pick(a, slot, "从相册选择");
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
