/*
 * Runs the app interactively from the command line: main puts the given steps in a system
 * property, runs the start test under JUnit, and exits with 0 only when it passes. The test
 * launches the home screen and the service, then takes each step in order. After each step, settle
 * opens every activity the app started, waits while a scan runs, and prints the current screen's
 * texts, any dialog it owns, the notification, and a PNG picture. Opened screens go on a back
 * stack so that when one finishes, the report falls back to the screen below it.
 */
package zennezo.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric, as the app's host, launches main from its launcher intent, creates the
 * service that main starts and each screen that a tap starts, and reports what the screen shows.
 * Arguments are the steps to take: a view's id name (ScanAll, Settings, ...) taps it, a dialog
 * button's word (OK, Yes, No, Upgrade!) presses it, "back" presses Back. The scan server stand-in
 * of stubs/ runs beside it unless -Dscanserver=off.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StartedApp {

    public static void main(String[] args) throws Exception {
        // Steps reach the test through a newline-joined property because JUnit creates the test
        // instance itself; an argument containing a newline would therefore split into two steps.
        System.setProperty("start.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The screen that steps act on, changed by open and by report.
     */
    private Activity screen;
    private final java.util.Deque<Activity> backStack = new java.util.ArrayDeque<>();
    /**
     * Numbers the picture files so their names follow the order they were taken.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        if (!"off".equals(System.getProperty("scanserver"))) {
            TestSupport.startStub("ScanServer", "stubs/signatures.txt");
        }
        screen = TestSupport.launchMain();
        TestSupport.startService();
        System.out.println("The service " + BluePoint.class.getSimpleName() + " was created.");
        settle();
        // With no arguments the empty default splits into one empty step, which is skipped.
        for (String step : System.getProperty("start.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("\n>> " + step);
            take(step);
            settle();
        }
    }

    private void take(String step) {
        // A step first matches a visible button of a showing alert dialog by its exact text,
        // trying positive, negative, then neutral; only if none matches is it read as back or as a
        // view id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equals(step)) {
                    button.performClick();
                    TestSupport.idle();
                    return;
                }
            }
        }
        if (step.equals("back")) {
            screen.onBackPressed();
            TestSupport.idle();
            return;
        }
        // getIdentifier returns 0 for an unknown name, and that case is reported instead of
        // tapped.
        int id = screen.getResources().getIdentifier(step, "id", screen.getPackageName());
        View view = id == 0 ? null : screen.findViewById(id);
        if (view == null) {
            System.out.println("No view " + step + " on this screen.");
        } else if (view instanceof CompoundButton) {
            view.performClick();
            TestSupport.idle();
        } else {
            TestSupport.tap(view);
        }
    }

    /** Starts what the app asked for, waits while a scan runs, then reports the screen. */
    private void settle() throws Exception {
        // The loop runs at least once and polls every 100 ms while scanInProgress stays set, for
        // at most two minutes; a final pass then opens activities started at the last moment.
        long end = System.currentTimeMillis() + 120000;
        do {
            TestSupport.idle();
            for (Intent next; (next = TestSupport.nextActivity()) != null; ) {
                open(next);
            }
            Thread.sleep(100);
        } while (BluePoint.scanInProgress && System.currentTimeMillis() < end);
        TestSupport.idle();
        for (Intent next; (next = TestSupport.nextActivity()) != null; ) {
            open(next);
        }
        report();
    }

    private void open(Intent intent) throws Exception {
        // An intent with no component names no screen of this app, so it is only printed.
        if (intent.getComponent() == null) {
            System.out.println("The app asks the device to open " + intent.getAction() + " " + (intent.getData() == null ? intent.getCategories() : intent.getData()));
            return;
        }
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The current screen is pushed before the launch so report can return to it.
        backStack.push(screen);
        screen = TestSupport.launch(next, intent);
        System.out.println("Screen " + next.getSimpleName() + " opened.");
    }

    private void report() throws Exception {
        // Pops finished screens until one is still open or the stack is empty; the bottom screen
        // is then reported even if it is closing.
        while (screen.isFinishing() && !backStack.isEmpty()) {
            screen = backStack.pop();
        }
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closing)" : ""));
        texts(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog owned by this screen is printed, so a dialog left over from an earlier
        // screen is not shown.
        if (dialog != null && dialog.isShowing() && ownerOf(dialog) == screen) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        String notification = TestSupport.notificationText();
        if (!notification.isEmpty()) {
            System.out.println("  notification: " + notification);
        }
        View root = screen.getWindow().getDecorView();
        // A view not yet laid out has zero size, and then no picture is taken.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getPath());
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached; if there is none, the innermost
     * context is returned and never equals a screen.
     */
    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Walks the tree depth-first, skipping invisible views together with their children, and
     * prints each non-empty text prefixed with [x], [ ] or button: for its kind.
     */
    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ")
                    : view instanceof Button ? "button: " : "";
            System.out.println(indent + kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
