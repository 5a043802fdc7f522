/*
 * Runs the app inside Robolectric from line commands, keeping its own stack of activity
 * controllers in place of the system's task list. Each command acts on the window on top. Then
 * settle() advances real time and the main looper's clock in 20 ms steps, and each step calls
 * follow(). follow() starts the activities the app asked for, destroys the finishing ones and
 * hands their results back through the requests map. display() keeps the surfaces set in step with
 * the top screen's shown SurfaceViews. After every command, screen() prints the top activity with
 * its dialog, pop-up, open outside request and any new toast.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the backend replacement and runs the launcher in Robolectric as a device would:
 * grants the manifest's permissions at install (the app targets SDK 22), follows the activities the app starts
 * and hands their results back, gives the shown screen's SurfaceViews their surfaces (HostCamera is the camera),
 * and prints the screen with its shown dialog or pop-up. Commands come from standard input, one a line: tap
 * <id-name>, type <id-name> <text>, item <list-id> <n>, scroll <list-id>, start <activity> [key=value ...],
 * pick <image-file>, back, wait <seconds>, screen, shot <file.png>. Not a test: main() runs it through
 * JUnitCore, which gives Robolectric its sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class Host {
    /**
     * The first screen run() starts; start() loads it with Class.forName, so it must be an
     * activity class on the classpath.
     */
    static final String LAUNCHER = "com.beldavik.jiaduobao.activity.main.StartPageActivity";

    /** A start for a result: the screen that asked, what it asked for and its request code. */
    static class Request {
        final Activity from;
        final Intent intent;
        /**
         * Passed back unchanged as the request code of the asking screen's result, so the screen
         * can tell its requests apart.
         */
        final int code;

        Request(Activity from, Intent intent, int code) {
            this.from = from;
            this.intent = intent;
            this.code = code;
        }
    }

    /**
     * Newest controller first: peek() is the resumed screen, and every controller beneath it has
     * been paused and stopped by start().
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The screens started for a result, each with its request; the open request to an outside app. */
    private final Map<Activity, Request> requests = new HashMap<>();
    /**
     * At most one request is held; a later outside start replaces it, and one not made for a
     * result sets it to null.
     */
    private Request outside;
    /**
     * The SurfaceViews that have already been sent surfaceCreated, so each gets it once and gets
     * surfaceDestroyed once it is no longer shown.
     */
    private final Set<SurfaceView> surfaces = new HashSet<>();
    /**
     * Text of the toast last seen, so screen() prints a toast only when it differs from that text.
     */
    private String toast;

    /**
     * The exit status is 0 only when run() finished without a failure; each failure's trace goes
     * to standard error.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Runs once before run(), so the backend is already started when the launcher makes its first
     * request.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        // Fresco (the upload screens) loads no native code under Robolectric
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    /**
     * Reads commands until standard input ends; the first pass uses "screen" so the launcher is
     * printed before any input is read.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // installed as a device installs an app that targets SDK 22: every permission of its manifest granted
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        start(new Intent(Intent.ACTION_MAIN).setClassName(app, LAUNCHER), null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "screen";
        do {
            System.out.println("> " + line);
            // A limit of 3 keeps the rest of the line whole, so "type edittext_x hello world" sets
            // the text "hello world"; start and pick split the trimmed line again themselves.
            String[] word = line.trim().split(" ", 3);
            try {
                switch (word[0]) {
                    case "tap": tap(view(word[1])); break;
                    case "type": ((TextView) view(word[1])).setText(word.length > 2 ? word[2] : ""); break;
                    case "item": item(view(word[1]), Integer.parseInt(word[2])); break;
                    case "scroll": scroll(view(word[1])); break;
                    case "start": start(line.trim().split(" +")); break;
                    case "pick": pick(new File(line.trim().substring(4).trim())); break;
                    case "back": back(); break;
                    // Seconds may be fractional: "wait 1.5" becomes run(1500), which is 75 steps
                    // of 20 ms.
                    case "wait": run((long) (Double.parseDouble(word[1]) * 1000)); break;
                    case "shot": shot(word[1]); break;
                    case "screen": break;
                    default: System.out.println("? tap <id> | type <id> <text> | item <list> <n> | scroll <list>"
                            + " | start <activity> [k=v k:int=v ...] | pick <image> | back | wait <s> | screen | shot <f.png>");
                }
                settle();
            } catch (Exception | Error e) {
                System.out.println("! " + e);
            }
            screen();
        } while ((line = in.readLine()) != null);
    }

    /**
     * Pauses the old top, sets up the new screen, then stops the old one, which is the order a
     * device uses. A request is stored against the new activity instance, so follow() can find it
     * when that activity finishes.
     */
    private void start(Intent intent, Request request) throws Exception {
        // The intent must name a component; follow() sends intents without one to the outside
        // request, never here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null) {
            top.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        stack.push(next);
        if (request != null) {
            requests.put(next.get(), request);
        }
        if (top != null) {
            top.stop();
        }
    }

    /** start <class> [key=value | key:int=value ...]: a declared activity with extras, as am start -n … --es/--ei. */
    private void start(String[] word) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A name starting with "." is relative to the app's package, so ".about.FeedBackActivity"
        // becomes the full class name.
        Intent intent = new Intent().setClassName(app, word[1].startsWith(".") ? app.getPackageName() + word[1] : word[1]);
        // Throws NameNotFoundException for an activity the manifest does not declare, so only
        // declared screens can be started this way.
        app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        for (int i = 2; i < word.length; i++) {
            // The limit of 2 keeps any "=" inside the value. A word without "=" fails on pair[1],
            // and run() prints that failure.
            String[] pair = word[i].split("=", 2);
            // "count:int=3" puts the int extra "count" with the value 3; any other key is put as a
            // string.
            if (pair[0].endsWith(":int")) {
                intent.putExtra(pair[0].substring(0, pair[0].length() - 4), Integer.parseInt(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        start(intent, null);
    }

    /**
     * Starts what the app started; drops what it finished, bringing back the one then on top, which gets the
     * results meant for it between its start and its resume.
     */
    private void follow() throws Exception {
        // Drains every start the app has recorded since the last call, in order, so several starts
        // within one step are all followed.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Robolectric logs every start twice, once with its request code
            int code = stack.isEmpty() ? -1 : shadowOf(top()).getNextStartedActivityForResult().requestCode;
            Request request = code < 0 ? null : new Request(top(), i, code);
            // An intent with no component is implicit (gallery, camera, chooser); it is held for
            // pick instead of being started.
            if (i.getComponent() == null) {
                System.out.println("(outside the app: " + i + ")");
                outside = request;
            } else {
                start(i, request);
            }
        }
        display(); // a finishing screen loses its surfaces before it is destroyed
        boolean topGone = false;
        List<Runnable> results = new ArrayList<>();
        // Walks a copy because controllers are removed along the way. Every finishing screen is
        // destroyed, not only the top one, and only the top one is paused and stopped first.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                if (c == stack.peek()) {
                    c.pause().stop();
                    topGone = true;
                }
                c.destroy();
                stack.remove(c);
                // The request is removed with its screen, so a result is delivered at most once.
                Request request = requests.remove(c.get());
                if (request != null) {
                    int code = shadowOf(c.get()).getResultCode();
                    Intent data = shadowOf(c.get()).getResultIntent();
                    // Results are queued rather than answered at once, so the screen now on top
                    // receives them after restart() and before resume().
                    results.add(() -> answer(request, code, data));
                }
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.peek().restart();
        }
        results.forEach(Runnable::run);
        if (topGone && !stack.isEmpty()) {
            stack.peek().resume();
        }
        // Called again so the new top screen's SurfaceViews get their surfaces.
        display();
    }

    /**
     * A screen that was itself destroyed in the same pass gets no result.
     */
    private void answer(Request request, int code, Intent data) {
        if (!request.from.isDestroyed()) {
            shadowOf(request.from).internalCallDispatchActivityResult(null, request.code, code, data);
        }
    }

    /** Answers the open request to an outside app as the gallery or the system camera does, with the image. */
    private void pick(File image) throws Exception {
        // Only a pending outside start can be answered; pick clears it first, so each request is
        // answered once.
        if (outside == null) {
            throw new IllegalStateException("no outside app asked for a result");
        }
        Request request = outside;
        outside = null;
        Intent asked = request.intent;
        // A chooser carries the real request in EXTRA_INTENT, so the action and the output Uri are
        // read from that inner intent.
        if (Intent.ACTION_CHOOSER.equals(asked.getAction())) {
            asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Intent data = new Intent().setData(Uri.fromFile(image.getAbsoluteFile()));
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A capture with EXTRA_OUTPUT gets the image's bytes written to that Uri, through a file
        // stream for a file Uri and the content resolver otherwise, and receives no data intent.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) && output != null) {
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), out);
            }
            data = null;
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Bitmap picture = BitmapFactory.decodeFile(image.getPath());
            data = new Intent().putExtra("data",
                    Bitmap.createScaledBitmap(picture, 160, 160 * picture.getHeight() / picture.getWidth(), true));
        }
        answer(request, Activity.RESULT_OK, data);
    }

    /** A display's part: the shown SurfaceViews of the screen on top get their surfaces, the others lose theirs. */
    private void display() {
        Set<SurfaceView> shown = new HashSet<>();
        // A finishing top screen counts as showing nothing, so all of its surfaces are destroyed.
        if (!stack.isEmpty() && !top().isFinishing()) {
            find(top().getWindow().getDecorView(), SurfaceView.class, shown);
        }
        for (SurfaceView s : shown) {
            // add() is false for a view that already has its surface, so created and changed are
            // sent once per appearance, with the view's current width and height.
            if (surfaces.add(s)) {
                for (SurfaceHolder.Callback c : callbacks(s)) {
                    c.surfaceCreated(s.getHolder());
                    c.surfaceChanged(s.getHolder(), PixelFormat.OPAQUE, s.getWidth(), s.getHeight());
                }
            }
        }
        // Walks a copy because views are removed from surfaces during the loop.
        for (SurfaceView s : new ArrayList<>(surfaces)) {
            if (!shown.contains(s)) {
                surfaces.remove(s);
                callbacks(s).forEach(c -> c.surfaceDestroyed(s.getHolder()));
            }
        }
    }

    /**
     * Copies the holder's callbacks so that a callback which adds or removes callbacks while it
     * runs does not disturb the loop.
     */
    private static List<SurfaceHolder.Callback> callbacks(SurfaceView s) {
        return new ArrayList<>(shadowOf(s).getFakeSurfaceHolder().getCallbacks());
    }

    /** The shown views of type under v. */
    private static <T> void find(View v, Class<T> type, Set<T> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), type, found);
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

    /**
     * Commands given after the app has closed fail here with "no activity", and run() prints that
     * failure.
     */
    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.peek().get();
    }

    /** The newest dialog of the screen on top that still shows. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The screen's pop-up that shows. */
    private PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && owner(p.getContentView().getContext()) == top() ? p : null;
    }

    /**
     * Unwraps ContextWrappers until an Activity or a non-wrapper is reached, so a dialog's themed
     * context resolves to its activity. The Application unwraps to its base context and so never
     * equals top().
     */
    private static Context owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** The shown windows, the one on top first: a pop-up, a dialog, the screen. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (popup() != null) {
            windows.add(popup().getContentView().getRootView());
        }
        if (dialog() != null) {
            windows.add(dialog().getWindow().getDecorView());
        }
        windows.add(top().getWindow().getDecorView());
        return windows;
    }

    /** A tap as a finger makes it: not on a disabled view; on a pager, on the page it shows. */
    private static void tap(View v) {
        if (!v.isEnabled()) {
            throw new IllegalStateException("not tapped: " + name(v) + " is disabled");
        }
        if (v instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The shown page is the child whose left edge equals the current item times the
                // pager's width: item 2 on a 1080-wide pager is the child at 2160.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    v = pager.getChildAt(i);
                }
            }
        }
        v.performClick();
    }

    /** The named view (- : a list without id) of the window on top; one beneath it a finger can't reach. */
    private View view(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", pkg);
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        }
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            // "-" selects the first shown list without an id, in tree order.
            View v = name.equals("-") ? unnamedList(windows.get(i)) : id == 0 ? null : windows.get(i).findViewById(id);
            // A view that exists only in a lower window is refused, because the window above it
            // covers it. A match in the top window is returned before lower windows are searched.
            if (v != null && i > 0) {
                throw new IllegalStateException("not reached: " + name + " is behind the shown "
                        + (popup() != null ? "pop-up" : "dialog"));
            } else if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /**
     * The LinkedHashSet keeps find()'s depth-first order, so the list that findFirst() returns is
     * the first one in the tree.
     */
    private static View unnamedList(View root) {
        Set<View> shown = new LinkedHashSet<>();
        find(root, View.class, shown);
        return shown.stream().filter(v -> isList(v) && v.getId() == View.NO_ID).findFirst().orElse(null);
    }

    private static boolean isList(View v) {
        return v instanceof AbsListView || v instanceof RecyclerView;
    }

    /** Taps row n (headers counted) of a list, brought into sight first. */
    private void item(View list, int n) throws Exception {
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder row = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (row == null) {
                ((RecyclerView) list).scrollToPosition(n);
                run(100);
                row = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            }
            if (row == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            tap(row.itemView);
            return;
        }
        AbsListView rows = (AbsListView) list;
        // getCount() includes header and footer rows, so n counts them too; the adapter's
        // isEnabled refuses rows such as separators.
        if (n < 0 || n >= rows.getCount()) {
            throw new IllegalArgumentException("no row " + n);
        } else if (!rows.getAdapter().isEnabled(n)) {
            throw new IllegalStateException("not tapped: row " + n + " is disabled");
        }
        // Child views are indexed from the first visible position, so row 12 with row 10 at the
        // top is child 2. A row outside that range is first moved to the top.
        if (rows.getChildAt(n - rows.getFirstVisiblePosition()) == null) {
            rows.setSelectionFromTop(n, 0);
            run(100);
        }
        rows.performItemClick(rows.getChildAt(n - rows.getFirstVisiblePosition()), n, rows.getItemIdAtPosition(n));
    }

    /** Scrolls a list to its end as a finger's fling does, so a paged list asks for its next page. */
    private void scroll(View list) throws Exception {
        if (list instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) list;
            // Math.max keeps the target at 0 for an empty list instead of -1.
            rows.smoothScrollToPosition(Math.max(0, rows.getAdapter().getItemCount() - 1));
        } else {
            AbsListView rows = (AbsListView) list;
            // A ListView first jumps to its last row, runs 100 ms so the new rows lay out, then
            // flings from there.
            rows.setSelectionFromTop(Math.max(0, rows.getCount() - 1), 0);
            run(100);
            rows.fling(10000);
        }
    }

    /** Back closes a shown pop-up first, then a dialog, then the screen's own. */
    private void back() {
        if (popup() != null) {
            popup().dismiss();
            return;
        }
        Window.Callback target = dialog() != null ? dialog() : top();
        boolean handled = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        handled |= target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        if (!handled && target instanceof Dialog) {
            ((Dialog) target).onBackPressed();
        } else if (!handled) {
            ((Activity) target).onBackPressed();
        }
    }

    /**
     * Draws the screen, then darkens it with a translucent black and draws the dialog centred over
     * it: a 900-wide dialog on a 1080-wide screen starts at x = 90.
     */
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

    /**
     * The title printed is the activity's own, which may differ from the text of any title view in
     * its layout.
     */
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
        if (popup() != null) {
            System.out.println("-- pop-up");
            print(popup().getContentView().getRootView());
        }
        if (outside != null) {
            System.out.println("-- waiting for the outside app (pick <image-file>)");
        }
        String latest = ShadowToast.getTextOfLatestToast();
        // The same toast text shown twice in a row is printed only once, because toast always
        // holds the text last seen.
        if (latest != null && !latest.equals(toast)) {
            System.out.println("-- toast: " + latest);
        }
        toast = latest;
    }

    private void print(View root) {
        List<String> texts = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        List<String> lists = new ArrayList<>();
        walk(root, texts, clickable, lists);
        System.out.println("texts: " + String.join(" | ", texts));
        System.out.println("clickable: " + String.join(" ", clickable));
        lists.forEach(System.out::println);
    }

    /** Texts, clickable ids and lists (each with its rows' texts, numbered) of the shown views under v. */
    private void walk(View v, List<String> texts, List<String> clickable, List<String> lists) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // An EditText's id name follows its text, so it can be used directly with the type
            // command.
            texts.add(((TextView) v).getText() + (v instanceof EditText ? " [" + name(v) + "]" : ""));
        } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
            texts.add("(" + ((EditText) v).getHint() + ") [" + name(v) + "]");
        }
        if (v.isClickable() && v.getId() != View.NO_ID) {
            clickable.add(name(v));
        }
        if (isList(v)) {
            StringBuilder rows = new StringBuilder("list " + (v.getId() == View.NO_ID ? "-" : name(v)) + ":");
            for (int i = 0; i < count(v); i++) {
                List<String> row = new ArrayList<>();
                try {
                    walk(row(v, i), row, new ArrayList<>(), new ArrayList<>());
                } catch (RuntimeException e) {
                    row.add("?");
                }
                rows.append(i == 0 ? " " : " | ").append(i).append(' ').append(String.join(" ", row));
            }
            lists.add(rows.toString());
            // Texts found under a list afterwards go to a discarded list, so rows already printed
            // with the list are not repeated among the window's texts. Clickables and nested lists
            // under it are still gathered.
            texts = new ArrayList<>();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), texts, clickable, lists);
            }
        }
    }

    /**
     * A RecyclerView without an adapter counts as empty.
     */
    private static int count(View list) {
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() == null ? 0
                : ((RecyclerView) list).getAdapter().getItemCount() : ((AbsListView) list).getCount();
    }

    /** Row i of a list as its adapter makes it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View list, int i) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            return holder.itemView;
        }
        Adapter adapter = ((AbsListView) list).getAdapter();
        return adapter.getView(i, null, (AbsListView) list);
    }

    /**
     * An id without a resource entry prints as "#" plus hex, so a view without an id shows as
     * "#ffffffff".
     */
    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }
}
