/*
 * Drives one JUnit test method from a plain main so the Robolectric runner sets up the Android
 * environment, passing the command-line words through a system property because the test method
 * takes no arguments. run launches the activity, then alternates act, which performs one call and
 * answers how many seconds should pass, with step, which advances the main looper and prints what
 * is new. The fields activity, logsSeen, lastScreen and toasts carry state between steps, so
 * output stays incremental: logs and toasts already printed are skipped, and an unchanged screen
 * is not printed again.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ga.flat.LoadingView;
import com.ga.flat.TestActivity;
import com.sf.flat.JavaScriptSupport;
import com.sf.flat.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity (the hall) or TestActivity (the debug launcher) under
 * Robolectric with the app's real classes, the way Android does, and prints what the screen shows
 * after each step. It plays the page's part, since no script runs here: each call, from the
 * arguments or else from standard input (one a line), is a page call "name [JSON arguments]" made
 * on the registered JS interface, "back" (Back pressed), the text of a dialog's button to click,
 * or "wait N" (N seconds pass); the JavaScript that native code sends back is printed ("js:").
 * For TestActivity a call is the text of the button or box to click. An activity that the app
 * starts in itself is launched in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The arguments are joined with newlines and split again in run, so the first becomes the
     * activity name and each later one a call; an argument holding a newline turns into several
     * calls.
     */
    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\n", args));
        // Request.method runs only the run test, and JUnitCore builds the RobolectricTestRunner
        // named by @RunWith, which provides the simulated Android environment.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        // Failures, including exceptions thrown out of act or step, are printed with their stack
        // traces to standard error.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit status is 0 on success and 1 on any failure, so a calling script can check the
        // outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The activity on screen; step replaces it when the app starts one of its own activities.
     */
    private Activity activity;
    /**
     * Index of the first "XGame" log entry not yet printed; it only grows, so each log line is
     * printed once.
     */
    private int logsSeen = 0;
    /**
     * The screen text printed last, compared in step so that an unchanged screen prints nothing.
     */
    private String lastScreen = "";
    /**
     * Toasts already reported; a higher shownToastCount means a new toast to print.
     */
    private int toasts = 0;

    @Test
    public void run() throws Exception {
        // With no arguments, String.join gives "" and split gives one empty element, so name is
        // "", MainActivity is launched and the calls come from standard input.
        List<String> calls = new ArrayList<>(Arrays.asList(System.getProperty("start.args").split("\n")));
        String name = calls.remove(0);
        // The user allows what the app asks for at its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS_STORAGE);
        // Any name ending in "TestActivity" picks TestActivity; every other name, an empty one
        // included, picks MainActivity.
        Class<? extends Activity> cls = name.endsWith("TestActivity") ? TestActivity.class : MainActivity.class;
        // setup drives create, start, post-create, resume and visible in turn, like a real launch.
        activity = Robolectric.buildActivity(cls).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        // Three seconds let the activity's first loading and downloads run before the first screen
        // is printed.
        step(3);
        if (calls.isEmpty()) {
            // Standard input is read to its end before any call runs, so with typed input nothing
            // happens until the input is closed.
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                calls.add(line);
            }
        }
        for (String call : calls) {
            // Blank lines are skipped; other calls are trimmed before being echoed and acted on.
            if (call.trim().isEmpty()) continue;
            System.out.println("> " + call.trim());
            // The seconds that act answers decide how long step advances; 0 still gives one tick,
            // since step loops at least once.
            step(act(call.trim()));
        }
    }

    /** Makes the call; answers the seconds to let pass after it. */
    private int act(String call) throws Exception {
        // "wait 5" answers 5 and does nothing else; text after "wait " that is not a number throws
        // NumberFormatException and fails the run.
        if (call.startsWith("wait ")) {
            return Integer.parseInt(call.substring(5).trim());
        }
        // On TestActivity every call except a wait is a control's text, so "back" and page calls
        // are not recognised there.
        if (activity instanceof TestActivity) {
            // find takes the first TextView in the whole window whose text matches exactly;
            // buttons and check boxes are TextViews, so both are found.
            View v = find(activity.getWindow().getDecorView(), call);
            if (v == null) System.out.println("no control " + call);
            else v.performClick();
            return 1;
        }
        // "back" is checked before any dialog, so a dialog button labelled "back" cannot be
        // clicked by its text.
        if (call.equals("back")) {
            activity.onBackPressed();
            return 1;
        }
        // Only the latest alert dialog's positive and negative buttons are tried; its neutral
        // button is never matched.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button b = dialog.getButton(which);
                if (b != null && b.getText().toString().equals(call)) {
                    b.performClick();
                    return 1;
                }
            }
        }
        // Other dialogs are searched by text like TestActivity's window; alert dialogs are left
        // out since their buttons were tried above.
        Dialog shown = ShadowDialog.getLatestDialog();
        View button = shown != null && shown.isShowing() && !(shown instanceof AlertDialog) ? find(shown.getWindow().getDecorView(), call) : null;
        if (button != null) {
            button.performClick();
            return 1;
        }
        // The first space splits the method from a JSON array of arguments: "play [3, \"a\"]"
        // gives method "play" and two arguments; without a space the array is empty.
        int sp = call.indexOf(' ');
        String method = sp < 0 ? call : call.substring(0, sp);
        JSONArray args = new JSONArray(sp < 0 ? "[]" : call.substring(sp + 1));
        // The object the app registered under JavaScriptSupport.JS_NAME comes from the WebView's
        // shadow, so the call reaches the same object a page script would.
        Object page = shadowOf((WebView) ((MainActivity) activity).mWebView).getJavascriptInterface(JavaScriptSupport.JS_NAME);
        // getMethods lists public methods, inherited ones included; the first matching both name
        // and parameter count is called, so same-count overloads are not told apart by type.
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length()) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // int, long and boolean parameters are read as such; any other gets the
                    // value's string form or null for JSON null, so 3 passed to a String parameter
                    // arrives as "3".
                    values[i] = types[i] == int.class ? args.getInt(i) : types[i] == long.class ? args.getLong(i)
                            : types[i] == boolean.class ? args.getBoolean(i) : args.isNull(i) ? null : args.get(i).toString();
                }
                // An exception from the page method arrives wrapped in InvocationTargetException
                // and fails the run.
                m.invoke(page, values);
                // Two seconds let work the call started, such as a download, progress before the
                // screen is printed.
                return 2;
            }
        }
        // The answered zero still gives one short tick in step.
        System.out.println("no page call " + method + " with " + args.length() + " arguments");
        return 0;
    }

    /**
     * Depth-first in child order, the view itself before its children; hidden views are searched
     * too, and null means no TextView has exactly this text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets seconds pass (downloads run meanwhile), then prints what changed. */
    private void step(int seconds) throws Exception {
        // Each pass sleeps 20 ms of real time so background threads can work, then runs
        // main-looper tasks due within 100 ms; 3 seconds gives 30 passes, about 0.6 s real and 3 s
        // of looper time.
        for (int i = 0; i < Math.max(1, seconds * 10); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The app's "XGame" lines starting with "doJavaScript " carry the JavaScript sent to the
        // page; substring(13) cuts off exactly that prefix.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XGame");
        for (; logsSeen < logs.size(); logsSeen++) {
            String msg = logs.get(logsSeen).msg;
            if (msg.startsWith("doJavaScript ")) System.out.println("js: " + msg.substring(13));
        }
        // Only the latest toast's text is printed, so of several toasts within one step only the
        // last shows.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity consumes the intent, so each started activity is reported once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("starts " + started.toUri(0));
            // Only an activity of the app's own package is launched; any other intent is just
            // printed.
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                // The started intent is passed so the new activity sees its extras; this harness
                // does not finish or destroy the old activity.
                activity = Robolectric.buildActivity(next, started).setup().get();
                System.out.println("== " + next.getSimpleName());
                // The new activity gets three seconds like the first and its screen is printed by
                // this nested step; returning skips printing the old activity's screen.
                step(3);
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        // Dialogs follow the activity's window: an alert dialog as one line with title, message
        // and visible buttons, another dialog as its view tree under "dialog:".
        screen(activity.getWindow().getDecorView(), sb);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage());
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button b = dialog.getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE) sb.append(" [").append(b.getText()).append(']');
            }
            sb.append('\n');
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing() && !(shown instanceof AlertDialog)) {
            screen(shown.getWindow().getDecorView(), sb.append("dialog:\n"));
        }
        if (activity.isFinishing()) sb.append("(finishing)\n");
        // Printed only when anything differs, dialog and finishing lines included; the assignment
        // keeps the text for the next comparison.
        if (!sb.toString().equals(lastScreen)) System.out.print(lastScreen = sb.toString());
    }

    private static void screen(View v, StringBuilder sb) {
        // A WebView is listed with its last loaded URL even when hidden, marked so, before the
        // visibility check below.
        if (v instanceof WebView) {
            sb.append(v.getVisibility() == View.VISIBLE ? "web view: " : "web view (hidden): ")
                    .append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        }
        // Any other hidden view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof LoadingView) sb.append("loading screen\n");
        // CompoundButton is tested before Button because it is a Button subclass; otherwise a
        // check box would print as a plain button.
        if (v instanceof CompoundButton) {
            sb.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof Button) {
            sb.append("[").append(((TextView) v).getText()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // TextViews with empty text are left out of the screen.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                screen(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
