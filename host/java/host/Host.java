package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the backend replacement and runs the launcher in Robolectric as a device would,
 * following the activities the app starts and printing the screen; commands come from standard input, one a
 * line: tap <id-name>, type <id-name> <text>, back, wait <seconds>, screen, shot <file.png>. Not a test:
 * main() runs it through JUnitCore, which gives Robolectric its sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    static final String LAUNCHER = "com.beldavik.jiaduobao.activity.main.StartPageActivity";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private String toast;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        // Fresco (the upload screens) loads no native code under Robolectric
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    @Test
    public void run() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), LAUNCHER));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "screen";
        do {
            System.out.println("> " + line);
            String[] word = line.trim().split(" ", 3);
            try {
                switch (word[0]) {
                    case "tap": tap(view(word[1])); break;
                    case "type": ((TextView) view(word[1])).setText(word.length > 2 ? word[2] : ""); break;
                    case "back": back(); break;
                    case "wait": run((long) (Double.parseDouble(word[1]) * 1000)); break;
                    case "shot": shot(word[1]); break;
                    case "screen": break;
                    default: System.out.println("? tap <id> | type <id> <text> | back | wait <s> | screen | shot <f.png>");
                }
                settle();
            } catch (Exception | Error e) {
                System.out.println("! " + e);
            }
            screen();
        } while ((line = in.readLine()) != null);
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null) {
            top.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        stack.push(next);
        if (top != null) {
            top.stop();
        }
    }

    /** Starts what the app started; drops what it finished, bringing back the one then on top. */
    private void follow() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null) {
                System.out.println("(outside the app: " + i + ")");
            } else {
                start(i);
            }
        }
        boolean topGone = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                if (c == stack.peek()) {
                    c.pause().stop();
                    topGone = true;
                }
                c.destroy();
                stack.remove(c);
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    /** Lets ms pass (real time and the looper's clock together). */
    private void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
        }
    }

    /** Runs until nothing is due on the main looper within 1.5 s for a second (6 s at most). */
    private void settle() throws Exception {
        int quiet = 0;
        for (int t = 0; t < 6000 && quiet < 1000; t += 20) {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            int activities = stack.size();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle()
                    || next > 0 && next - SystemClock.uptimeMillis() < 1500;
            run(20);
            quiet = busy || activities != stack.size() ? 0 : quiet + 20;
        }
    }

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.peek().get();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A tap on a pager lands on the page it shows. */
    private static void tap(View v) {
        if (v instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    v = pager.getChildAt(i);
                }
            }
        }
        v.performClick();
    }

    private View view(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", pkg);
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        }
        View v = dialog() == null ? null : dialog().getWindow().getDecorView().findViewById(id);
        if (v == null) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (id == 0 || v == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return v;
    }

    private void back() {
        Window.Callback target = dialog() != null ? dialog() : top();
        boolean handled = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        handled |= target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (!handled && target instanceof Dialog) {
            ((Dialog) target).onBackPressed();
        } else if (!handled) {
            ((Activity) target).onBackPressed();
        }
    }

    private void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    private void screen() {
        if (stack.isEmpty()) {
            System.out.println("== (no activity: the app has closed)");
            return;
        }
        Activity a = stack.peek().get();
        System.out.println("== " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
        print(a.getWindow().getDecorView());
        if (dialog() != null) {
            System.out.println("-- dialog");
            print(dialog().getWindow().getDecorView());
        }
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) {
            System.out.println("-- toast: " + latest);
        }
        toast = latest;
    }

    private void print(View root) {
        List<String> texts = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        walk(root, texts, clickable);
        System.out.println("texts: " + String.join(" | ", texts));
        System.out.println("clickable: " + String.join(" ", clickable));
    }

    private void walk(View v, List<String> texts, List<String> clickable) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText() + (v instanceof EditText ? " [" + name(v) + "]" : ""));
        } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
            texts.add("(" + ((EditText) v).getHint() + ") [" + name(v) + "]");
        }
        if (v.isClickable() && v.getId() != View.NO_ID) {
            clickable.add(name(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), texts, clickable);
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }
}
