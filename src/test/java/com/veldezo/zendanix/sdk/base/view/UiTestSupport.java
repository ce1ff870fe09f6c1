/*
 * Static helpers shared by the Robolectric tests. Finders walk a whole view tree depth-first from
 * a root, such as a dialog's decor view or an activity's content view, matching views built in
 * code by type, text, hint or content description. Waiting helpers pump the main looper until a
 * condition holds while background HTTP answers post back to it. Reset helpers clear process-wide
 * state between tests through reflection: FileProvider's root cache and ThreadHelper's scheduler
 * and singleton. Most finders throw AssertionError when nothing matches, so a test fails with a
 * message naming what was sought.
 */
package com.veldezo.zendanix.sdk.base.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.ThreadHelper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import stubs.server.BackendStub;

/** Shared helpers of the tests: finding views built in code, clicking, waiting for background work. */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    /** The in-process backend; starting it points zendanix.base.url at it. */
    public static BackendStub backend() {
        return BackendStub.shared();
    }

    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        // Preorder: the root itself comes first if it matches, and the list is empty when nothing
        // does.
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    /**
     * A parent is added before its children, and children are visited in index order, so get(0) is
     * the first match in that order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The first shown TextView (or Button) whose text is exactly this. */
    public static TextView text(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            // isShown leaves out views that are hidden themselves or sit inside a hidden parent;
            // the whole text must match exactly.
            if (view.isShown() && text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** Whether a shown TextView's text contains this. */
    public static boolean has(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            if (view.isShown() && view.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The input whose hint is exactly this. */
    public static EditText edit(View root, String hint) {
        for (EditText e : findAll(root, EditText.class)) {
            // Inputs without a hint are skipped rather than compared.
            if (e.getHint() != null && hint.equals(e.getHint().toString())) {
                return e;
            }
        }
        throw new AssertionError("no input with hint " + hint);
    }

    /** The view with this content description. */
    public static View byDescription(View root, String description) {
        for (View view : findAll(root, View.class)) {
            // String.valueOf lets views with no description be compared without a null check.
            if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
                return view;
            }
        }
        throw new AssertionError("no view " + description);
    }

    public static View content(Activity activity) {
        // android.R.id.content is the container that holds the activity's own layout.
        return activity.findViewById(android.R.id.content);
    }

    public static View root(Dialog dialog) {
        // The decor view is the top of the dialog's whole window, including any buttons it adds.
        return dialog.getWindow().getDecorView();
    }

    /** The window of the dialog shown last. */
    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return root(dialog);
    }

    public static void idle() {
        // Runs only tasks already due; the looper clock does not move, so delayed tasks stay
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View v) {
        // Fails unless a click listener handled the click, then runs whatever the click posted.
        assertTrue(v.performClick());
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, the clock standing still, until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor("the condition", Duration.ZERO, condition);
    }

    /** Runs the main looper, the clock moving on 100 ms a round, until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, Duration.ofMillis(100), condition);
    }

    /**
     * Runs the main looper until the condition holds (background HTTP answers post back to it),
     * moving the clock on by step each round; fails after 20 s.
     */
    public static void waitFor(String what, Duration step, Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, not looper time, because the wait is for background
        // threads.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // With a zero step only due tasks run. Otherwise the looper clock moves by step and
            // tasks falling due in that span run, for example 100 ms a round, giving one second of
            // looper time after ten rounds.
            if (step.isZero()) {
                idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
            if (condition.call()) {
                return;
            }
            // A short real sleep gives background threads time to post their answers between
            // rounds.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** FileProvider keeps the folders of the first test that used it, while each test has its own. */
    public static void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of roots; once emptied, the next use builds
        // the roots again from the current test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Cancels the SDK's delayed background work (ThreadHelper's scheduler), so none outlives a test. */
    public static void dropDelayedWork() throws Exception {
        // The scheduler is read from the current instance before the static is cleared;
        // shutdownNow drops queued tasks and interrupts any that are running.
        Field scheduler = ThreadHelper.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        ((ExecutorService) scheduler.get(ThreadHelper.getInstance())).shutdownNow();
        setStatic(ThreadHelper.class, "instance", null);
    }

    /** Sets a private static field, e.g. a singleton's instance, so the next test starts afresh. */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on this exact class, and passing null as the
        // target works only for static fields.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
