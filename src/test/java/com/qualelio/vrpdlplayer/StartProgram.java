package com.qualelio.vrpdlplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (scripts/start.sh), not a test: its name keeps it out of surefire's default run.
 * Starts the manifest's MAIN/LAUNCHER activity (or the declared activity named by -Dactivity=Name),
 * follows the activities it starts, lets the main looper and network replies run for -Dwait seconds
 * (default 4) per activity, then saves the top screen (and a showing dialog) as PNG under target/start/
 * and prints their visible texts. -Dextra.<name>=<text> gives the first activity a string extra and
 * -Ddata=<uri> its data, as the screen's callers give them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Ends a chain of activities that keep starting one another. After the tenth the loop stops
     * and whichever is on top is drawn.
     */
    private static final int MAX_ACTIVITIES = 10;

    /**
     * Controllers in launch order. The newest one not finishing is the screen drawn at the end.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * The first error from a launch or from the looper. It stops the loop, but the screens are
     * still saved before it is rethrown.
     */
    private Throwable failure;

    @Test
    public void start() throws Throwable {
        // The trace goes to standard output with the rest of the printed run, and is rethrown so
        // the run still fails.
        try {
            run();
        } catch (Throwable e) {
            System.out.print("start failed: ");
            e.printStackTrace(System.out);
            throw e;
        }
    }

    private void run() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // A missing or blank property means the launcher activity.
        String name = System.getProperty("activity", "").trim();
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setComponent(declared(app, name));
        // getLaunchIntentForPackage returns null when no MAIN/LAUNCHER activity is declared. For
        // an unknown name, declared() throws instead.
        if (intent == null) {
            throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
        }
        // Every -Dextra.<name> property becomes a string extra: -Dextra.url=x puts "url" -> "x".
        // Only the first intent gets them; later intents come from the app.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
        }
        if (System.getProperty("data") != null) intent.setData(android.net.Uri.parse(System.getProperty("data")));
        // Seconds may be fractional: -Dwait=2.5 gives 2500 ms. A malformed value throws
        // NumberFormatException before anything starts.
        long waitMillis = (long) (Double.parseDouble(System.getProperty("wait", "4")) * 1000);
        // Each pass starts one activity and watches for the next one it asks for. The loop ends
        // when none comes within waitMillis, on a failure, or at the cap.
        while (intent != null && started.size() < MAX_ACTIVITIES && failure == null) {
            launch(app, intent);
            intent = null;
            // Each step is 100 ms of looper time plus 100 ms of real time, so replies from other
            // threads can arrive. With the default 4 s that is up to 40 steps, and it cuts short
            // once a new intent appears.
            for (long t = 0; t < waitMillis && intent == null && failure == null; t += 100) {
                try {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                } catch (Throwable e) {
                    failure = e;
                }
                Thread.sleep(100);
                intent = nextActivityIntent(app);
            }
        }
        // started is never empty here, because launch throws when the first activity cannot be
        // built. If every activity is finishing, the last one started is drawn.
        Activity top = started.get(started.size() - 1).get();
        // The newest activity that has not finished itself is the one a user would see.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing()) {
                top = started.get(i).get();
                break;
            }
        }
        String base = top.getClass().getSimpleName();
        show("screen " + top.getClass().getName(), top.getWindow(), base);
        // Only the latest dialog is checked, so an earlier one still showing is not drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", dialog.getWindow(), base + "-dialog");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Rethrown only after the output, so a failed start still leaves its screenshots and
        // texts.
        if (failure != null) {
            throw failure;
        }
    }

    /** The activity named in full, as ".sub.Name" or by its simple name, if the manifest declares it. */
    private static ComponentName declared(Application app, String name) throws Exception {
        String pkg = app.getPackageName();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        String found = null;
        // A null activities array counts as none, which ends in the "not declared" error.
        for (ActivityInfo a : activities == null ? new ActivityInfo[0] : activities) {
            // Exact matches win: the full name, ".sub.Name" appended to the package, or a name
            // directly under the package.
            if (a.name.equals(name) || a.name.equals(pkg + name) || a.name.equals(pkg + "." + name)) {
                return new ComponentName(pkg, a.name);
            }
            // Failing that, the first declared activity whose name ends in "." + name. If two
            // match, manifest order decides.
            if (found == null && a.name.endsWith("." + name)) {
                found = a.name;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException(name + " is not declared in the manifest");
        }
        return new ComponentName(pkg, found);
    }

    @SuppressWarnings("unchecked")
    private void launch(Application app, Intent intent) {
        String cls = intent.getComponent().getClassName();
        System.out.println("start: " + cls);
        // Lifecycle as on a device: the previous activity pauses before the new one is created and
        // resumed, stops after it, and is destroyed only if it had finished itself.
        ActivityController<? extends Activity> previous = started.isEmpty() ? null : started.get(started.size() - 1);
        try {
            if (previous != null) {
                previous.pause();
            }
            // Every intent reaching here has its component set, by declared(), the launch intent
            // or nextActivityIntent.
            started.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup());
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
        } catch (Throwable e) {
            failure = e;
            // A failure after the first activity leaves the earlier ones to draw. With none
            // started there is nothing to draw, so the run ends here.
            if (started.isEmpty()) {
                throw new IllegalStateException("could not start " + cls, e);
            }
        }
    }

    /** The next activity the app asked for, if it is one of this app's declared activities. */
    private static Intent nextActivityIntent(Application app) {
        Intent next;
        // Drains the queue of started intents until one belongs to this app. Others are printed
        // and dropped, and implicit intents are resolved through the package manager.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent() != null ? next.getComponent()
                    : next.resolveActivity(app.getPackageManager());
            if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            try {
                // Throws NameNotFoundException for an activity missing from the manifest, which
                // cannot be built here; such intents are skipped.
                app.getPackageManager().getActivityInfo(c, 0);
                return next.setComponent(c);
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println("not declared in the manifest, not started: " + c.getClassName());
            }
        }
        return null;
    }

    /** Draws the window into target/start/NAME.png and prints the texts a user can see in it. */
    private static void show(String title, Window window, String fileName) throws Exception {
        View decor = window.getDecorView();
        // Measured at display size. The width is exact. The height is exact only for a
        // MATCH_PARENT window, otherwise at most the screen, so a dialog keeps its own height.
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, window.getAttributes().height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        // At least 1x1: createBitmap throws IllegalArgumentException for a zero width or height,
        // which a window laid out empty would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + fileName + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(title + " -> " + png.getAbsolutePath());
        printTexts(decor);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree, and each text is trimmed and printed on one line.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
